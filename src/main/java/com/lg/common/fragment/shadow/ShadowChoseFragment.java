/*
 * Hosts two ShadowChoseDataFragment pages in a ViewPager, hot at index 0 and new at index 1. The
 * checked radio tab moves the pager through the underline indicator. A city button opens
 * SelectCityManager's popup, and a header button opens ShadowScreeningManager's filter popup. Each
 * result is pushed into both pages, which then reload from page 0. The page references used for
 * that are captured in FragmentAdapter.getItem, so each stays null until the pager has built its
 * page.
 */
package com.lg.common.fragment.shadow;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.lg.common.fragment.base.BaseFragment;
import com.lg.common.libary.util.ResUtils;
import com.lg.common.manager.SelectCityManager;
import com.lg.common.manager.ShadowScreeningManager;
import com.lg.common.widget.viewpagerindicator.UnderlinePageIndicator;

public class ShadowChoseFragment extends BaseFragment implements RadioGroup.OnCheckedChangeListener {
	public RadioGroup mTabs;
	public RadioButton mRboHot;
	public RadioButton mRboNew;
	public RadioButton mRboCity;
	public UnderlinePageIndicator mIndicator;
	public ViewPager mViewPager;
	
	/**
	 * Pager indices for the tabs; SUBTAB_COUNT must match the cases handled in
	 * FragmentAdapter.getItem.
	 */
	public static final int SUBTAB_HOT = 0;
	public static final int SUBTAB_NEW = 1;
	
	public static final int SUBTAB_COUNT = 2;

	private ShadowChoseDataFragment mHotFragment;
	private ShadowChoseDataFragment mNewFragment;
	
	public ShadowChoseFragment() {
		
	}
	
	@Override
	public String getHeaderTitle() {
		return "挑选影子助手";
	}
	
	@Override
	protected int getContainerView() {
		return ResUtils.getLayoutResIDByName(getApplicationContext(), "lg_common_fragment_shadow_chose");
	}
	
	@Override
	protected void initViews(View view) {
		mTabs = (RadioGroup) view.findViewById(ResUtils.getIdResIDByName(getApplicationContext(), "lgc_tab"));
		mViewPager = (ViewPager) view.findViewById(ResUtils.getIdResIDByName(getApplicationContext(), "lgc_pager"));
		mIndicator = (UnderlinePageIndicator) view.findViewById(ResUtils.getIdResIDByName(getApplicationContext(), "lgc_indicator"));
		mRboCity = (RadioButton) view.findViewById(ResUtils.getIdResIDByName(getApplicationContext(), "lgc_rboCity"));
		mRboHot = (RadioButton) view.findViewById(ResUtils.getIdResIDByName(getApplicationContext(), "lgc_rboHot"));
		mRboNew = (RadioButton) view.findViewById(ResUtils.getIdResIDByName(getApplicationContext(), "lgc_rboNew"));
		mViewPager.setAdapter(new FragmentAdapter(getChildFragmentManager()));
		mIndicator.setViewPager(mViewPager, mTabs, false);
		mTabs.setOnCheckedChangeListener(this);
		
		// City data is prepared here, before the city button can open the selector.
		SelectCityManager.getInstance().initCityDatas(getApplicationContext(), null);
		mRboCity.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				showCitySelector();
			}
		});
		
		// The filter popup is opened from the header, but it is placed under the city button, like
		// the city popup.
		mHeader.setRightBtn(-1, "筛选", new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				showScreeingSelector();
			}
		});
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Changes are ignored until initViews has set up the pager and indicator. Any checked id
		// other than the hot and new buttons leaves the page unchanged.
		if (mViewPager != null && mIndicator != null) {
			if (checkedId == mRboHot.getId()) {
				mIndicator.setCurrentItem(SUBTAB_HOT);
			} else if (checkedId == mRboNew.getId()) {
				mIndicator.setCurrentItem(SUBTAB_NEW);
			}
		}
	}
	
	public void showCitySelector() {
		int[] location = new int[2];
		mRboCity.getLocationInWindow(location); //获取在当前窗口内的绝对坐标
		// getLocationOnScreen overwrites what getLocationInWindow wrote, so screen coordinates are
		// used. The popup top is 1.2 button heights below the button top: a button at y 300 with
		// height 50 gives y 360.
		mRboCity.getLocationOnScreen(location);
		int x = location[0];
		int y = (int) (location[1] + mRboCity.getHeight() * 1.2);

		SelectCityManager.getInstance().showCitySelector(getActivity(), mView,  x, y, new SelectCityManager.OnSelectCityCallBack() {
			@Override
			public void onResult(String city) {
				// Both pages get the new city and reload from page 0 behind the progress view. A
				// page the pager has not built yet is skipped.
				mRboCity.setText(city);
				if(mHotFragment != null) {
					mHotFragment.setCurrentCity(city);
					mHotFragment.obtianData(0, true);
				}
				if(mNewFragment != null) {
					mNewFragment.setCurrentCity(city);
					mNewFragment.obtianData(0, true);
				}
			}

			@Override
			public void onCancel() {}
		});
	}
	
	public void showScreeingSelector() {
		int[] location = new int[2];
		mRboCity.getLocationInWindow(location); //获取在当前窗口内的绝对坐标
		mRboCity.getLocationOnScreen(location);

		int x = location[0];
		int y = (int)(location[1] + mRboCity.getHeight() * 1.2);

		ShadowScreeningManager.getInstance().showScreeningSelector(getActivity(), mView,  x, y, new ShadowScreeningManager.OnScreeingResultCallBack() {
			
			@Override
			public void onScreeingResult(String sex, String language, String serviceDay, String serviceTime) {
				// The filters are stored in each page before its reload, because obtianData reads
				// them from the page's own fields.
				if(mHotFragment != null) {
					mHotFragment.setScreeing(sex, language, serviceDay, serviceTime);
					mHotFragment.obtianData(0, true);
				}
				if(mNewFragment != null) {
					mNewFragment.setScreeing(sex, language, serviceDay, serviceTime);
					mNewFragment.obtianData(0, true);
				}
			}
		});
	}
	
	/**
	 * getItem runs only when the child FragmentManager holds no fragment for that index. So
	 * mHotFragment and mNewFragment point at the pages this adapter created.
	 */
	public class FragmentAdapter extends FragmentPagerAdapter {

		public FragmentAdapter(FragmentManager fm) {
			super(fm);
		}
		
		@Override
		public int getCount() {
			return SUBTAB_COUNT;
		}

		@Override
		public Fragment getItem(int index) {
			BaseFragment newFragment = null;
			
			switch (index) {
			case SUBTAB_HOT:
				newFragment = new ShadowChoseDataFragment(ShadowChoseDataFragment.TYPE_HOT);
				mHotFragment = (ShadowChoseDataFragment)newFragment;
				break;
			case SUBTAB_NEW:
				newFragment = new ShadowChoseDataFragment(ShadowChoseDataFragment.TYPE_NEW);
				mNewFragment = (ShadowChoseDataFragment)newFragment;
				break;
			
			// Indices other than 0 and 1 return null; getCount keeps the pager from asking for
			// them.
			default:
				break;
			}
			
			return newFragment;
		}
	}
}
