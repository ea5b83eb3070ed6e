/*
 * Shows one shadow assistant's profile header above a three-page pager. onActivityCreated reads
 * the serialized ShadowAssistant from the "shadow" argument, and initdata then fills the name
 * labels, loads a round avatar with a blurred copy behind it, and builds a row of tappable work
 * thumbnails. The pager's adapter creates the info, tag and comment pages and gives each one this
 * fragment's arguments. Checking a radio tab moves the pager through the underline indicator. The
 * three DisplayImageOptions are built on first use and reused for every later load.
 */
package com.lg.common.fragment.shadow;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import com.lg.common.activity.CommonFragmentActivity;
import com.lg.common.bean.ShadowAssistant;
import com.lg.common.bean.ShadowAssistantPicture;
import com.lg.common.fragment.base.BaseFragment;
import com.lg.common.fragment.user.UserPicWallFragment;
import com.lg.common.libary.display.BlurBitmapDisplay;
import com.lg.common.libary.util.ResUtils;
import com.lg.common.util.Utils;
import com.lg.common.widget.viewpagerindicator.UnderlinePageIndicator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 * 影子助手详情
 */
public class ShadowDetailFragment extends BaseFragment implements OnCheckedChangeListener {
	// tab类型
	public static final int SUBTAB_DETAIL = 0x00;
	/**
	 * These page indices are also the positions FragmentAdapter.getItem switches on, and
	 * SUBTAB_COUNT is the page count. Adding a tab needs a new constant below the count, a case in
	 * getItem and a branch in onCheckedChanged.
	 */
	public static final int SUBTAB_TAG = 0x01;
	public static final int SUBTAB_COMMENT = 0x02;
	public static final int SUBTAB_COUNT = 0x03;
	public RadioGroup mTabs;
	public ViewPager mViewPager;
	public UnderlinePageIndicator mIndicator;
	public RadioButton mRboDetail;
	public RadioButton mRboTag;
	public RadioButton mRboComment;
	public BaseFragment mLastFragment;

	/**
	 * The three options fields stay null until their getter first runs.
	 */
	DisplayImageOptions mBigImageOptions;// 大头像图片加载类型
	DisplayImageOptions mSmallImageOptions;// 小头像图片加载类型
	DisplayImageOptions mLogoBgOptions;

	private ImageView mShadowLogo;// 影子助手头像
	private LinearLayout mPics;// 作品集
	private ShadowAssistant mShadowAssistant;
	private TextView mTvName, mTvEName;
	public ImageView mImgLogoBg;// 头像背景

	@Override
	protected int getContainerView() {
		return ResUtils.getLayoutResIDByName(getApplicationContext(), "lg_common_fragment_shadow_detail");
	}

	@Override
	protected void initViews(View view) {
		mShadowLogo = (ImageView) view.findViewById(ResUtils.getIdResIDByName(getApplicationContext(), "lgc_imgLogo"));
		mPics = (LinearLayout) view.findViewById(ResUtils.getIdResIDByName(getApplicationContext(), "lgc_linPics"));
		mTvName = (TextView) view.findViewById(ResUtils.getIdResIDByName(getApplicationContext(), "lgc_tvName"));
		mTvEName = (TextView) view.findViewById(ResUtils.getIdResIDByName(getApplicationContext(), "lgc_tvEName"));
		mTabs = (RadioGroup) view.findViewById(ResUtils.getIdResIDByName(getApplicationContext(), "lgc_tab"));
		mViewPager = (ViewPager) view.findViewById(ResUtils.getIdResIDByName(getApplicationContext(), "lgc_pager"));
		mIndicator = (UnderlinePageIndicator) view.findViewById(ResUtils.getIdResIDByName(getApplicationContext(),
				"lgc_indicator"));
		mRboDetail = (RadioButton) view.findViewById(ResUtils.getIdResIDByName(getApplicationContext(), "lgc_rboDetail"));
		mRboTag = (RadioButton) view.findViewById(ResUtils.getIdResIDByName(getApplicationContext(), "lgc_rboTag"));
		mRboComment = (RadioButton) view.findViewById(ResUtils.getIdResIDByName(getApplicationContext(), "lgc_rboComment"));
		mImgLogoBg = (ImageView) view.findViewById(ResUtils.getIdResIDByName(getApplicationContext(), "lgc_imgLogoBg"));
		// The pages are nested inside this fragment, so they are managed by the child fragment
		// manager.
		mViewPager.setAdapter(new FragmentAdapter(getChildFragmentManager()));
		// The indicator is given both the pager and the tab group, and tab checks reach the pager
		// through onCheckedChanged.
		mIndicator.setViewPager(mViewPager, mTabs, false);
		mTabs.setOnCheckedChangeListener(this);
	}

