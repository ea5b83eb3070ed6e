/*
 * Lets the signed-in user set a payment password, confirmed by an SMS code sent to their bound
 * mobile. initViews reads the mobile from UserManager and shows it masked; the code button first
 * checks the two password fields, requests an SMS code and starts a 60-second countdown that locks
 * the button. The commit button repeats the password checks, requires a 6-character code, then
 * sends the user id, mobile, MD5 of the password and the code. On success the cached user info is
 * marked as having a pay password, saved, and the activity is finished. onDestroy cancels any
 * running countdown.
 */
package com.lg.common.fragment.common;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lg.common.bean.BaseBean;
import com.lg.common.bean.UserInfoResult;
import com.lg.common.callback.OnBaseCallBack;
import com.lg.common.fragment.base.BaseFragment;
import com.lg.common.http.LgCommonHttpApi;
import com.lg.common.libary.util.MD5Util;
import com.lg.common.libary.util.ResUtils;
import com.lg.common.manager.UserManager;
import com.lg.common.widget.ClearableEditText;

/**
 * 设置支付密码
 *
 */
public class SetPayPasswordFramgnet extends BaseFragment {
    public TextView mTvHith;
    public ClearableEditText mEtPwd;
    public ClearableEditText mEtAgainPwd;
    public ClearableEditText mEtSecurityCode;
    public Button mBtnSecurityCode;
    public Button mBtnCommit;
    /**
     * Bound mobile number from the cached user info; it is the number the SMS code request is sent
     * to.
     */
    private String mMobile;
    /**
     * Held in a field so onDestroy can cancel a countdown still running.
     */
    private CountDownTimer mCountDown;


    @Override
    protected int getContainerView() {
        return ResUtils.getLayoutResIDByName(getApplicationContext(),
                "lg_common_fragment_setpaypwd");
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        mTvHith = (TextView) view.findViewById(ResUtils
                .getIdResIDByName(getApplicationContext(), "lgc_tvHint"));
        mEtPwd = (ClearableEditText) view.findViewById(ResUtils
                .getIdResIDByName(getApplicationContext(), "lgc_etPwd"));
        mEtAgainPwd = (ClearableEditText) view.findViewById(ResUtils
                .getIdResIDByName(getApplicationContext(), "lgc_etAgainPwd"));
        mEtSecurityCode = (ClearableEditText) view.findViewById(ResUtils
                .getIdResIDByName(getApplicationContext(), "lgc_etSecurityCode"));
        mBtnSecurityCode = (Button) view.findViewById(ResUtils
                .getIdResIDByName(getApplicationContext(), "lgc_btnObtainVerCode"));
        mBtnCommit = (Button) view.findViewById(ResUtils
                .getIdResIDByName(getApplicationContext(), "lgc_btnCommit"));
        UserInfoResult.UserInfo info = UserManager.getInstance().getUserInfo();
        if (info != null) {
            mMobile = info.getMobile();
            // Masks the middle digits, e.g. 13812345678 becomes 138****5678; mMobile must be
            // non-null and at least four characters long here.
            String firstThree = mMobile.substring(0, 3);
            String lastFour = mMobile.substring(mMobile.length() - 4, mMobile.length());
            mTvHith.setText("您已经绑定手机 " + firstThree + "****" + lastFour);
        }
        mBtnSecurityCode.setOnClickListener(mOnClickListener);
        mBtnCommit.setOnClickListener(mOnClickListener);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getArguments();
        // When another page embeds this one and passes "isEmbed" as true, the header from
        // BaseFragment is hidden.
        if (bundle != null && bundle.getBoolean("isEmbed")) {// 从其他页面嵌入，隐藏头部
            mHeader.setVisibility(View.GONE);
        }
    }

