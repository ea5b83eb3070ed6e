/*
 * Account security settings screen with two entries. The login password entry opens
 * ModifyPwdFragment and the payment password entry opens SetPayPasswordFramgnet, both through
 * CommonFragmentActivity. A label beside the payment entry is refreshed from UserManager's cached
 * user info each time the screen resumes.
 */
package com.lg.common.fragment.user;

import android.view.View;
import android.widget.TextView;

import com.lg.common.activity.CommonFragmentActivity;
import com.lg.common.bean.UserInfoResult;
import com.lg.common.fragment.base.BaseFragment;
import com.lg.common.fragment.common.SetPayPasswordFramgnet;
import com.lg.common.libary.util.ResUtils;
import com.lg.common.manager.UserManager;

/**
 * @ClassName: UserAndSafetySettingFragment
 * @Description: 账号安全设置  登录密码 支付密码
 */
public class UserAndSafetySettingFragment extends BaseFragment {

    public View mLoginPwd;
    public View mPayPwd;
    public TextView mTvPayPwd;

    @Override
    protected int getContainerView() {
        return ResUtils.getLayoutResIDByName(getApplicationContext(),"lg_common_fragment_user_and_safety_setting");
    }

    @Override
    protected void initViews(View view) {
        mLoginPwd = view.findViewById(ResUtils.getIdResIDByName(getApplicationContext(),"lgc_loginPwd"));
        mPayPwd = view.findViewById(ResUtils.getIdResIDByName(getApplicationContext(),"lgc_payPwd"));
        mTvPayPwd = (TextView)view.findViewById(ResUtils.getIdResIDByName(getApplicationContext(),"lgc_tvPayPwd"));
        mLoginPwd.setOnClickListener(mOnClickListener);
        mPayPwd.setOnClickListener(mOnClickListener);
    }

    /**
     * Routes taps by comparing view ids with the two entries found in initViews. Taps on any other
     * view are ignored.
     */
    public View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(v.getId() == mLoginPwd.getId()){
                CommonFragmentActivity.startCommonActivity(getActivity(), com.lg.common.fragment.user.ModifyPwdFragment.class, true,null);
            }else if(v.getId() == mPayPwd.getId()){
                CommonFragmentActivity.startCommonActivity(getActivity(), SetPayPasswordFramgnet.class, true, null);
            }
        }
    };

    @Override
    public void onResume() {
        // Runs on every resume, so after returning from the payment password screen the label
        // reflects whatever user info UserManager holds at that moment.
        super.onResume();
        UserInfoResult.UserInfo userInfo = UserManager.getInstance().getUserInfo();
        // The "set" label appears only when user info exists and reports no payment password. Null
        // user info falls to the else branch and shows the modify/recover label.
        if(userInfo != null && !userInfo.isSetPayPwd()){
            mTvPayPwd.setText("设置");
        }else{
            mTvPayPwd.setText("修改/找回");
        }
    }

    @Override
    public String getHeaderTitle() {
        return "帐号安全设置";
    }
}
