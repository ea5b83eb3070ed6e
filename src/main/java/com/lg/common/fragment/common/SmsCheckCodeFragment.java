/*
 * Drives an SMS code check for the phone number passed in the "phoneNum" argument. It shows the
 * number masked, runs a 60-second countdown that locks the resend button, lets the user ask for a
 * new code, and sends the typed code to the server. A passing check opens SetPasswordFragment with
 * the phone, the code and an isforget flag. initViews registers on ManagedEventBus and starts the
 * first countdown; onDestroy unregisters and cancels the timer held in mTimeCount.
 */
package com.lg.common.fragment.common;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lg.common.activity.CommonFragmentActivity;
import com.lg.common.bean.BaseBean;
import com.lg.common.callback.CommonEventBus;
import com.lg.common.callback.OnBaseCallBack;
import com.lg.common.fragment.base.BaseFragment;
import com.lg.common.http.LgCommonHttpApi;
import com.lg.common.libary.event.ManagedEventBus;
import com.lg.common.libary.util.ResUtils;
import com.lg.common.widget.ClearableEditText;

/**
 * 
 * 描述：输入验证码
 */
public class SmsCheckCodeFragment extends BaseFragment {

	public TextView mTvHin;
	public Button mBtnObtainVerCode;
	public Button mBtnCommit;
	public ClearableEditText mEtVerCode;

	private String mPhone;

	// 倒计时时间
	private long TOTAL_TIME = 60 * 1000;
	// 间隔时间
	private long EVERY_TIME = 1000;
	/**
	 * Holds only the latest countdown; obtainVerCode replaces it with a new one, and onDestroy
	 * cancels whichever instance is stored here.
	 */
	private TimeCount mTimeCount;

	@Override
	protected int getContainerView() {
		return ResUtils.getLayoutResIDByName(getApplicationContext(), "lg_common_fragment_sms_checkcode");
	}

	@Override
	public String getHeaderTitle() {
		return "找回密码";
	}

