/*
 * Runs the first step of resetting a forgotten password. The user enters a phone number, requests
 * an SMS code, then submits the number and the code for the server to verify. Both buttons share
 * mOnClickListener, which picks obtainVerCode or commitChangePassWord by view id. Each request
 * shows the global loading indicator, and the onFinish of its callback hides it again. If the code
 * check succeeds, SetPasswordFragment opens with the phone, the code and isforget=true. The
 * fragment is registered on ManagedEventBus from initViews until onDestroy, so a set-password
 * event that asks to finish can close the host activity.
 */
package com.lg.common.fragment.common;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;

import com.lg.common.activity.CommonFragmentActivity;
import com.lg.common.bean.BaseBean;
import com.lg.common.callback.CommonEventBus;
import com.lg.common.callback.OnBaseCallBack;
import com.lg.common.fragment.base.BaseFragment;
import com.lg.common.http.LgCommonHttpApi;
import com.lg.common.libary.event.ManagedEventBus;
import com.lg.common.libary.util.ResUtils;
import com.lg.common.widget.ClearableEditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MobileForgetFragment extends BaseFragment {
    public Button mBtnCommit;

    public ClearableEditText mEtPhone;
    public Button mBtnObtainVerCode;
    public String mCheckCode=null;
    public ClearableEditText mEtVerCode;
    /**
     * Holds the running 60-second resend timer so that onDestroy can cancel it. It stays null
     * until a code request first passes phone validation.
     */
    private CountDownTimer mCountDown;

    @Override
    protected int getContainerView() {
        return ResUtils.getLayoutResIDByName(getApplicationContext(),"lg_common_fragment_mobile_forget");
    }

    @Override
    protected void initViews(View view) {
        // Layouts and view ids are looked up by resource name through ResUtils, so renaming a view
        // in the layout must be matched by the string here.
        mEtPhone = (ClearableEditText) view. findViewById(ResUtils.getIdResIDByName(getApplicationContext(),"lgc_etPhone"));
        mEtVerCode = (ClearableEditText) view.findViewById(ResUtils.getIdResIDByName(getApplicationContext(),"lgc_etVerCode"));
        mBtnCommit= (Button) view.findViewById(ResUtils.getIdResIDByName(getApplicationContext(),"lgc_btnCommit"));
        mBtnObtainVerCode= (Button) view.findViewById(ResUtils.getIdResIDByName(getApplicationContext(),"lgc_btnObtainVerCode"));
        mBtnCommit.setOnClickListener(mOnClickListener);
        mBtnObtainVerCode.setOnClickListener(mOnClickListener);
        // This registration pairs with the unregister in onDestroy, and it is what lets
        // onEventMainThread below receive EventBusOnSetPasswordCallBack events.
        ManagedEventBus.getInstance().register(this);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        ManagedEventBus.getInstance().unregister(this);
        // Cancelling stops onTick and onFinish from touching the button after the fragment is
        // destroyed. The timer is null if no code was ever requested.
        if (mCountDown != null) {
            mCountDown.cancel();
        }
    }
    public View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Views are matched by id, not by reference, so the two buttons need distinct ids.
            if (v.getId() == mBtnCommit.getId()) {
                commitChangePassWord();
            }else if(v.getId()==mBtnObtainVerCode.getId()){
                obtainVerCode();
            }
        }
    };
    public void obtainVerCode(){
        String phone =mEtPhone.getText().toString().trim();
        String verCode = mEtVerCode.getText().toString().trim();
        // 检查手机号是否为空，长度，格式是否正确/
        if(!checkPhoneIsCorrect(phone)){
            return;
        }
        // Loading is shown only after validation passes, and the callback's onFinish is the place
        // that hides it.
        showGlobalLoading();
        LgCommonHttpApi.requestObtianSmsVerCode(phone, "2", new OnBaseCallBack() {
            //只实现你需要的方法
            @Override
            public void onSuccess(BaseBean bean) {
                super.onSuccess(bean);
                if(bean==null){
                    showToast("数据解析失败");
                    return;
                }
                // A parsed response whose result is false carries the server's message, and that
                // message is shown as it is.
                if (!bean.isResult()) {
                    showToast(bean.getMessage());
                }else{
                    showToast(ResUtils.getStringResIDByName(getApplicationContext(),"lg_commom_send_code_success"));
                }

            }

            @Override
            public void onFail(int statusCode, String msg) {
                super.onFail(statusCode, msg);
                showToast("获取验证码失败,"+msg);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                stopGlobalLoading();
            }
        });

        // The countdown starts as soon as the request is dispatched, without waiting for the
        // asynchronous reply. The button is therefore locked for 60 seconds whatever the outcome
        // of the send.
        disposeSmsVerCodeCountDown(mBtnObtainVerCode);
    }

    /**
     * Checks in order: empty, then fewer than 11 characters, then the pattern in isMobileNO. Only
     * the first failing check shows a toast. For example, "1381234" stops at the length check,
     * while "15412345678" passes the length check but fails the pattern.
     */
    private boolean checkPhoneIsCorrect(String phone){
        boolean isCorrect=false;
        if(phone==null||phone.equals("")){
            showToast("请输入手机号码");
        }else if(phone.length()<11){
            showToast("请输入正确的手机号码");
        }else if(!isMobileNO(phone)){
            showToast("手机号输入错误,请核对后重新输入");
        }else{
            isCorrect=true;
        }
        return isCorrect;
    }
    /**
     * Accepts any code of 6 or more characters whatever its content; the server verification in
     * commitChangePassWord is what judges the code itself.
     */
    private boolean checkVerCodeIsCorrect(String verCode){
        boolean isCorrect=false;
        if(verCode==null||verCode.length()==0){
            showToast("请输入验证码");
        }else if(verCode.length()<6){
            showToast("验证码错误，请重新输入");
        }else{
            isCorrect=true;
        }
        return isCorrect;
    }

    public boolean isMobileNO(String mobiles) {
        // Matches exactly 11 digits. The number starts with 13 or 18 followed by any digit, or
        // with 15 followed by any digit except 4, and then has eight more digits. For example,
        // "13812345678" matches and "15412345678" does not. The pattern is compiled again on every
        // call.
        Pattern p = Pattern.compile("^((13[0-9])|(15[^4,\\D])|(18[0-9]))\\d{8}$");
        Matcher m = p.matcher(mobiles);
        return m.matches();
    }


    /**
     * The event bus calls this on the main thread. It closes the host activity only when the
     * event's isFinishActivity flag is set.
     */
    public void onEventMainThread(CommonEventBus.EventBusOnSetPasswordCallBack  event) {
        if(event.isFinishActivity()){
            finishActivity();
        }
    }
    private void disposeSmsVerCodeCountDown(final Button btnObtainVerCode) {
        // Clicks are disabled before the timer starts, which stops a second request and a second
        // timer during the countdown. The timer's onFinish restores the clickable state and the
        // normal background.
        btnObtainVerCode.setClickable(false);
        btnObtainVerCode.setBackgroundResource(ResUtils.getDrawableResIDByName(getApplicationContext(),"lg_common_securitycode_bg"));
        // Runs for 60000 ms in ticks of 1000 ms, and the label shows whole seconds by integer
        // division. For example, 45300 ms remaining displays "(45s)".
        mCountDown = new CountDownTimer(60000,1000) {//60s倒计时
            @Override
            public void onTick(long millisUntilFinished) {
                btnObtainVerCode.setText("(" + millisUntilFinished/1000 + "s) 重新获取");
            }
            @Override
            public void onFinish() {
                btnObtainVerCode.setText("重新获取");
                btnObtainVerCode.setBackgroundResource(ResUtils.getDrawableResIDByName(getApplicationContext(),"lg_common_verode_btn_selector"));
                btnObtainVerCode.setClickable(true);
            }
        }.start();
    }


    /**
     * Both the phone and the code must pass the local checks. Because || short-circuits, a bad
     * phone number shows only the phone toast and the code is not checked.
     */
    public void commitChangePassWord() {
        String verCode =mEtVerCode.getText().toString().trim();
        String phone = mEtPhone.getText().toString().trim();
        // 检查手机号是否为空，长度，格式是否正确/
        if(!checkPhoneIsCorrect(phone)||!checkVerCodeIsCorrect(verCode)){
            return;
        }
        showGlobalLoading();
        // The reply is handled by onCheckCodeCallBack, which reads the input fields again rather
        // than reusing these locals.
        LgCommonHttpApi.requestCheckCodeIsCorrect(phone,verCode, "2",onCheckCodeCallBack);
    }

    OnBaseCallBack onCheckCodeCallBack=new OnBaseCallBack(){
        @Override
        public void onSuccess(BaseBean bean) {
            super.onSuccess(bean);
            if (bean == null) {
                showToast("数据解析失败");
                return;
            }
            // The phone and the code are re-read from the fields at reply time, so any edit made
            // while the request was in flight is what gets passed to SetPasswordFragment.
            if (bean.isResult()) {
                String verCode =mEtVerCode.getText().toString().trim();
                Bundle bundle=new Bundle();
                bundle.putString("userName",mEtPhone.getText().toString().trim());
                bundle.putString("verCode",verCode);
                bundle.putBoolean("isforget", true);
                CommonFragmentActivity.startCommonActivity(getActivity(), SetPasswordFragment.class, false, bundle);
            }else{
                // A rejection from the server is routed through onFail, so request failures and
                // business errors end in the same toast.
                onFail(bean.getCode(),bean.getMessage());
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
            // Clears the loading indicator that commitChangePassWord showed before sending.
            stopGlobalLoading();
        }
    };


}
