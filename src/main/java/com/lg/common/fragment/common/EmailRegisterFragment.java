/*
 * Provides the email registration page. It binds a code field and two buttons. The code button
 * shows a check code from the shared CheckCodeGenerate singleton when the views are built and a
 * new one on each tap. The register button only shows a toast saying email registration is not yet
 * supported.
 */
package com.lg.common.fragment.common;

import android.view.View;
import android.widget.Button;

import com.lg.common.fragment.base.BaseFragment;
import com.lg.common.libary.util.ResUtils;
import com.lg.common.util.CheckCodeGenerate;
import com.lg.common.widget.ClearableEditText;

public class EmailRegisterFragment extends BaseFragment {

	public ClearableEditText mEtSecurityCode;
	public Button mBtnSecurityCode, mBtnRegister;
	
	
	@Override
	protected int getContainerView() {
		return ResUtils.getLayoutResIDByName(getApplicationContext(),
				"lg_common_fragment_email_register");
	}

	@Override
	protected void initViews(View view) {
		mEtSecurityCode = (ClearableEditText) view
				.findViewById(ResUtils.getIdResIDByName(
						getApplicationContext(), "lgc_etSecurityCode"));

		mBtnSecurityCode = (Button) view.findViewById(ResUtils
				.getIdResIDByName(getApplicationContext(), "lgc_btnSecurityCode"));

		mBtnRegister = (Button) view.findViewById(ResUtils.getIdResIDByName(
				getApplicationContext(), "lgc_btnRegister"));

		// One listener serves both buttons and branches on the clicked view's id.
		mBtnSecurityCode.setOnClickListener(mOnClickListener);
		mBtnRegister.setOnClickListener(mOnClickListener);

		// The first code appears as soon as the views exist; this class keeps it only as the
		// button label, not in a field.
		mBtnSecurityCode.setText(getCheckCode());
	}

	public View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getId() == mBtnSecurityCode.getId()) {
				mBtnSecurityCode.setText(getCheckCode());
			} else if (v.getId() == mBtnRegister.getId()) {
				showToast("暂不支持邮箱注册,敬请期待");
			}
		}

	};

	/**
	 * Each call asks the shared generator again, so every call may return a different code.
	 */
	public String getCheckCode() {
		return CheckCodeGenerate.getInstance().getCheckCode();
	}



}
