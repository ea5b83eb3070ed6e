/*
 * Shows the registration screen as a ViewPager of sign-up pages driven by a RadioGroup of tabs.
 * initViews looks up every view by resource name through ResUtils, installs FragmentAdapter on the
 * pager, links the underline indicator to the pager and tab group, and registers this fragment as
 * the group's listener. Checking a radio button moves the indicator to the matching page index.
 * The pager holds SUBTAB_COUNT pages, so with it at 1 only the mobile page at index 0 is ever
 * built.
 */
package com.lg.common.fragment.common;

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
import com.lg.common.widget.viewpagerindicator.UnderlinePageIndicator;

/**
 * 用户注册选择界面
 *
 */
public class RegisterFragment extends BaseFragment implements
        RadioGroup.OnCheckedChangeListener {
    public RadioGroup mTabs;
    public ViewPager mViewPager;
    public UnderlinePageIndicator mIndicator;
    public RadioButton mMobile;
    public RadioButton mEmail;
    public BaseFragment mLastFragment;

    @Deprecated
    public static final int SUBTAB_EMAIL = 1;// 邮箱注册页
    public static final int SUBTAB_MOBILE = 0;// 手机注册页
    /**
     * Page count returned by FragmentAdapter.getCount; positions at or above this value are never
     * requested, so while it is 1 the SUBTAB_EMAIL branch (index 1) is not reached.
     */
    public static final int SUBTAB_COUNT = 1;// 注册页总数

    @Override
    protected int getContainerView() {
        return ResUtils.getLayoutResIDByName(getApplicationContext(),
                "lg_common_fragment_register");
    }

    @Override
    protected void initViews(View view) {
        mTabs = (RadioGroup) view.findViewById(ResUtils
                .getIdResIDByName(getApplicationContext(), "lgc_tab"));
        mViewPager = (ViewPager) view.findViewById(ResUtils
                .getIdResIDByName(getApplicationContext(), "lgc_pager"));
        mIndicator = (UnderlinePageIndicator) view
                .findViewById(ResUtils.getIdResIDByName(
                        getApplicationContext(), "lgc_indicator"));
        mMobile = (RadioButton) view.findViewById(ResUtils
                .getIdResIDByName(getApplicationContext(), "lgc_rboMobile"));
        mEmail = (RadioButton) view.findViewById(ResUtils
                .getIdResIDByName(getApplicationContext(), "lgc_rboEmail"));

        // The child fragment manager is used because the pages are nested inside this fragment, so
        // their lifecycle follows this fragment's.
        mViewPager.setAdapter(new FragmentAdapter(getChildFragmentManager()));
        mIndicator.setViewPager(mViewPager, mTabs, false);
        // The listener is attached last, after the pager and indicator are set up, because
        // onCheckedChanged drives the indicator.
        mTabs.setOnCheckedChangeListener(this);
    }

    @Override
    public String getHeaderTitle() {
        return getResources().getString(
                ResUtils.getStringResIDByName(getApplicationContext(),
                        "lg_common_default_title")).toString();
    }

    public class FragmentAdapter extends FragmentPagerAdapter {

        public FragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return SUBTAB_COUNT;
        }

        @Override
        public Fragment getItem(int position) {
            BaseFragment fr = null;
            switch (position) {
                case SUBTAB_MOBILE:
                    fr = new MobileRegisterFragment();
                    // The mobile page gets its mode through the "type" argument, set here to
                    // MobileRegisterFragment.SIGIN.
                    Bundle b = new Bundle();
                    b.putInt("type", MobileRegisterFragment.SIGIN);
                    fr.setArguments(b);
                    break;
                case SUBTAB_EMAIL:
                    fr = new EmailRegisterFragment();
                    break;
            }

            return fr;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Guards against a check change arriving before initViews has assigned the pager and
        // indicator; a checked id matching neither button is ignored.
        if (mViewPager != null && mIndicator != null) {
            if (checkedId == mMobile.getId()) {
                mIndicator.setCurrentItem(SUBTAB_MOBILE);
            } else if (checkedId == mEmail.getId()) {
                mIndicator.setCurrentItem(SUBTAB_EMAIL);
            }
        }
    }

}
