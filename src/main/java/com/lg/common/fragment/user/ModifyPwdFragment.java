/*
 * Lets a logged-in user change the login password. The confirm button runs checkIsCorrect first,
 * and runs doModifyPwd only if that check passes. doModifyPwd reads the trimmed old and new
 * passwords and sends their MD5 hashes with the current user id through LgCommonHttpApi. It
 * reports the outcome by toast and closes the host activity on success.
 */
package com.lg.common.fragment.user;

import android.view.View;
import android.widget.Button;

import com.lg.common.bean.BaseBean;
import com.lg.common.callback.OnBaseCallBack;
import com.lg.common.fragment.base.BaseFragment;
import com.lg.common.http.LgCommonHttpApi;
import com.lg.common.libary.util.MD5Util;
import com.lg.common.libary.util.ResUtils;
import com.lg.common.manager.UserManager;
import com.lg.common.widget.ClearableEditText;

/**
 * @ClassName: ModifyPwdFragment
 * @Description: 修改登录密码
 */
public class ModifyPwdFragment extends BaseFragment{

    public ClearableEditText mEtOldPwd;
    public ClearableEditText mEtPwd;
    public ClearableEditText mEtAgainPwd;
    public Button mBtnAffirm;

    @Override
    protected int getContainerView(){
        return ResUtils.getLayoutResIDByName(getApplicationContext(),"lg_common_fragment_modifypwd");
    }

    @Override
    protected void initViews(View view){
        super.initViews(view);
        mEtOldPwd = (ClearableEditText)view.findViewById(ResUtils.getIdResIDByName(getApplicationContext(),"lgc_etOldPwd"));
        mEtPwd = (ClearableEditText)view.findViewById(ResUtils.getIdResIDByName(getApplicationContext(),"lgc_etPwd"));
        mEtAgainPwd = (ClearableEditText)view.findViewById(ResUtils.getIdResIDByName(getApplicationContext(),"lgc_etAgainPwd"));
        mBtnAffirm = (Button)view.findViewById(ResUtils.getIdResIDByName(getApplicationContext(),"lgc_btnAffirm"));
        mBtnAffirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The request is sent only when validation passes. checkIsCorrect shows its own
                // toast when it fails, so a false result needs nothing more here.
                if(checkIsCorrect()){
                    doModifyPwd();
                }
            }
        });
    }

    public void doModifyPwd() {
        final String pwd =  mEtPwd.getText().toString().trim();
        String oldPwd  = mEtOldPwd.getText().toString().trim();
        // The loading indicator is shown before the request and is stopped only in onFinish below,
        // not in onSuccess or onFail.
        showGlobalLoading();
        // Both passwords are sent as MD5 hashes of the trimmed text. The repeat entry is not sent,
        // because checkIsCorrect has already required it to equal the new password.
        LgCommonHttpApi.requestModifypwd(UserManager.getInstance().getUserId(),MD5Util.getMD5String(oldPwd),MD5Util.getMD5String(pwd), new OnBaseCallBack() {

            @Override
            public void onSuccess(BaseBean result) {
                super.onSuccess(result);
                // A null result shows nothing. A false isResult shows the server's message and
                // keeps this screen open so the user can try again.
                if(result != null){
                    if(result.isResult()){
                        showToast("登录密码修改成功请牢记");
                        finishActivity();
                    }else{
                        showToast(result.getMessage());
                    }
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

    //检查密码格式是否正确
    public boolean checkIsCorrect(){
        // Checks run in a fixed order and stop at the first failure: empty old, empty new, empty
        // repeat, any of the three shorter than 6 characters after trimming, then a mismatch. For
        // example, old "abc123", new "abcdef" and repeat "abcdeg" pass the length check and fail
        // only at the equality test.
        final String pwd =  mEtPwd.getText().toString().trim();
        final String againPwd  = mEtAgainPwd.getText().toString().trim();
        String oldPwd  = mEtOldPwd.getText().toString().trim();
        if(oldPwd.length() == 0){
            showToast("请输入原密码");
            return false;
        }else if(pwd.length() == 0){
            showToast("请输入新密码");
            return false;
        }else if(againPwd.length() == 0){
            showToast("请再次输入新密码");
            return false;
        }else if(againPwd.length() < 6 || oldPwd.length() < 6 || pwd.length() < 6){
            showToast("密码长度为6-32字符请重新输入");
            return false;
        }else if(!againPwd.equals(pwd)){
            showToast("2次密码输入不一致请重新输入");
            return false;
        }
        return true;
    }

    @Override
    public String getHeaderTitle() {
        return "修改密码";
    }
}
