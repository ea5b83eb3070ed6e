/*
 * Lets the user write a complaint about their shadow assistant and submit it with the assistant's
 * id and the user's uId, both read from UserManager at submit time. A text watcher keeps a live
 * character count beside the field. A successful submission shows a toast and closes the activity.
 */
package com.lg.common.fragment.shadow;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lg.common.bean.BaseBean;
import com.lg.common.bean.ShadowAssistant;
import com.lg.common.bean.ShadowBind;
import com.lg.common.bean.UserInfoResult;
import com.lg.common.callback.OnBaseCallBack;
import com.lg.common.fragment.base.BaseFragment;
import com.lg.common.http.LgCommonHttpApi;
import com.lg.common.libary.util.ResUtils;
import com.lg.common.manager.UserManager;

/**
 * 
 * 描述：投诉影子
 * 
 */
public class MyShadowComplaintFragment extends BaseFragment {

	public EditText mEtComment;
	public TextView mTvWords;
	public Button mtnComplanit;

	@Override
	protected int getContainerView() {
		return ResUtils.getLayoutResIDByName(getApplicationContext(), "lg_common_fragment_complaint");
	}

	@Override
	public String getHeaderTitle() {
		return "投诉影子";
	}

	@Override
	protected void initViews(View view) {
		super.initViews(view);
		mEtComment = (EditText) view.findViewById(ResUtils.getIdResIDByName(getApplicationContext(), "lgc_etComment"));
		mTvWords = (TextView) view.findViewById(ResUtils.getIdResIDByName(getApplicationContext(), "lgc_tvWords"));
		mtnComplanit = (Button) view.findViewById(ResUtils.getIdResIDByName(getApplicationContext(), "lgc_btnComplanit"));

		mEtComment.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Counts characters after each change, so 12 characters show "12/300"; the 300
				// only appears in the label and is not enforced by this code.
				mTvWords.setText(s.length() + "/300");
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		mtnComplanit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				commitComplaint();
			}
		});

	}

	public void commitComplaint() {
		String complaint = mEtComment.getText().toString();
		// Only empty text is rejected; a complaint made only of spaces has a nonzero length and is
		// sent.
		if (complaint.length() == 0) {
			showToast("请输入内容");
			return;
		}
		
		UserInfoResult.UserInfo userInfo = UserManager.getInstance().getUserInfo();
		// Needs a logged-in user with a shadow bind that holds an assistant; none of these is
		// null-checked.
		ShadowBind shadowBind = UserManager.getInstance().getUserInfo().getShadowBind();
		ShadowAssistant mShadowAssistant = shadowBind.getShadowAssistant();
		
		showGlobalLoading();
		LgCommonHttpApi.requestComplainShadow(mShadowAssistant.getId(), userInfo.getuId(), complaint, new OnBaseCallBack() {
			@Override
			public void onSuccess(BaseBean baseBean) {
				super.onSuccess(baseBean);
				// A null bean leaves the screen open with no message. Only a true result closes
				// it, and a false one shows the server's message.
				if(baseBean != null){
					if(baseBean.isResult()){
						showToast("提交成功");
						finishActivity();
					}else{
						showToast(baseBean.getMessage());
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
				// Clears the loading shown before the request.
				stopGlobalLoading();
			}
		
		});
		
	}
}
