/*
 * Works in one of two modes, chosen by the "type" argument. In SIGIN mode it registers by phone
 * and SMS code; in BIND mode it rebinds the logged-in user's phone and also asks for the login
 * password. initViews reads the mode and, for BIND, shows the password field and header and hides
 * the agreement row. obtainVerCode and doCommitRegister then branch on mType to choose the SMS
 * type and the request to send. Both requests report to onRegisterCallBack. Registration then
 * opens SetPasswordFragment with isforget=false, while binding updates the cached user info and
 * closes the activity.
 */
package com.lg.common.fragment.common;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lg.common.activity.CommonFragmentActivity;
import com.lg.common.bean.BaseBean;
import com.lg.common.bean.UserInfoResult;
import com.lg.common.callback.CommonEventBus;
import com.lg.common.callback.OnBaseCallBack;
import com.lg.common.fragment.base.BaseFragment;
import com.lg.common.http.LgCommonHttpApi;
import com.lg.common.libary.event.ManagedEventBus;
import com.lg.common.libary.util.MD5Util;
import com.lg.common.libary.util.ResUtils;
import com.lg.common.manager.UserManager;
import com.lg.common.widget.ClearableEditText;

/**
 * 注册fragment
 */
@SuppressLint("ValidFragment")
public class MobileRegisterFragment extends BaseFragment {
    public Button mBtnCommit;
    private CountDownTimer mCountDown;
    public ClearableEditText mEtOldPwd;
    public ClearableEditText mEtPhone;
    public ClearableEditText mEtVerCode;
    public CheckBox mCbAgreement;
    /**
     * Starts as SIGIN but initViews overwrites it from the arguments. Any value other than SIGIN
     * or BIND matches neither branch in the mode checks.
     */
    public int mType= SIGIN;
    public Button mBtnObtainVerCode;
    public TextView mTvAgreement;
    /**
     * These are the mode values expected under the "type" key of the fragment arguments.
     */
    public static final int SIGIN=1;
    public static final int BIND=2;

    @Override
    protected int getContainerView() {
        return ResUtils.getLayoutResIDByName(getApplicationContext(),"lg_common_fragment_mobile_register");
    }