	@Override
	protected void initViews(View view) {
		mTvHin = (TextView) view.findViewById(ResUtils.getIdResIDByName(getApplicationContext(),"lgc_tvHint"));
		mEtVerCode = (ClearableEditText) view.findViewById(ResUtils.getIdResIDByName(getApplicationContext(),"lgc_etVerCode"));
		mBtnCommit = (Button) view.findViewById(ResUtils.getIdResIDByName(getApplicationContext(),"lgc_btnCommit"));
		mBtnObtainVerCode = (Button) view.findViewById(ResUtils.getIdResIDByName(getApplicationContext(),"lgc_btnObtainVerCode"));

		mBtnCommit.setOnClickListener(mOnClickListener);
		mBtnObtainVerCode.setOnClickListener(mOnClickListener);

		// Requires a "phoneNum" argument: neither the arguments nor the string are null-checked,
		// and setHint then needs at least 7 characters.
		mPhone = getArguments().getString("phoneNum");

		setHint(mPhone);

		// 倒计时开始计时
		mTimeCount = new TimeCount(TOTAL_TIME, EVERY_TIME);
		mTimeCount.start();

		ManagedEventBus.getInstance().register(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		ManagedEventBus.getInstance().unregister(this);
		mTimeCount.cancel();
	}

	public void setHint(String phoneNum) {
		// Keeps the first three characters and everything from index 7 on, masking the four in
		// between; an 11-character value abcdefghijk becomes abc****hijk. A string shorter than 7
		// characters makes substring throw.
		String phone = phoneNum.substring(0, 3) + "****" + phoneNum.substring(7);
		mTvHin.setText(phone);
	}

	public void obtainVerCode() {

		// The request and a fresh countdown start together, so the button is locked at once
		// whether or not the request succeeds; the loading shown here is cleared in onFinish.
		showGlobalLoading();
		// 获取短信验证码操作
		LgCommonHttpApi.requestObtianSmsVerCode(mPhone, "2", new OnBaseCallBack() {
			@Override
			public void onSuccess(BaseBean baseBean) {
				super.onSuccess(baseBean);
				if (baseBean == null) {
					showToast("数据解析失败");
				} else {
					if (baseBean.isResult()) {// 获取验证成功
						showToast("获取验证码成功");
					} else {

						showToast(baseBean.getMessage());

					}
				}
			}

			@Override
			public void onFail(int statusCode, String msg) {
				super.onFail(statusCode, msg);
				showToast("获取验证码失败," + msg);

			}

			@Override
			public void onFinish() {
				super.onFinish();
				stopGlobalLoading();
			}
		});

		// 倒计时开始计时
		mTimeCount = new TimeCount(TOTAL_TIME, EVERY_TIME);
		mTimeCount.start();
	}

	public void commitChangePassWord() {
		// Only the length is checked locally, after trimming: fewer than six characters shows a
		// toast and stops here, while longer input passes and is left for the server to judge.
		String verCode = mEtVerCode.getText().toString().trim();
		// 对验证码判断
		boolean isCorrect = checkVerCodeIsCorrect(verCode);
		if (!isCorrect) {
			return;
		}

		isCorrect = checkVerCodeIsCorrect(verCode);
		if (!isCorrect) {
			return;
		}

		showGlobalLoading();
		LgCommonHttpApi.requestCheckCodeIsCorrect(mPhone, verCode, "2", onCheckCodeCallBack);

	}

	/**
	 * 验证码判断
	 * 
	 * @param verCode
	 * @return
	 */
	private boolean checkVerCodeIsCorrect(String verCode) {
		if (verCode == null || verCode.length() < 6) {
			showToast("请输入6位验证码");
			return false;
		}
		return true;

	}

	/**
	 * Handles the server check. A true result opens the password screen. A false result is passed
	 * into onFail with the server's code and message, so both failure paths end in the same toast.
	 * A null bean shows a parse-failure toast.
	 */
	OnBaseCallBack onCheckCodeCallBack = new OnBaseCallBack() {
		public void onSuccess(BaseBean baseBean) {
			super.onSuccess(baseBean);
			if (baseBean == null) {
				showToast("数据解析失败");
			} else {
				if (baseBean.isResult()) {// 验证成功
					// 验证码
					String verCode = mEtVerCode.getText().toString().trim();
					// 启动设置密码页面
					Bundle bundle = new Bundle();
					// The code put in the bundle is read again from the field when the response
					// arrives, not captured when the request was sent.
					bundle.putString("userName", mPhone);
					bundle.putString("verCode", verCode);
					bundle.putBoolean("isforget", true);
					CommonFragmentActivity.startCommonActivity(getActivity(), SetPasswordFragment.class, false, bundle);

				} else {// 验证码过期,效验错误
					onFail(baseBean.getCode(), baseBean.getMessage());
				}
			}
		}

		public void onFail(int statusCode, String msg) {
			super.onFail(statusCode, msg);

			showToast(msg);
		};

		@Override
		public void onFinish() {
			super.onFinish();
			stopGlobalLoading();

		}
	};

	/**
	 * Delivered through the bus registration made in initViews; the hosting activity is finished
	 * only when the event asks for it.
	 */
	public void onEventMainThread(CommonEventBus.EventBusOnSetPasswordCallBack event) {
		if (event.isFinishActivity()) {
			finishActivity();
		}
	}

	public View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getId() == mBtnCommit.getId()) {
				commitChangePassWord();

			} else if (v.getId() == mBtnObtainVerCode.getId()) {
				obtainVerCode();

			}
		}
	};

	/* 定义一个倒计时的内部类 */
	public class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// Runs once the 60,000 ms from TOTAL_TIME have passed: the button becomes clickable
			// again and gets its selector background back.
			mBtnObtainVerCode.setText("重新获取");
			mBtnObtainVerCode.setClickable(true);
			mBtnObtainVerCode
					.setBackgroundResource(ResUtils.getDrawableResIDByName(getApplicationContext(), "lg_common_verode_btn_selector"));
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			mBtnObtainVerCode.setClickable(false);
			// Uses integer division of the remaining time, so with 59,400 ms left the button reads
			// "(59)重新获取"; every tick also keeps the button unclickable.
			mBtnObtainVerCode.setText("(" + millisUntilFinished / 1000 + ")重新获取");
			mBtnObtainVerCode
					.setBackgroundResource(ResUtils.getDrawableResIDByName(getApplicationContext(), "lg_common_securitycode_bg"));
		}
	}

}
