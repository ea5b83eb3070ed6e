/*
 * Hosts the shadow assistant list as a tabbed pager and closes its activity when no user is logged
 * in. initViews wires the radio group, pager and underline indicator together, and the adapter
 * builds each page by position. SUBTAB_COUNT is 1, so only the online page at position 0 is
 * offered.
 */
package com.lg.common.fragment.shadow;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;

import com.lg.common.fragment.base.BaseFragment;
import com.lg.common.libary.log.Log;
import com.lg.common.libary.util.ResUtils;
import com.lg.common.manager.UserManager;
import com.lg.common.widget.viewpagerindicator.UnderlinePageIndicator;

/**
 * 影子助手（在线、服务）
 */
@SuppressLint("ValidFragment")
public class ShadowFragment extends BaseFragment implements OnCheckedChangeListener {
	public static final int SUBTAB_SHADOW_ONLINE = 0x00; // 在线影子
	/**
	 * 已废弃
	 */
	@Deprecated
	public static final int SUBTAB_SERVICE = 0x01; // 服务影子
	/**
	 * This is the page count the adapter reports. The pager only asks getItem for positions below
	 * it.
	 */
	public static final int SUBTAB_COUNT = 1; // tab个数
	public RadioGroup mTabs;
	public ViewPager mViewPager;
	public UnderlinePageIndicator mIndicator;
	public FragmentAdapter mFragmentAdapter;
	public RadioButton mRboOnline;
	public RadioButton mRboService;

	@Override
	protected int getContainerView() {
		return ResUtils.getLayoutResIDByName(getApplicationContext(), "lg_common_fragment_shadow");
	}

	@Override
	protected void initViews(View view) {
		Log.d("Common", "ShadowFragment initViews");
		mTabs = (RadioGroup) view.findViewById(ResUtils.getIdResIDByName(getApplicationContext(), "lgc_tab"));
		mViewPager = (ViewPager) view.findViewById(ResUtils.getIdResIDByName(getApplicationContext(), "lgc_pager"));
		mIndicator = (UnderlinePageIndicator) view.findViewById(ResUtils.getIdResIDByName(getApplicationContext(),
				"lgc_indicator"));
		mRboOnline = (RadioButton) view.findViewById(ResUtils.getIdResIDByName(getApplicationContext(),
				"lgc_rboShadowOnline"));
		mRboService = (RadioButton) view.findViewById(ResUtils.getIdResIDByName(getApplicationContext(), "lgc_rboService"));
		// The pages are nested inside this fragment, so they use the child fragment manager.
		mViewPager.setAdapter(new FragmentAdapter(getChildFragmentManager()));
		mIndicator.setViewPager(mViewPager, mTabs, false);
		mTabs.setOnCheckedChangeListener(this);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getArguments();
		// The login check runs after the views already exist. finish() only ends the activity, so
		// this method still returns normally after the toast.
		if(!UserManager.getInstance().isLogin()){
			showToast("没有登录,请登录");
			getActivity().finish();
		}
	}

	public class FragmentAdapter extends FragmentPagerAdapter {
		public FragmentAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			Log.d("Common", "FragmentAdapter getItem:" + position);
			BaseFragment newFragment = null;
			// Positions map to the SUBTAB constants. Unlike the detail pager, this adapter passes
			// no arguments on to its pages.
			switch (position) {
			case SUBTAB_SHADOW_ONLINE:
				newFragment = new ShadowOnlineFragment();
				break;
			case SUBTAB_SERVICE:
				newFragment = new ShadowServiceFragment();
				break;
			}
			return newFragment;
		}

		@Override
		public int getCount() {
			return SUBTAB_COUNT;
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup arg0, int arg1) {
		// Translates the checked radio id into a page index for the indicator. Before initViews,
		// or for an unknown id, nothing happens.
		if (mViewPager != null && mIndicator != null) {
			if (arg1 == mRboOnline.getId()) {
				mIndicator.setCurrentItem(SUBTAB_SHADOW_ONLINE);
			} else if (arg1 == mRboService.getId()) {
				mIndicator.setCurrentItem(SUBTAB_SERVICE);
			}
		}
	}

	@Override
	public String getHeaderTitle() {
		return "影子助手";
	}
}
