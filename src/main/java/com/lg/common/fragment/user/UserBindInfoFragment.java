/*
 * Shows the account's bound mobile number in masked form. Tapping the phone entry opens
 * MobileRegisterFragment in a new CommonFragmentActivity. The number is reread from UserManager's
 * cached user info on every resume, so it updates after the user returns from that screen.
 */
package com.lg.common.fragment.user;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lg.common.activity.CommonFragmentActivity;
import com.lg.common.bean.UserInfoResult;
import com.lg.common.fragment.base.BaseFragment;
import com.lg.common.fragment.common.MobileRegisterFragment;
import com.lg.common.libary.util.ResUtils;
import com.lg.common.manager.UserManager;

public class UserBindInfoFragment extends BaseFragment{

    public View mPhone;
    private TextView mTvPhoneName;

    @Override
    protected int getContainerView() {
        return ResUtils.getLayoutResIDByName(getApplicationContext(),"lg_common_fragment_bind_info");
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        mPhone = view.findViewById(ResUtils.getIdResIDByName(getApplicationContext(),"lgc_phone"));
        mTvPhoneName = (TextView)view.findViewById(ResUtils.getIdResIDByName(getApplicationContext(),"lgc_tvPhoneName"));
        mPhone.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The bundle carries MobileRegisterFragment.BIND under the key "type" into
                // startCommonActivity.
                Bundle bundle = new Bundle();
                bundle.putInt("type",MobileRegisterFragment.BIND);
                CommonFragmentActivity.startCommonActivity(getActivity(), MobileRegisterFragment.class,true,bundle);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        UserInfoResult.UserInfo userInfo = UserManager.getInstance().getUserInfo();
        // Requiring at least 7 characters keeps the first three and the last four from
        // overlapping. For example, "12345678901" is shown as "123****8901". With no user info, no
        // number or a shorter number, the label is left as it was.
        if(userInfo != null && userInfo.getMobile() != null && userInfo.getMobile().length() >= 7){
            String mobile = userInfo.getMobile();
            //将号码转成中间隐藏的格式
            String firstThree = mobile.substring(0,3);
            String last = mobile.substring(mobile.length() - 4,mobile.length());
            mTvPhoneName.setText(firstThree + "****" + last);
        }
    }

    @Override
    public String getHeaderTitle() {
        return "帐号绑定信息";
    }
}
