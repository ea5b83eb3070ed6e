/*
 * Fills a read-only profile of the user's shadow assistant from UserManager's shadow bind and
 * shows the bind's expiry date; the renew button opens ShadowPayFragment. All data is read once in
 * initViews, so the screen shows what UserManager held when the view was built.
 */
package com.lg.common.fragment.shadow;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lg.common.activity.CommonFragmentActivity;
import com.lg.common.bean.ShadowAssistant;
import com.lg.common.bean.ShadowBind;
import com.lg.common.libary.util.ResUtils;
import com.lg.common.manager.UserManager;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 
 * 描述：影子助手详情
 * 
 */
public class MyShadowDetailInfoFragment extends ShadowBaseFragment {

	private TextView mTvName;
	private TextView mTvSex;
	private TextView mTvCity;
	private TextView mTvLanguage;
	private TextView mTvHobby;
	private TextView mTvServiceDay;
	private TextView mTvServiceTime;
	private TextView mTvJoinTime;
	public TextView mTvExpiredTime;
	public Button mBtnRenew;

	private ShadowAssistant mShadowAssistant;

	@Override
	protected int getContainerView() {
		return ResUtils.getLayoutResIDByName(getApplicationContext(), "lg_common_fragment_shadow_detailinfo");
	}

	@Override
	public String getHeaderTitle() {
		return "影子助手详情";
	}

	@Override
	protected void initViews(View view) {
		super.initViews(view);

		mTvName = (TextView) view.findViewById(ResUtils.getIdResIDByName(getApplicationContext(), "lgc_tvInfoNickName"));
		mTvSex = (TextView) view.findViewById(ResUtils.getIdResIDByName(getApplicationContext(), "lgc_tvSex"));
		mTvCity = (TextView) view.findViewById(ResUtils.getIdResIDByName(getApplicationContext(), "lgc_tvCity"));
		mTvLanguage = (TextView) view.findViewById(ResUtils.getIdResIDByName(getApplicationContext(), "lgc_tvLanguage"));
		mTvHobby = (TextView) view.findViewById(ResUtils.getIdResIDByName(getApplicationContext(), "lgc_tvHobby"));
		mTvServiceDay = (TextView) view.findViewById(ResUtils.getIdResIDByName(getApplicationContext(), "lgc_tvServiceDay"));
		mTvServiceTime = (TextView) view.findViewById(ResUtils.getIdResIDByName(getApplicationContext(), "lgc_tvServiceTime"));
		mTvJoinTime = (TextView) view.findViewById(ResUtils.getIdResIDByName(getApplicationContext(), "lgc_tvJoinTime"));
		mTvExpiredTime = (TextView) view.findViewById(ResUtils.getIdResIDByName(getApplicationContext(), "lgc_tvExpiredTime"));
		mBtnRenew = (Button) view.findViewById(ResUtils.getIdResIDByName(getApplicationContext(), "lgc_btnRenew"));
		mBtnRenew.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CommonFragmentActivity.startCommonActivity(getActivity(), ShadowPayFragment.class, true, null);
			}
		});
		
		// The bind is used without a null check, while the assistant may be null. In that case the
		// profile fields keep their layout text, but the expiry line is still attempted.
		ShadowBind shadowBind = UserManager.getInstance().getUserInfo().getShadowBind();
		mShadowAssistant = shadowBind.getShadowAssistant();
		
		if(mShadowAssistant != null){
			mTvName.setText(mShadowAssistant.getNickname());
			mTvSex.setText(mShadowAssistant.getGender());
			mTvCity.setText(mShadowAssistant.getCity());
			mTvLanguage.setText(mShadowAssistant.getLanguage());
			mTvHobby.setText(mShadowAssistant.getHobby());
			mTvServiceDay.setText(mShadowAssistant.getServiceDay());
			mTvServiceTime.setText(mShadowAssistant.getServiceTime());
			mTvJoinTime.setText(mShadowAssistant.getJoinTime());
		}
		
		// Parsing and formatting with the same yyyy-MM-dd pattern keeps only the leading date.
		// DateFormat.parse reads from the start of the string and may ignore trailing text, so a
		// value with a time after the date prints just the date.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		try {
			Date date = dateFormat.parse(shadowBind.getExpiredTime());
			mTvExpiredTime.setText("影子过期时间 "+dateFormat.format(date));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
