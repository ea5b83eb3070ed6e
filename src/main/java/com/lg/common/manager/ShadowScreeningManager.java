/*
 * Shows a filter popup with four criteria: sex, language, service day and service time. Tapping a
 * criterion row opens a CommonScreeingDialog with that row's options and hands it the row's text
 * view. The confirm button reports the four texts on screen to the callback, stores them as the
 * starting values for the next show and closes the popup. The reset button sets the four texts to
 * "全部" without storing anything. The singleton keeps the last confirmed values, the current views
 * and the activity between shows; the row listener uses the views and activity that the latest
 * show stored.
 */
package com.lg.common.manager;

import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lg.common.libary.util.ResUtils;
import com.lg.common.widget.CommonScreeingDialog;

public class ShadowScreeningManager {

	private PopupWindow mPopupWindow;

	public static ShadowScreeningManager mInstance;

	public View mView;

	/**
	 * This is set on each show and used by mOnClickListener to build its dialog.
	 */
	public FragmentActivity mActivity;

	public View mRlSex;

	public TextView mTvSex;

	public View mRlLanguage;

	public TextView mTvLanguage;

	public View mRlServiceDay;

	public TextView  mTvServiceDay;

	public View mRlServiceTime;

	public TextView mTvServiceTime;

	public Button mBtnReset;

	public Button mBtnAffirm;

	public interface OnScreeingResultCallBack{
		public void onScreeingResult(String sex,String Language,String busnessTime,String serveTime);
	}

	/**
	 * Each option list starts with "全部", the value used at startup and by reset.
	 */
	final String[] itemsSex = { "全部", "男", "女"};

	final String[] itemsLanguage = { "全部", "普通话", "粤语", "英语","日语"};

	final String[] itemsBusniessTime = { "全部", "周一", "周二", "周三","周四","周五","周六","周日"};

	final String[] itemsServeTime = { "全部", "早10点-晚22点", "早10点-凌晨2点", "24小时不间断"};

	/**
	 * These are the last confirmed values. Only the confirm button updates them, so closing the
	 * popup without confirming keeps the earlier values for the next show.
	 */
	private String mServiceDay = "全部";
	private String mServiceTime = "全部";
	private String mSex = "全部";
	private String mLanguage = "全部";

	public static synchronized ShadowScreeningManager getInstance() {
		if (mInstance == null) {
			mInstance = new ShadowScreeningManager();
		}
		return mInstance;
	}

	public void showScreeningSelector(final FragmentActivity activity ,View v,int x, int y, final OnScreeingResultCallBack cb){
		mView = v;
		mActivity =activity;
		 DisplayMetrics mDisplayMetrics = new DisplayMetrics();
	     activity.getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
	     // The screen width is used below to place the popup against the right edge.
	     int screenWidth = mDisplayMetrics.widthPixels;
		View contentView = LayoutInflater.from(activity.getApplicationContext()).inflate(ResUtils.getLayoutResIDByName(activity, "lg_common_shadow_screeing"), null);

		mRlSex = contentView.findViewById(ResUtils.getIdResIDByName(activity, "lgc_rlSex"));
		mRlLanguage = contentView.findViewById(ResUtils.getIdResIDByName(activity, "lgc_rlLanguage"));
		mRlServiceDay = contentView.findViewById(ResUtils.getIdResIDByName(activity, "lgc_rlServiceDay"));
		mRlServiceTime = contentView.findViewById(ResUtils.getIdResIDByName(activity, "lgc_rlServiceTime"));
		
		mTvSex = (TextView) contentView.findViewById(ResUtils.getIdResIDByName(activity, "lgc_tvSex"));
		mTvLanguage = (TextView) contentView.findViewById(ResUtils.getIdResIDByName(activity, "lgc_tvLanguage"));
		mTvServiceDay = (TextView) contentView.findViewById(ResUtils.getIdResIDByName(activity, "lgc_tvServiceDay"));
		mTvServiceTime = (TextView) contentView.findViewById(ResUtils.getIdResIDByName(activity, "lgc_tvServiceTime"));
		
		mBtnAffirm = (Button) contentView.findViewById(ResUtils.getIdResIDByName(activity, "lgc_btnAffirm"));
		mBtnReset = (Button) contentView.findViewById(ResUtils.getIdResIDByName(activity, "lgc_btnReset"));

		mTvSex.setText(mSex);
		mTvLanguage.setText(mLanguage);
		mTvServiceDay.setText(mServiceDay);
		mTvServiceTime.setText(mServiceTime);
		

		mRlSex.setOnClickListener(mOnClickListener);
		mRlLanguage.setOnClickListener(mOnClickListener);
		mRlServiceDay.setOnClickListener(mOnClickListener);
		mRlServiceTime.setOnClickListener(mOnClickListener);
			
		mPopupWindow = new PopupWindow(contentView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(false);
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		// The x argument is ignored. The left edge is the screen width minus the popup's width
		// dimension, so a 1080 px screen and an 822 px dimension put it at 258.
		int mContentViewWidth = activity.getResources().getDimensionPixelSize(ResUtils.getDimenByName(activity, "lg_common_dimen_twoHundred_seventyFour"));
		mPopupWindow.showAtLocation(v, Gravity.NO_GRAVITY, screenWidth-mContentViewWidth, y);
		mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {

			}
		});
		
		mBtnAffirm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(cb != null){
					// The reported and stored values are read from the text views, so whatever
					// they show at this moment counts, including a reset that was not yet
					// confirmed.
					cb.onScreeingResult(mTvSex.getText().toString(), mTvLanguage.getText().toString(),mTvServiceDay.getText().toString(),mTvServiceTime.getText().toString() );
				}
				mServiceDay = mTvServiceDay.getText().toString();
				mSex = mTvSex.getText().toString();
				mLanguage = mTvLanguage.getText().toString();
				mServiceTime = mTvServiceTime.getText().toString();
				mPopupWindow.dismiss();
			}
		});
		
		mBtnReset.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Reset changes only the displayed texts; if the popup closes without confirming,
				// the stored values stay as they were.
				String all = "全部";
				mTvSex.setText(all);
				mTvLanguage.setText(all);
				mTvServiceDay.setText(all);
				mTvServiceTime.setText(all);
			}
		});
		
	}

	
	public View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			
			// Each row tap builds a new dialog with a style found by name.
			final CommonScreeingDialog commonScreeingDialog = new CommonScreeingDialog(mActivity,ResUtils.getStyleIDByName(mActivity,"LG_Common_CommonDialog"));
			TextView mTextView = null;
			// The clicked view's id is compared with the four rows' ids; if none match, mTextView
			// stays null when handed to the dialog.
			if(v.getId()==mRlSex.getId()) {
				commonScreeingDialog.setData(itemsSex, true);
				mTextView = mTvSex;
			}else if(v.getId()==mRlLanguage.getId()){
				commonScreeingDialog.setData(itemsLanguage, false);
				mTextView = mTvLanguage;
			}else if(v.getId()==mRlServiceTime.getId()){
				commonScreeingDialog.setData(itemsServeTime, true);
				mTextView = mTvServiceTime;
			}else if(v.getId()==mRlServiceDay.getId()){
				commonScreeingDialog.setData(itemsBusniessTime, false);
				mTextView = mTvServiceDay;
			}
			commonScreeingDialog.show();
			
			// The callback body is empty, so the text view passed in is the only link between the
			// dialog and this popup's row.
			commonScreeingDialog.setOnAffirmListener(mTextView, new CommonScreeingDialog.OnScreeingCallBack() {

				@Override
				public void onResult(String content) {

				}
				
			});
		}
	};
	
}