	/**
	 * This needs initViews to have bound the views and mShadowAssistant to be set, as
	 * onActivityCreated does before calling it. The avatar URL is built by Utils.createPriUrl with
	 * the named dimension's pixel size as both width and height. The background image uses the
	 * plain picture URL.
	 */
	public void initdata() {
		mTvName.setText(mShadowAssistant.getNickname());
		mTvEName.setText(mShadowAssistant.getShadowName());
		int logo_w_h = getResources().getDimensionPixelSize(
				ResUtils.getDimenByName(getApplicationContext(), "lg_common_dimen_eighty_seven"));
		// 加载大头像
		ImageLoader.getInstance().displayImage(Utils.createPriUrl(mShadowAssistant.getPicture(), logo_w_h, logo_w_h),
				mShadowLogo, getBigImageOptions());
		// 加载背景头像图片
		ImageLoader.getInstance().displayImage(mShadowAssistant.getPicture(), mImgLogoBg, getLogoBgImageOptions());
		// 没有图片就就隐藏
		if (mShadowAssistant.getPictureList() == null || mShadowAssistant.getPictureList().size() == 0) {
			// When the list is null or empty, the whole works row is hidden and no thumbnails or
			// click handlers are created.
			mPics.setVisibility(View.GONE);
			return;
		}
		// 加载作品集小图片
		final String pics[] = new String[mShadowAssistant.getPictureList().size()];
		for (int i = 0; i < mShadowAssistant.getPictureList().size(); i++) {
			ImageView imageView = new ImageView(getActivity());
			int w_h = getResources().getDimensionPixelSize(
					ResUtils.getDimenByName(getActivity(), "lg_common_dimen_fortyNine"));
			LayoutParams layoutParams = new LayoutParams(w_h, w_h);
			imageView.setLayoutParams(layoutParams);
			// Each image sits in its own wrapper with weight 1, so the wrappers split mPics's
			// space evenly and each one centres its fixed-size image.
			LinearLayout layout = new LinearLayout(getApplicationContext());
			LayoutParams wrapperParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1);
			layout.setLayoutParams(wrapperParams);
			layout.setGravity(Gravity.CENTER);
			layout.addView(imageView);
			mPics.addView(layout);
			ImageLoader.getInstance().displayImage(mShadowAssistant.getPictureList().get(i).getPicturePath(), imageView,
					getSmallImageOptions());
			pics[i] = mShadowAssistant.getPictureList().get(i).getPicturePath();
			layout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// The picture wall receives the full path array under the "pics" key.
					Bundle bundle = new Bundle();
					bundle.putStringArray("pics", pics);
					CommonFragmentActivity.startCommonActivity(getActivity(), UserPicWallFragment.class, true, bundle);
				}
			});
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// 初始化默认数据
		mShadowAssistant = (ShadowAssistant) getArguments().getSerializable("shadow");
		// 设置数据
		initdata();
	}

	@Override
	public String getHeaderTitle() {
		return "影子助手详情";
	}

	/**
	 * Builds each page when the pager asks for it, choosing the type by position from the SUBTAB
	 * constants.
	 */
	public class FragmentAdapter extends FragmentPagerAdapter {
		public FragmentAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			BaseFragment newFragment = null;
			switch (position) {
			case SUBTAB_DETAIL:
				newFragment = new ShadowInfoFragment();
				break;
			case SUBTAB_TAG:
				newFragment = new ShadowTagFragment();
				break;
			case SUBTAB_COMMENT:
				newFragment = new ShadowCommentFragment();
				break;
			}
			// Every page receives this fragment's arguments, so the info page can read the same
			// "shadow" entry.
			if (newFragment != null)
				newFragment.setArguments(getArguments());
			return newFragment;
		}

		@Override
		public int getCount() {
			return SUBTAB_COUNT;
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup arg0, int arg1) {
		// The null check skips check events that arrive before initViews has assigned the pager
		// and indicator. An id that matches no button is ignored.
		if (mViewPager != null && mIndicator != null) {
			if (arg1 == mRboDetail.getId()) {// 切换到影子详情界面
				mIndicator.setCurrentItem(SUBTAB_DETAIL);
			} else if (arg1 == mRboTag.getId()) {// 切换到影子标签界面
				mIndicator.setCurrentItem(SUBTAB_TAG);
			} else if (arg1 == mRboComment.getId()) {// 切换到影子评论界面
				mIndicator.setCurrentItem(SUBTAB_COMMENT);
			}
		}
	}

	/**
	 * 获取大头像图片类型
	 */
	public DisplayImageOptions getBigImageOptions() {
		// Built once. The loading, empty-URI and failure states all show the same default logo,
		// and images are cached in memory and on disk.
		if (mBigImageOptions == null) {
			mBigImageOptions = new DisplayImageOptions.Builder()
					.showImageOnLoading(
							ResUtils.getDrawableResIDByName(getApplicationContext(), "lg_common_logo_default"))
					.showImageForEmptyUri(
							ResUtils.getDrawableResIDByName(getApplicationContext(), "lg_common_logo_default"))
					.showImageOnFail(ResUtils.getDrawableResIDByName(getApplicationContext(), "lg_common_logo_default"))
					.cacheInMemory(true).cacheOnDisk(true).displayer(new FadeInBitmapDisplayer(500))
					.displayer(new RoundedBitmapDisplayer(180)).build();
		}
		return mBigImageOptions;
	}

	/**
	 * 获取小头像图片类型
	 */
	public DisplayImageOptions getSmallImageOptions() {
		// Same pattern as the big avatar, but with the small default logo and a rounding value of
		// 15 instead of 180.
		if (mSmallImageOptions == null) {
			mSmallImageOptions = new DisplayImageOptions.Builder()
					.showImageOnLoading(
							ResUtils.getDrawableResIDByName(getApplicationContext(),
									"lg_common_small_default_logo"))
					.showImageForEmptyUri(
							ResUtils.getDrawableResIDByName(getApplicationContext(),
									"lg_common_small_default_logo"))
					.showImageOnFail(
							ResUtils.getDrawableResIDByName(getApplicationContext(),
									"lg_common_small_default_logo"))
					.cacheInMemory(true).cacheOnDisk(true).displayer(new FadeInBitmapDisplayer(500))
					.displayer(new RoundedBitmapDisplayer(15)).build();
		}
		return mSmallImageOptions;
	}

	/**
	 * 获取头像背景图片类型
	 */
	public DisplayImageOptions getLogoBgImageOptions() {
		// Shows the detail background drawable while loading, for an empty URI and on failure, and
		// blurs the loaded picture with radius 20 through BlurBitmapDisplay.
		if (mLogoBgOptions == null) {
			mLogoBgOptions = new DisplayImageOptions.Builder()
					.showImageOnLoading(
							ResUtils.getDrawableResIDByName(getApplicationContext(),
									"lg_common_shadow_detail_bg"))
					.showImageForEmptyUri(
							ResUtils.getDrawableResIDByName(getApplicationContext(),
									"lg_common_shadow_detail_bg"))
					.showImageOnFail(
							ResUtils.getDrawableResIDByName(getApplicationContext(),
									"lg_common_shadow_detail_bg"))
					.cacheInMemory(true).cacheOnDisk(true).displayer(new FadeInBitmapDisplayer(500))
					.displayer(new BlurBitmapDisplay(20.0F)).build();
		}
		return mLogoBgOptions;
	}
}
