/*
 * Provides the email branch of password recovery. It binds an email field, a code field and two
 * buttons. The commit button only shows a toast saying email is not supported. The code button
 * shows a fresh check code from the CheckCodeGenerate singleton once when the views are built and
 * again on every tap.
 */
package com.lg.common.fragment.common;

import android.view.View;
import android.widget.Button;

import com.lg.common.fragment.base.BaseFragment;
import com.lg.common.libary.util.ResUtils;
import com.lg.common.util.CheckCodeGenerate;
import com.lg.common.widget.ClearableEditText;

public class EmailForgetFragment extends BaseFragment {

	public ClearableEditText mEtEmail, mEtVerCode;
	public Button mBtnCommit, mBtnObtainVerCode;

	/**
	 * Holds the code currently shown on the obtain button; it is null until initViews runs and is
	 * replaced on every tap.
	 */
	public String mCheckCode = null;

	@Override
	protected int getContainerView() {
		return ResUtils.getLayoutResIDByName(getApplicationContext(),
				"lg_common_fragment_email_forget");
	}

	@Override
	protected void initViews(View view) {
		mEtEmail = (ClearableEditText) view
				.findViewById(ResUtils.getIdResIDByName(
						getApplicationContext(), "lgc_etEmail"));
		mEtVerCode = (ClearableEditText) view
				.findViewById(ResUtils.getIdResIDByName(
						getApplicationContext(), "lgc_etVerCode"));

		mBtnCommit = (Button) view.findViewById(ResUtils.getIdResIDByName(
				getApplicationContext(), "lgc_btnCommit"));

		mBtnObtainVerCode = (Button) view.findViewById(ResUtils
				.getIdResIDByName(getApplicationContext(), "lgc_btnObtainVerCode"));

		// Both buttons share one listener, which tells them apart by view id.
		mBtnCommit.setOnClickListener(mOnClickListener);
		mBtnObtainVerCode.setOnClickListener(mOnClickListener);

		// Must come after the button lookup, since setCheckCode writes into mBtnObtainVerCode.
		setCheckCode();
	}

	public View.OnClickListener mOnClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			// The comparison is by id, so the two buttons need distinct ids in the layout.
			if (v.getId() == mBtnCommit.getId()) {
				showToast("暂不支持邮箱");
			} else if (v.getId() == mBtnObtainVerCode.getId()) {
				setCheckCode();
			}
		};
	};

	public void setCheckCode() {
		mCheckCode = CheckCodeGenerate.getInstance().getCheckCode();
		mBtnObtainVerCode.setText(mCheckCode);
	}

}
