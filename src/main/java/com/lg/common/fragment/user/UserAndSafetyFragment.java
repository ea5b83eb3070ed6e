/*
 * Hub screen of the personal and security section with three entries. A tap opens account security
 * settings, bound account info or user info, each in a new CommonFragmentActivity. The screen is
 * meant only for logged-in users, and onActivityCreated closes the host activity otherwise.
 */
package com.lg.common.fragment.user;

import android.os.Bundle;
import android.view.View;

import com.lg.common.activity.CommonFragmentActivity;
import com.lg.common.fragment.base.BaseFragment;
import com.lg.common.libary.util.ResUtils;
import com.lg.common.manager.UserManager;

public class UserAndSafetyFragment extends BaseFragment{

    private View mUserSafetSetting;
    private View mUserBindInfo;
    private View mUserInfo;

    @Override
    protected int getContainerView() {
        return ResUtils.getLayoutResIDByName(getApplicationContext(),"lg_common_fragment_user_and_safety");
    }

    @Override
    protected void initViews(View view) {
        mUserSafetSetting = view.findViewById(ResUtils.getIdResIDByName(getApplicationContext(),"lgc_userSafetSetting"));
        mUserBindInfo = view.findViewById(ResUtils.getIdResIDByName(getApplicationContext(),"lgc_userBindInfo"));
        mUserInfo = view.findViewById(ResUtils.getIdResIDByName(getApplicationContext(),"lgc_userInfo"));
        mUserSafetSetting.setOnClickListener(mOnClickListener);
        mUserBindInfo.setOnClickListener(mOnClickListener);
        mUserInfo.setOnClickListener(mOnClickListener);
    }

    /**
     * One listener serves all three entries. It routes by comparing the tapped view's id with the
     * id of each view stored in initViews, and any other id does nothing. Every destination is
     * started with true and no extra bundle.
     */
    public View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if(v.getId() == mUserSafetSetting.getId()) {
                CommonFragmentActivity.startCommonActivity(getActivity(), UserAndSafetySettingFragment.class, true,null);
            }else if(v.getId() == mUserBindInfo.getId()) {
                CommonFragmentActivity.startCommonActivity(getActivity(), UserBindInfoFragment.class, true,null);
            }else if(v.getId() == mUserInfo.getId()) {
                CommonFragmentActivity.startCommonActivity(getActivity(),UserInfoFragment.class,true,null);
            }
        }
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // When no user is logged in, a toast asks the user to log in. The whole host activity is
        // then finished, not just this fragment.
        if(!UserManager.getInstance().isLogin()){
            showToast("没有登录,请登录");
            getActivity().finish();
        }
    }

    @Override
    public String getHeaderTitle() {
        return "个人与安全";
    }
}
