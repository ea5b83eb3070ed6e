/*
 * Final step of registration or password reset: the user enters and confirms a new password, which
 * is validated locally, MD5-hashed and sent with the user name and verification code passed in
 * through the arguments. The "isforget" argument chooses between the reset and register requests
 * and sets the button and toast wording. mBaseCallBack handles the shared reply: on success it
 * finishes the host activity and posts an EventBusOnSetPasswordCallBack carrying the user name and
 * the entered password; otherwise it shows the server message.
 */
package com.lg.common.fragment.common;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.lg.common.bean.BaseBean;
import com.lg.common.callback.CommonEventBus;
import com.lg.common.callback.OnBaseCallBack;
import com.lg.common.fragment.base.BaseFragment;
import com.lg.common.http.LgCommonHttpApi;
import com.lg.common.libary.event.ManagedEventBus;
import com.lg.common.libary.util.MD5Util;
import com.lg.common.libary.util.ResUtils;
import com.lg.common.widget.ClearableEditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 注册设置密码界面
 *
 */
public class SetPasswordFragment extends BaseFragment {
    public ClearableEditText mEtPwd;
    public ClearableEditText mEtAgainPwd;
    public Button mBtnRegister;
    public String mUserName;
    public String mVerCode;
    public String mPassword;
    public Bundle mBundle;
    public boolean mIsForget;

    @Override
    protected int getContainerView() {
        return ResUtils.getLayoutResIDByName(getApplicationContext(),
                "lg_common_fragment_setpwd");
    }

    @Override
    protected void initViews(View view) {
        mEtPwd = (ClearableEditText) view.findViewById(ResUtils
                .getIdResIDByName(getApplicationContext(), "lgc_etPwd"));
        mEtAgainPwd = (ClearableEditText) view.findViewById(ResUtils
                .getIdResIDByName(getApplicationContext(), "lgc_etAgainPwd"));
        mBtnRegister = (Button) view.findViewById(ResUtils
                .getIdResIDByName(getApplicationContext(), "lgc_btnRegister"));
        mBtnRegister.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                doSetPassword();
            }
        });

        // Arguments must be supplied; a missing "isforget" key reads as false, so the screen then
        // behaves as registration.
        mBundle = getArguments();
        mIsForget = mBundle.getBoolean("isforget");
        mUserName = mBundle.getString("userName");
        mVerCode = mBundle.getString("verCode");

        if (mIsForget) {
            mBtnRegister.setText("确定");
        }
    }


    public synchronized void doSetPassword() {
        // Checks run in order and stop at the first failure, each with its own toast: empty,
        // shorter than 6, failing isPwdNO, empty confirmation, mismatch. For example "abc 12" is 6
        // characters after trimming but fails isPwdNO because of the inner space.
        mPassword = mEtPwd.getText().toString().trim();
        if (mPassword.length() == 0) {
            showToast("请设置密码");
        } else if (mPassword.length() < 6) {
            showToast("密码的长度为6-32个字符，请重新输入");
        } else if (!isPwdNO(mPassword)) {
            StringBuffer sb = new StringBuffer();
            sb.append("密码长度为6-32个字符，");
            sb.append("支持数字，大小写字母，不支持标点符号，");
            sb.append("不允许有空格");
            showToast(sb.toString());
        } else if (mEtAgainPwd.getText().toString().trim().equals("")) {
            showToast("请再次输入密码");
        } else if (!mPassword
                .equals(mEtAgainPwd.getText().toString().trim())) {
            showToast("2次密码输入不一致,请重新输入");
        } else {
            // The loading overlay shown here is hidden only in mBaseCallBack.onFinish.
            showGlobalLoading();
            if (mIsForget) {
                LgCommonHttpApi.requestResetpsw(mUserName,
                        MD5Util.getMD5String(mPassword),
                        mVerCode, mBaseCallBack);
            } else {
                LgCommonHttpApi.requestRegister(mUserName,
                        MD5Util.getMD5String(mPassword), mVerCode,
                        mBaseCallBack);
            }

        }
    }

    /**
     * 校验密码 长度为[6-32] 支持数字，大小写字母 不支持特殊字符
     *
     * @param pwd
     * @return true 满足上述要求 false 不满足上述要求
     */
    public boolean isPwdNO(String pwd) {
        // Whole-string match of 6 to 32 ASCII letters or digits: "abc123" passes, while "abc12"
        // (too short) and "abc_123" (underscore) fail.
        Pattern p = Pattern.compile("^[a-zA-Z0-9]{6,32}$");
        Matcher m = p.matcher(pwd);
        return m.matches();
    }

    OnBaseCallBack mBaseCallBack = new OnBaseCallBack() {

        @Override
        public void onSuccess(BaseBean baseBean) {
            super.onSuccess(baseBean);
            if (baseBean == null) {
                showToast("数据解析失败");
                return;
            }

            if (baseBean.isResult()) {
                if (mIsForget) {
                    showToast("密码修改成功,请牢记");
                } else {
                    showToast("注册成功");
                }
                // Finishing is requested before the event is posted, so listeners receive the new
                // credentials while this screen is already closing.
                getActivity().finish();
                ManagedEventBus.getInstance().post(
                        new CommonEventBus.EventBusOnSetPasswordCallBack(true, mUserName,
                                mPassword));
            } else {
                // A reply with a false result is routed through onFail, so server refusals and
                // request failures both show their message the same way.
                onFail(baseBean.getCode(), baseBean.getMessage());
            }
        }

        @Override
        public void onFail(int statusCode, String msg) {
            super.onFail(statusCode, msg);
            showToast(msg);
        }

        @Override
        public void onFinish() {
            stopGlobalLoading();
        }
    };

    @Override
    public String getHeaderTitle() {
        return "设置密码";
    }
}