    @Override
    protected void initViews(View view) {
        mEtOldPwd = (ClearableEditText) view.findViewById(ResUtils.getIdResIDByName(getApplicationContext(),"lgc_etOldPwd"));
        mEtPhone = (ClearableEditText) view. findViewById(ResUtils.getIdResIDByName(getApplicationContext(),"lgc_etPhone"));
        mEtVerCode = (ClearableEditText) view.findViewById(ResUtils.getIdResIDByName(getApplicationContext(),"lgc_etVerCode"));
        mCbAgreement = (CheckBox) view.findViewById(ResUtils.getIdResIDByName(getApplicationContext(),"lgc_cbAgreement"));
        mBtnCommit= (Button) view.findViewById(ResUtils.getIdResIDByName(getApplicationContext(),"lgc_btnCommit"));
        mBtnObtainVerCode= (Button) view.findViewById(ResUtils.getIdResIDByName(getApplicationContext(),"lgc_btnObtainVerCode"));
        mTvAgreement= (TextView) view.findViewById(ResUtils.getIdResIDByName(getApplicationContext(),"lgc_agreement"));
        // Kept only as a local because its sole use is hiding the agreement row in BIND mode.
        View lgcllAgreement= (View) view.findViewById(ResUtils.getIdResIDByName(getApplicationContext(),"lgc_llAgreement"));

        mBtnCommit.setOnClickListener(mOnClickListener);
        mBtnObtainVerCode.setOnClickListener(mOnClickListener);
        mTvAgreement.setOnClickListener(mOnClickListener);
        // The fragment must be started with an arguments Bundle. If the "type" key is missing,
        // getInt returns 0, which is neither SIGIN nor BIND.
        mType=getArguments().getInt("type");
        if(mType==BIND){
            mEtOldPwd.setVisibility(View.VISIBLE);
            mHeader.setVisibility(View.VISIBLE);
            mBtnCommit.setText("确认绑定");
            lgcllAgreement.setVisibility(View.GONE);
        }
        ManagedEventBus.getInstance().register(this);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        ManagedEventBus.getInstance().unregister(this);
        if (mCountDown != null) {
            mCountDown.cancel();
        }
    }
    public View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == mBtnCommit.getId()) {
                doCommitRegister(mBtnCommit);
            }else if(v.getId()==mBtnObtainVerCode.getId()){
                obtainVerCode(mBtnObtainVerCode);
            }else if(v.getId()==mTvAgreement.getId()){
                // Tapping the agreement text opens the registration agreement screen rather than
                // submitting anything.
                AgreementFragment.startAgreementFragment(getActivity(), AgreementFragment.AGREEMEN_TYPE_REGISTER);

            }
        }
    };

    public void obtainVerCode(final Button btnObtainVerCode){
        String phone =mEtPhone.getText().toString().trim();
        if(!checkPhoneIsCorrect(phone)){
            return;
        }
        // The SMS type is "1" for SIGIN and "4" for BIND; for any other mode value it stays "1".
        String checkType= "1";
        if(mType==SIGIN){
            checkType="1";
        }else if(mType==BIND){
            checkType="4";
        }
        showGlobalLoading();
        LgCommonHttpApi.requestObtianSmsVerCode(phone, checkType, new OnBaseCallBack() {
            //只实现你需要的方法
            @Override
            public void onSuccess(BaseBean bean) {
                super.onSuccess(bean);
                if(bean==null){
                    showToast("数据解析失败");
                    return;
                }
                if (!bean.isResult()) {
                    showToast(bean.getMessage());
                }else{
                    showToast("验证码已发送");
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
        // As in the forget flow, the 60-second lock starts right after dispatch, without waiting
        // for the reply.
        disposeSmsVerCodeCountDown(btnObtainVerCode);

    }

    /**
     * Checks run in a fixed order and stop at the first failure: phone, then password (BIND only),
     * then the agreement box (SIGIN only), then the code. For example, in SIGIN mode with a valid
     * phone, an unchecked box and an empty code, only the agreement toast appears.
     */
    public void doCommitRegister(final Button btnCommit) {
        String verCode =mEtVerCode.getText().toString().trim();
        String phone = mEtPhone.getText().toString().trim();
        String oldPwd=mEtOldPwd.getText().toString().trim();
        // 检查手机号是否为空，长度，格式是否正确/
        if(!checkPhoneIsCorrect(phone)){
            return;
        }
        // oldPwd comes from trim() and cannot be null, so only the empty string is rejected.
        if(mType== BIND&&oldPwd.equals("")){
            showToast("请输入登录密码");
            return;
        }
        if(mType== SIGIN&&!mCbAgreement.isChecked()){
            showToast("请认真阅读来过服务\n协议并勾选");
            return;
        }
        if(!checkVerCodeIsCorrect(verCode)){
            return;
        }
        showGlobalLoading();
        if (mType==SIGIN){
            String type="1";
            // In SIGIN mode only the SMS code is verified here. The password itself is chosen in
            // SetPasswordFragment, which onRegisterCallBack opens on success.
            LgCommonHttpApi.requestCheckCodeIsCorrect(phone,verCode, type,onRegisterCallBack);

        }else if(mType==BIND){
            // BIND needs a logged-in user, because getUserInfo supplies the uId. The password is
            // sent as the MD5 hash of the trimmed input.
            UserInfoResult.UserInfo userInfo= UserManager.getInstance().getUserInfo();
            LgCommonHttpApi.requestReBindPhone(userInfo.getuId(),phone,verCode,MD5Util.getMD5String(oldPwd),onRegisterCallBack);
        }
    }

    OnBaseCallBack onRegisterCallBack=new OnBaseCallBack(){

        @Override
        public void onSuccess(BaseBean bean) {
            super.onSuccess(bean);
            if (bean == null) {
                showToast("数据解析失败");
                return;
            }
            if (bean.isResult()) {
               // mType is read at reply time to decide between opening the set-password screen and
               // completing the bind.
               if(mType==SIGIN){
                   String verCode =mEtVerCode.getText().toString().trim();
                   String phone=mEtPhone.getText().toString().trim();
                   Bundle bundle=new Bundle();
                   bundle.putString("userName",phone);
                   bundle.putString("verCode",verCode);
                   bundle.putBoolean("isforget",false);
                   CommonFragmentActivity.startCommonActivity(getActivity(), SetPasswordFragment.class, false, bundle);
                }else if(mType==BIND){
                   showToast("绑定成功");
                   // The cached UserInfo is updated directly with the bound flag and the new
                   // number, re-read from the field, before the activity closes.
                   UserManager.getInstance().getUserInfo().setBindMobile(true);
                   UserManager.getInstance().getUserInfo().setMobile(mEtPhone.getText().toString().trim());
                   finishActivity();
                }

            }else{
                // Server rejections share onFail with request failures, so both show the message
                // as a toast.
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
            stopGlobalLoading();
        }
    };
    /**
     * Locks the button and swaps its background for 60 seconds, showing the whole seconds left on
     * each tick. On finish it restores the text, the selector background and clickability.
     */
    private void disposeSmsVerCodeCountDown(final Button btnObtainVerCode) {
        btnObtainVerCode.setClickable(false);
        btnObtainVerCode.setBackgroundResource(ResUtils.getDrawableResIDByName(getApplicationContext(),"lg_common_securitycode_bg"));
        mCountDown = new CountDownTimer(60000, 1000) {//60s倒计时
            @Override
            public void onTick(long millisUntilFinished) {
                btnObtainVerCode.setText("(" + millisUntilFinished / 1000 + "s) 重新获取");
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
     * Same order as in the forget flow: empty, then shorter than 11 characters, then isMobileNO.
     * Only the first failure is toasted.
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
     * Any code of 6 or more characters passes; the server decides whether it is actually correct.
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

    /**
     * Returns true for every input. In this fragment, therefore, checkPhoneIsCorrect rejects only
     * empty strings or strings shorter than 11 characters, and "abcdefghijk" would pass.
     */
    public boolean isMobileNO(String mobiles) {
        return true;
    }


    public void onEventMainThread(CommonEventBus.EventBusOnSetPasswordCallBack  event) {
        if(event.isFinishActivity()){
            finishActivity();
        }
    }

    @Override
    public String getHeaderTitle() {
        // The title depends on mType, which initViews sets from the arguments; the SIGIN mode gets
        // an empty title.
        return  mType==BIND?"绑定手机":"";
    }
}
