/*
 * Shows one paged list of shadow assistants of a fixed type (hot or new), fetched through
 * LgCommonHttpApi with the current city and filter fields. onActivityCreated sets up the
 * pull-to-refresh list and loads page 0. onRefresh and onLoadMore call obtianData again, and its
 * callback passes the rows to refreshtDatas. refreshtDatas clears mShadowAssistants on page 0,
 * appends on later pages, and rebinds the adapter. A parent screen sets the city and filters
 * through setCurrentCity and setScreeing, then calls obtianData(0, true). Tapping a row opens
 * ShadowDetailFragment for that assistant, and a bind event from the event bus finishes the
 * hosting activity.
 */
package com.lg.common.fragment.shadow;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.lg.common.activity.CommonFragmentActivity;
import com.lg.common.adapter.ShadowAssistantAdapter;
import com.lg.common.bean.ShadowAssistant;
import com.lg.common.bean.ShadowAssistantListResult;
import com.lg.common.callback.CommonEventBus;
import com.lg.common.callback.OnShadowAssistantListCallBack;
import com.lg.common.fragment.base.ProgressFragment;
import com.lg.common.http.LgCommonHttpApi;
import com.lg.common.libary.event.ManagedEventBus;
import com.lg.common.libary.http.RequestHandle;
import com.lg.common.libary.log.Log;
import com.lg.common.libary.util.ResUtils;
import com.lg.common.libary.widget.XListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class ShadowChoseDataFragment extends ProgressFragment implements XListView.IXListViewListener {
	public static final int TYPE_NEW = 1;
	public static final int TYPE_HOT = 2;
	public static final int TAG_REFRESH_DATA = 0x00;

	public XListView mXListView;
	public int mCurrentType = -1;
	
	/**
	 * Zero-based page number. Refresh or a pageIndex of 0 resets it, and each load-more raises it
	 * by one. refreshtDatas reads it to choose between clearing and appending.
	 */
	public int mPageIndex = 0;
	public int mPageSize = 10;
	/**
	 * Set when a page returns fewer than mPageSize rows; onLoadMore makes no request while it is
	 * true.
	 */
	public boolean isLastPage = false;
	
	/**
	 * Filter values sent with each request. An empty string means no filter for that field, and
	 * setScreeing stores "全部" as empty.
	 */
	private String mServiceDay = "";
	private String mServiceTime = "";
	private String mCurrentCity = "";
	private String mSex = "";
	private String mLanguage = "";
	
	RequestHandle mRequestHandle;
	private ShadowAssistantAdapter mShadowAssistantAdapter;
	private List<ShadowAssistant> mShadowAssistants = new ArrayList<ShadowAssistant>();
	
	public ShadowChoseDataFragment(int type) {
		mCurrentType = type;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setContentView(ResUtils.getLayoutResIDByName(getApplicationContext(), "lg_common_listview"));

		mXListView = (XListView) getContentView().findViewById(
				ResUtils.getIdResIDByName(getApplicationContext(), "lgc_listView"));
		mXListView.setPullLoadEnable(true);
		mXListView.setPullRefreshEnable(true);
		mXListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true));
		mXListView.setXListViewListener(this);
		mXListView.setOnItemClickListener(mOnItemClickListener);
		
		obtianData(mPageIndex, true);
		ManagedEventBus.getInstance().register(this);
	}

	public void obtianData(final int pageIndex, boolean isLoading) {
		obtianData(pageIndex, isLoading, false);
	}
	
	/**
	 * isLoading hides the content behind the progress view. isLoadMore stops an empty page from
	 * replacing the list with an error message.
	 */
	public void obtianData(final int pageIndex, boolean isLoading, final boolean isLoadMore) {
		if(isLoading) 
			setContentShown(false);
		
		// A reload from page 0 resets the counter, so refreshtDatas clears the old rows instead of
		// appending to them.
		if(pageIndex == 0) {
			mPageIndex = 0;
		}
		
		if(mCurrentCity.equals(""))
			mCurrentCity = "深圳市";
		
		// The earlier request handle is cancelled before a new one replaces it, so only one handle
		// is kept.
		if(mRequestHandle != null)
			mRequestHandle.cancel(true);
		
		mRequestHandle = LgCommonHttpApi.requestGetShadowList(mCurrentType, pageIndex, mPageSize, mCurrentCity,
				mServiceDay, mServiceTime, mSex, mLanguage, new OnShadowAssistantListCallBack() {
			@Override
			public void onSuccess(ShadowAssistantListResult slr) {
				if (!checkIsFinsih()) {
					Log.d("Common", "load shadow list success");

					if(slr != null && slr.getData() != null) {
						refreshtDatas(slr.getData(), isLoadMore);
					}
				}
			}

			@Override
			public void onFail(int statusCode, String msg) {
				super.onFail(statusCode, msg);

				if (!checkIsFinsih()) {
					setContentError(true, msg);
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();

				if (!checkIsFinsih()) {
					mXListView.stopRefresh();
					mXListView.stopLoadMore();
				}
			}
		});
	}
	
	public void refreshtDatas(final List<ShadowAssistant> shadowAssistants, boolean isLoadMore) {
		// With mPageSize 10, a page of 7 rows marks the last page and turns pull-up loading off. A
		// full page of 10 keeps it on.
		if(shadowAssistants == null || shadowAssistants.size() < mPageSize) {
			isLastPage = true;
			mXListView.setPullLoadEnable(false);
		}
		else {
			isLastPage = false;
			mXListView.setPullLoadEnable(true);
		}
		
		if(mShadowAssistantAdapter == null)
			mShadowAssistantAdapter = new ShadowAssistantAdapter(getActivity().getApplicationContext());
		
		if(mXListView.getAdapter() == null)
			mXListView.setAdapter(mShadowAssistantAdapter);
		
		// mPageIndex is 0 for the first load, a refresh and a parent-triggered reload, so those
		// replace the list; later pages append.
		if(mPageIndex == 0)
			mShadowAssistants.clear();
		
		if(shadowAssistants == null || shadowAssistants.size() == 0) {
			if(!isLoadMore) {
				// If no filter is set, an empty first page gets the no-service-in-city message; if
				// any filter is set, it gets the change-filters message. An empty load-more page
				// changes nothing.
				if(mServiceDay.equals("") && mServiceTime.equals("") && mLanguage.equals("") && mSex.equals(""))
					diposeFail("很抱歉,您所在的城市,暂时未开通影子助手服务,敬请期待");
				else 
					diposeFail("没有找到匹配的影子,请重新筛选");
			}
		}
		else {
			if(!getContentIsShow())
				setContentShown(true);
			
			mShadowAssistants.addAll(shadowAssistants);
			mShadowAssistantAdapter.setDatas(mShadowAssistants);
			mShadowAssistantAdapter.notifyDataSetChanged();
		}
	}
	
	public void diposeFail(String msg) {
		setContentError(true, msg);
	}

	public AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// position 0 is the list header
			if(position != 0 && position <= mShadowAssistants.size()) {
				// The header shifts positions by one: position 3 opens mShadowAssistants.get(2).
				// Positions beyond the list size are ignored by the check above.
				ShadowAssistant shadowAssistant = mShadowAssistants.get(position -1 );
				Bundle bundle = new Bundle();
				bundle.putSerializable("shadow", shadowAssistant);
				CommonFragmentActivity.startCommonActivity(getActivity(), ShadowDetailFragment.class, true, bundle);
			}
		}
	};

	public Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Messages arriving while the fragment is not added are dropped. TAG_REFRESH_DATA
			// carries a row list in obj and is rendered as a non-load-more result.
			if (!isAdded())
				return;

			switch (msg.what) {
			case TAG_REFRESH_DATA:
				refreshtDatas(msg.obj != null ? (List<ShadowAssistant>)msg.obj : null, false);
				break;
			}
		};
	};

	/**
	 * Receives bind events from ManagedEventBus between the register in onActivityCreated and the
	 * unregister in onDestroy; a non-null event finishes the activity.
	 */
	public void onEventMainThread(CommonEventBus.EventBusOnBindShadowCallback cb) {
		Log.d("Common", "EventBusOnChangeShadowCallBack,onEventMainThread callabck , cb is null:" + (cb == null));
		if(cb != null) {

			finishActivity();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		ManagedEventBus.getInstance().unregister(this);
		
		if (mShadowAssistants != null) {
			mShadowAssistants.clear();
			mShadowAssistants = null;
		}
	}
	
	@Override
	public void onRefresh() {
		mPageIndex = 0;
		obtianData(mPageIndex, false);
	}

	@Override
	public void onLoadMore() {
		// The page number rises only while more rows may exist, so pulling again after the last
		// page makes no request.
		if(!isLastPage) {
			mPageIndex++;
			obtianData(mPageIndex, false, true);
		}
	}
	
	public void setCurrentCity(String city) {
		mCurrentCity = city;
	}
	
	/**
	 * Stores the four filters but does not reload; the caller must call obtianData next. Each
	 * argument must be non-null because equals is called on it.
	 */
	public void setScreeing(String sex, String language, String serviceDay, String serviceTime) {
		mServiceDay = serviceDay;
		mServiceTime = serviceTime;
		mSex = sex;
		mLanguage = language;
		
		if(sex.equals("全部"))
			mSex = "";
		
		if(language.equals("全部"))
			mLanguage = "";
		
		if(serviceDay.equals("全部"))
			mServiceDay = "";
		
		if(serviceTime.equals("全部"))
			mServiceTime = "";
	}
}