    /**
     * One listener serves both buttons, dispatching on the clicked view's id.
     */
    public View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.getId() == mBtnCommit.getId()) {
                doSetPayPassword();
            } else if (v.getId() == mBtnSecurityCode.getId()) {
                obtainVerCode(mBtnSecurityCode);
            }
        }
    };

    public synchronized void doSetPayPassword() {
        String hPwd = mEtPwd.getText().toString().trim();
        // A password of 6 or more characters that equals its trimmed confirmation passes;
        // obtainVerCode applies the same two checks, so both buttons reject the same input.
        if (hPwd.length() < 6) {
            showToast("请输入6位数字的支付密码");
        } else if (!hPwd.equals(mEtAgainPwd.getText().toString().trim())) {
            showToast("2次密码输入不一致,请重新输入");
        } else {
            String vCode = mEtSecurityCode.getText().toString().trim();
            if (checkVerCodeIsCorrect(vCode)) {
                showGlobalLoading();

                // The user info is read again at send time and must be non-null; its mobile, not
                // mMobile, is what the request carries.
                UserInfoResult.UserInfo user = UserManager.getInstance().getUserInfo();
                LgCommonHttpApi.requestResetPayPwd(user.getuId() + "", user.getMobile(), MD5Util.getMD5String(hPwd), vCode, new OnBaseCallBack() {
                    @Override
                    public void onSuccess(BaseBean baseBean) {
                        super.onSuccess(baseBean);
                        if (baseBean == null) {
                            showToast("数据解析失败");
                        } else if (baseBean.isResult()) {
                            showToast("设置支付密码成功");
                            // Updates the in-memory user so later screens see the pay password as
                            // set, then persists that same object.
                            UserManager.getInstance().getUserInfo().setSetPayPwd(true);
                            UserManager.getInstance().saveUserInfo(getApplicationContext(),
                                    UserManager.getInstance().getUserInfo());
                            finishActivity();
                        } else {
                            showToast(baseBean.getMessage());
                        }
                    }

                    @Override
                    public void onFail(int statusCode, String msg) {
                        super.onFail(statusCode, msg);
                        showToast(msg);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        stopGlobalLoading();
                    }
                });
            }
        }
    }

    /**
     * 获取手机验证码
     *
     * @param btnObtainVerCode
     */
    public void obtainVerCode(final Button btnObtainVerCode) {

        String hPwd = mEtPwd.getText().toString().trim();
        if (hPwd.length() < 6) {
            showToast("请输入6位数字的支付密码");
        } else if (!hPwd.equals(mEtAgainPwd.getText().toString().trim())) {
            showToast("2次密码输入不一致,请重新输入");
        } else {
            showGlobalLoading();
            // The code is requested for mMobile, the number read in initViews.
            LgCommonHttpApi.requestObtianSmsVerCode(mMobile, "3", new OnBaseCallBack() {

                @Override
                public void onSuccess(BaseBean baseBean) {
                    super.onSuccess(baseBean);
                    if (baseBean == null) {
                        showToast("数据解析失败");
                    } else if (baseBean.isResult()) {
                        showToast("获取验证码成功");
                    } else {
                        showToast(baseBean.getMessage());
                    }
                }

                @Override
                public void onFail(int statusCode, String msg) {
                    super.onFail(statusCode, msg);
                    showToast(msg);
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    stopGlobalLoading();
                }

            });
            // The countdown starts as soon as the request is sent, not on its reply, so the button
            // stays locked for the full minute even if the request fails.
            disposeSmsVerCodeCountDown(btnObtainVerCode);
        }

    }

    /**
     * 短信验证码倒计请求
     *
     * @param btnObtainVerCode
     */
    private void disposeSmsVerCodeCountDown(final Button btnObtainVerCode) {
        // The button stays unclickable with this background for the whole countdown; the timer's
        // onFinish restores both.
        btnObtainVerCode.setClickable(false);
        btnObtainVerCode
                .setBackgroundResource(ResUtils.getDrawableResIDByName(
                        getApplicationContext(),
                        "lg_common_securitycode_bg"));
        final long timeElapse = 1000;
        // Runs for 60000 ms with one tick every 1000 ms.
        mCountDown = new CountDownTimer(60000, timeElapse) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Whole seconds left come from integer division, e.g. 59400 ms / 1000 gives "(59s)
                // 重新获取".
                btnObtainVerCode.setText("("
                        + millisUntilFinished
                        / timeElapse + "s) 重新获取");
            }

            @Override
            public void onFinish() {
                // 在这里设置按钮为可点击
                btnObtainVerCode.setText("重新获取");
                btnObtainVerCode
                        .setBackgroundResource(ResUtils.getDrawableResIDByName(
                                getApplicationContext(),
                                "lg_common_verode_btn_selector"));
                btnObtainVerCode.setClickable(true);
            }
        };
        mCountDown.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops the timer from updating the button after the fragment is destroyed;
        // mCountDown is still null if no code was ever requested.
        if (mCountDown != null) {
            mCountDown.cancel();
        }
    }

    /**
     * 校验手机验证码
     *
     * @param vCode
     * @return true 校验通过 false 校验失败
     */
    private boolean checkVerCodeIsCorrect(String vCode) {
        boolean isCorrect = false;
        // Only null and length are checked, so any text of 6 or more characters passes locally and
        // is sent as the code.
        if (vCode == null || vCode.length() < 6) {
            showToast("请输入6位验证码");
        } else {
            isCorrect = true;
        }
        return isCorrect;
    }

    @Override
    public String getHeaderTitle() {
        return "设置支付密码";
    }

}
