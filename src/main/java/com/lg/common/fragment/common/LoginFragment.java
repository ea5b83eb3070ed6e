/*
 * Drives the login screen. initViews prefills the name and password from ACache and registers with
 * ManagedEventBus. A set-password event can refill the fields and log in automatically. doLogin
 * validates the trimmed input, sends the MD5 of the password and, on success, stores the user
 * through UserManager, posts the login bundle, closes the activity, posts a bind-shadow event and
 * caches only the name. onDestroy unregisters and, if no user is logged in, posts a cancel bundle,
 * so listeners hear either a login or a cancel.
 */
package com.lg.common.fragment.common;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.lg.common.activity.CommonFragmentActivity;
import com.lg.common.bean.UserInfoResult;
import com.lg.common.callback.CommonEventBus;
import com.lg.common.callback.OnLoginCallback;
import com.lg.common.fragment.base.BaseFragment;
import com.lg.common.http.LgCommonHttpApi;
import com.lg.common.libary.cache.ACache;
import com.lg.common.libary.event.ManagedEventBus;
import com.lg.common.libary.log.Log;
import com.lg.common.libary.util.MD5Util;
import com.lg.common.libary.util.ResUtils;
import com.lg.common.manager.UserManager;
import com.lg.common.setting.KeyConstants;

public class LoginFragment extends BaseFragment {

	public Button mBtnLogin;
	public ImageButton mRegisterBtn, mForgetBtn;
	public EditText mEtUserName, mEtPassword;
	/**
	 * Passed as isCancel; it is set to false on a successful login just before the login bundle is
	 * posted.
	 */
	private boolean mIsUserCache=true;
	
	@Override
	protected int getContainerView() {
		return ResUtils.getLayoutResIDByName(getApplicationContext(), "lg_common_fragment_login");
	}

	@Override
	protected void initViews(View view) {
		mEtUserName = (EditText) view.findViewById(ResUtils.getIdResIDByName(getApplicationContext(), "lgc_etUserName"));
		mEtPassword = (EditText) view.findViewById(ResUtils.getIdResIDByName(getApplicationContext(), "lgc_etPwd"));

		mBtnLogin = (Button) view.findViewById(ResUtils.getIdResIDByName(getApplicationContext(), "lgc_btnLogin"));
		mRegisterBtn = (ImageButton) view.findViewById(ResUtils.getIdResIDByName(getApplicationContext(), "lgc_registerBtn"));
		mForgetBtn = (ImageButton) view.findViewById(ResUtils.getIdResIDByName(getApplicationContext(), "lgc_forgetBtn"));

		mBtnLogin.setOnClickListener(mOnClickListener);
		mRegisterBtn.setOnClickListener(mOnClickListener);
		mForgetBtn.setOnClickListener(mOnClickListener);

		// Fields are prefilled from ACache; after a successful login only userName remains there,
		// because pwd is removed.
		String userName = ACache.get(getApplicationContext()).getAsString("userName");
		String pwd = ACache.get(getApplicationContext()).getAsString("pwd");

		if (userName != null) {
			mEtUserName.setText(userName);
		}
		if (pwd != null) {
			mEtPassword.setText(pwd);
		}
		
		// Registered here and unregistered in onDestroy; while registered, a set-password event
		// can start a login.
		ManagedEventBus.getInstance().register(this);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if(mHeader != null){
			mHeader.setHeaderBg(true);
		}
	}
	
	public void onEventMainThread(CommonEventBus.EventBusOnSetPasswordCallBack event){
		Log.d("Common", "loginFragment onEventMainThread");
		String userName = event.getUserName();
		String pwd = event.getPwd();
		Log.d("Common", "loginFragment onEventMainThread, userName:" + userName);
		if(userName != null){
			mEtUserName.setText(userName);
		}
		if(pwd != null){
			mEtPassword.setText(pwd);
		}
		
		//用户名和密码都有时直接登录
		if(userName != null && pwd != null){
			Log.d("Common", "doLogin");
			doLogin();
		}
	}

