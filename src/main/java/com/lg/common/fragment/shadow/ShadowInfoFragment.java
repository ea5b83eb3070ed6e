/*
 * Shows a shadow assistant's profile fields and lets the user bind to it, either free or by
 * confirming. The assistant comes from the "shadow" argument. Which bind controls appear depends
 * on ShadowBind.CURRNET_STATUS and on whether the logged-in user is already bound. Both buttons
 * share one listener that calls bindShadow, which sends the request and shows a toast with the
 * outcome. On success it also closes the activity and posts a bind event on ManagedEventBus.
 */
package com.lg.common.fragment.shadow;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.lg.common.bean.BindResult;
import com.lg.common.bean.ShadowAssistant;
import com.lg.common.bean.ShadowBind;
import com.lg.common.bean.UserInfoResult.UserInfo;
import com.lg.common.callback.CommonEventBus;
import com.lg.common.callback.OnBindShadowCallBack;
import com.lg.common.fragment.base.BaseFragment;
import com.lg.common.http.LgCommonHttpApi;
import com.lg.common.libary.event.ManagedEventBus;
import com.lg.common.libary.util.ResUtils;
import com.lg.common.manager.UserManager;
import com.lg.common.util.Utils;

/**
 * 影子信息
 */
public class ShadowInfoFragment extends BaseFragment {
	public Button mBtnFreeBind;
	public Button mBtnAffirm;
	public View mRlBindParent, mRlFree;

	private ShadowAssistant mShadowAssistant;
	private TextView mTvName, mTvSex, mTvCity, mTvLanguage, mTvHobby, mTvServiceDay, mTvServiceTime, mTvJoinTime;

	/**
	 * The listener tells the two buttons apart by view id, and isFree is true only for the
	 * free-bind button.
	 */
	public OnClickListener mOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View arg0) {
			// 免费绑定
			if (arg0.getId() == mBtnFreeBind.getId()) {
				bindShadow(true);
				// 确认
			} else if (arg0.getId() == mBtnAffirm.getId()) {
				bindShadow(false);
			}
		}
	};

	@Override
	protected int getContainerView() {
		return ResUtils.getLayoutResIDByName(getApplicationContext(), "lg_common_fragment_shadow_info");
	}

	@Override
	protected void initViews(View view) {
		mTvName = (TextView) view.findViewById(ResUtils.getIdResIDByName(getApplicationContext(), "lgc_tvName"));
		mTvSex = (TextView) view.findViewById(ResUtils.getIdResIDByName(getApplicationContext(), "lgc_tvSex"));
		mTvCity = (TextView) view.findViewById(ResUtils.getIdResIDByName(getApplicationContext(), "lgc_tvCity"));
		mTvLanguage = (TextView) view.findViewById(ResUtils.getIdResIDByName(getApplicationContext(), "lgc_tvLanguage"));
		mTvHobby = (TextView) view.findViewById(ResUtils.getIdResIDByName(getApplicationContext(), "lgc_tvHobby"));
		mTvServiceDay = (TextView) view.findViewById(ResUtils.getIdResIDByName(getApplicationContext(), "lgc_tvServiceDay"));
		mTvServiceTime = (TextView) view.findViewById(ResUtils.getIdResIDByName(getApplicationContext(), "lgc_tvServiceTime"));
		mTvJoinTime = (TextView) view.findViewById(ResUtils.getIdResIDByName(getApplicationContext(), "lgc_tvJoinTime"));
		mRlBindParent = view.findViewById(ResUtils.getIdResIDByName(getApplicationContext(), "lgc_rlBindParent"));
		mRlFree = view.findViewById(ResUtils.getIdResIDByName(getApplicationContext(), "lgc_rlFree"));
		mBtnFreeBind = (Button) view.findViewById(ResUtils.getIdResIDByName(getApplicationContext(), "lgc_btnFreeBind"));
		mBtnAffirm = (Button) view.findViewById(ResUtils.getIdResIDByName(getApplicationContext(), "lgc_btnAffirm"));
		mBtnFreeBind.setOnClickListener(mOnClickListener);
		mBtnAffirm.setOnClickListener(mOnClickListener);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mShadowAssistant = (ShadowAssistant) getArguments().getSerializable("shadow");
		// Without the argument, the labels keep whatever text the layout gives them.
		if (mShadowAssistant != null) {
			mTvName.setText(mShadowAssistant.getNickname());
			mTvSex.setText(mShadowAssistant.getGender());
			mTvCity.setText(mShadowAssistant.getCity());
			mTvLanguage.setText(mShadowAssistant.getLanguage());
			mTvHobby.setText(mShadowAssistant.getHobby());
			mTvServiceDay.setText(mShadowAssistant.getServiceDay());
			mTvServiceTime.setText(mShadowAssistant.getServiceTime());
			mTvJoinTime.setText(mShadowAssistant.getJoinTime());
		}
		// 状态为11时显示确认
		if (ShadowBind.CURRNET_STATUS == ShadowBind.STATUS_CHANGE) {
			mBtnAffirm.setVisibility(View.VISIBLE);
			mRlBindParent.setVisibility(View.VISIBLE);
		} else {
			UserInfo userInfo = UserManager.getInstance().getUserInfo();
			if (userInfo.isBindShadow()) {
				mRlFree.setVisibility(View.GONE);
				mRlBindParent.setVisibility(View.GONE);
			} else {
				mRlFree.setVisibility(View.VISIBLE);
			}
		}
	}

	/***
	 * 绑定影子请求接口，一并处理免费和确认情况
	 */
	public void bindShadow(final boolean isFree) {
		// This loading indicator is paired with stopGlobalLoading in onFinish.
		showGlobalLoading();
		UserInfo userInfo = UserManager.getInstance().getUserInfo();
		// The fourth argument is 0 for a free bind and -1 for a confirm. For example, the free
		// button sends 0.
		LgCommonHttpApi.requestBindShadow(userInfo.getuId(), mShadowAssistant.getId(), Utils.getApplicationName(getApplicationContext()),
				isFree ? 0 : -1, new OnBindShadowCallBack() {

					@Override
					public void onSuccess(BindResult bindInfoResult) {
						// A null result is routed into onFail with code -1, so the user sees the
						// "data error" toast.
						if (bindInfoResult == null) {
							onFail(-1, "data error");
							return;
						}
						if (bindInfoResult.isResult()) {
							if (isFree) {
								showToast("恭喜您已成功选择为您服务的影子助手,免费为期体验一个月,我们将竭诚为您服务");
							} else {
								showToast("绑定成功");
							}
							// 关闭界面
							finishActivity();
							// 回调监听
							ManagedEventBus.getInstance().post(new CommonEventBus.EventBusOnBindShadowCallback());
						} else {
							// A refused bind reuses onFail with the server's code and message, so
							// that message is shown as a toast.
							onFail(bindInfoResult.getCode(), bindInfoResult.getMessage());
						}
					}

					@Override
					public void onFail(int statusCode, String msg) {
						super.onFail(statusCode, msg);
						// The toast shows whatever message came with the failure: from the network
						// layer, from the server, or the null-result case above.
						showToast(msg);
					}

					@Override
					public void onFinish() {
						super.onFinish();
						// Loading is stopped here rather than in the success or failure branches.
						stopGlobalLoading();
					}
				});
	}
}
