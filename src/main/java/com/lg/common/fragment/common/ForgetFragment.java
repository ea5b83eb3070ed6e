/*
 * Hosts the password-recovery tabs. A RadioGroup of mobile and email buttons sits above a
 * ViewPager whose pages FragmentAdapter creates as child fragments, and an UnderlinePageIndicator
 * is bound to both. Checking a radio button maps its id to a page index, and the switch goes
 * through the indicator. The adapter's page count comes from SUBTAB_COUNT, which limits which
 * pages the pager can request.
 */
package com.lg.common.fragment.common;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.lg.common.fragment.base.BaseFragment;
import com.lg.common.libary.util.ResUtils;
import com.lg.common.widget.viewpagerindicator.UnderlinePageIndicator;

public class ForgetFragment extends BaseFragment implements RadioGroup.OnCheckedChangeListener{

	public static final int SUBTAB_MOBILE = 0;
	@Deprecated
	public static final int SUBTAB_EMAIL = 1;
	/**
	 * Equals SUBTAB_EMAIL, that is 1, so the adapter reports a single page and the pager only ever
	 * requests index 0, the mobile page.
	 */
	public static final int SUBTAB_COUNT = SUBTAB_EMAIL;

	public RadioGroup mTabs;
	public RadioButton mMobile, mEmail;
	public ViewPager mViewPager;
	public UnderlinePageIndicator mIndicator;
	
	public BaseFragment mLastFragment;

	@Override
	protected int getContainerView() {
		return ResUtils.getLayoutResIDByName(getApplicationContext(), "lg_common_fragment_forget");
	}

	@Override
	protected void initViews(View view) {
		mTabs = (RadioGroup) view.findViewById(ResUtils.getIdResIDByName(getApplicationContext(), "lgc_tab"));
		mViewPager = (ViewPager) view.findViewById(ResUtils.getIdResIDByName(getApplicationContext(), "lgc_pager"));
		mIndicator = (UnderlinePageIndicator) view.findViewById(ResUtils.getIdResIDByName(getApplicationContext(), "lgc_indicator"));
		
		mMobile = (RadioButton) view.findViewById(ResUtils.getIdResIDByName(getApplicationContext(), "lgc_rboMobile"));
		mEmail = (RadioButton) view.findViewById(ResUtils.getIdResIDByName(getApplicationContext(), "lgc_rboEmail"));

		// The child fragment manager makes the page fragments belong to this fragment rather than
		// to the hosting activity.
		mViewPager.setAdapter(new FragmentAdapter(getChildFragmentManager()));
		mIndicator.setViewPager(mViewPager, mTabs, false);
		
		mTabs.setOnCheckedChangeListener(this);
	}

	
	public class FragmentAdapter extends FragmentPagerAdapter {

		public FragmentAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int index) {
			BaseFragment newFragment = null;
			switch (index) {
			case SUBTAB_MOBILE:
				newFragment = new MobileForgetFragment();
				break;
			case SUBTAB_EMAIL:
				newFragment = new EmailForgetFragment();
				break;

			default:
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
	public String getHeaderTitle() {
		return "找回密码";
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Guards against a checked change arriving before initViews has bound the pager and
		// indicator.
		if(mViewPager == null || mIndicator == null){
			return;
		}
		// The page change goes through the indicator, which holds the pager, rather than being set
		// on the pager directly.
		if (checkedId == mMobile.getId()) {
			mIndicator.setCurrentItem(SUBTAB_MOBILE);
		} else if (checkedId == mEmail.getId()) {
			mIndicator.setCurrentItem(SUBTAB_EMAIL);
		}
	}

}