	public View.OnClickListener mOnClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			if (v.getId() == mBtnLogin.getId()) {
				doLogin();
			} else if (v.getId() == mRegisterBtn.getId()) {
				CommonFragmentActivity.startCommonActivity(getActivity(), RegisterFragment.class, true, null);
			} else if (v.getId() == mForgetBtn.getId()) {
				// The password field is cleared before the recovery screen opens; a new password
				// may later arrive through the set-password event.
				mEtPassword.setText("");
				CommonFragmentActivity.startCommonActivity(getActivity(), ForgetFragment.class, true, null);
			}
		}
	};

	public void doLogin() {
		Log.d("Common", "doLogin");
		final String username = mEtUserName.getText().toString().trim();
		final String password = mEtPassword.getText().toString().trim();

		// Inputs are trimmed first, so whitespace-only entries count as empty; the name is checked
		// first, so with both fields empty only the phone-number prompt shows.
		if (username.length() < 1) {
			showToast("请输入手机号");
		} else if (password.length() < 1) {
			showToast("请输入密码");
		} else {
			showGlobalLoading();
			// Only the MD5 hash of the trimmed password is sent; the loading overlay shown above
			// is stopped in onFinish.
			LgCommonHttpApi.requestLogin(username, MD5Util.getMD5String(password), new OnLoginCallback() {
				@Override
				public void onFail(int statusCode, String msg) {
					showToast(msg);
				}

				@Override
				public void onSuccess(UserInfoResult userInfoResult) {
					// A null reply or a result of false goes through onFail so it shows the same
					// toast; code 0 marks the null case.
					if(userInfoResult == null){
						onFail(0, "userInfoResult be null");
						return;
					} else if (!userInfoResult.isResult()) {
						onFail(userInfoResult.getCode(),  userInfoResult.getMessage());
						return;
					}
					showToast("登录成功");
					UserInfoResult.UserInfo userInfo = userInfoResult.getData();

					// The trimmed name and password from the form are added to the returned user
					// data, which is marked logged in before UserManager saves it.
					userInfo.setUsername(username);
					userInfo.setPassword(password);
					userInfo.setLogin(true);
					UserManager.getInstance().saveUserInfo(getApplicationContext(), userInfo);
					mIsUserCache = false;
					// Posts the login bundle with isCancel false before the activity closes;
					// because the user is now logged in, onDestroy will not post a cancel.
					callBackLoginInfo(mIsUserCache);
					finishActivity();

					// 登录成功，绑定影子
					ManagedEventBus.getInstance().post(
							new CommonEventBus.EventBusOnBindShadowCallback());
					
					// 缓存用户名,密码不留在设备上
					ACache.get(getApplicationContext()).put("userName", username);
					// The password is removed, so the next prefill restores only the name.
					ACache.get(getApplicationContext()).remove("pwd");
				}

				@Override
				public void onFinish() {
					super.onFinish();
					stopGlobalLoading();
				}

			});
		}
	}

	@Override
	public String getHeaderTitle() {
		return getResources().getString(ResUtils.getStringResIDByName(getApplicationContext(), "lg_common_default_title")).toString();
	}

	/**
	 * Listeners receive a Bundle with keys user, isCancel and callback_type, the last set to the
	 * login constant, posted through ManagedEventBus.
	 */
	public void callBackLoginInfo(boolean isCancel){
		//通过EventBus发送登录信息
		Bundle data = new Bundle();
		data.putSerializable("user", UserManager.getInstance().getUserInfo());
		data.putBoolean("isCancel", isCancel);
		data.putInt("callback_type", KeyConstants.VALUE_CALLBACK_TYPE_LOGIN);
		ManagedEventBus.getInstance().post(
				new CommonEventBus.EventBusOnBundelCallBack(data));
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		ManagedEventBus.getInstance().unregister(this);
		// Closing the screen without a logged-in user posts a cancel bundle with the current user
		// info from UserManager.
		if(!UserManager.getInstance().isLogin()){//用户未登录时关闭登录界面，通知登录已取消
			callBackLoginInfo(true);
		}
	}
}
