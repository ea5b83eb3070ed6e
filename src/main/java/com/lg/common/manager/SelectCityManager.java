/*
 * Shows a popup with a province list and a city list and reports the city the user taps. Province
 * and city data come from initCityDatas, read from the "CITYS" cache entry or fetched over the
 * network. The popup opens on a call to showCitySelector only if that data is already in memory.
 * Otherwise the call just starts loading and shows nothing, so the caller must call again once
 * loading has finished. The singleton keeps its adapters, data and the current selection between
 * shows. A city tap reports onResult; a dismiss without a choice reports onCancel.
 */
package com.lg.common.manager;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import com.lg.common.adapter.CityAdapter;
import com.lg.common.bean.AreaListResult;
import com.lg.common.callback.OnAreaListCallBack;
import com.lg.common.callback.OnRegionCallBack;
import com.lg.common.http.LgCommonHttpApi;
import com.lg.common.libary.cache.ACache;
import com.lg.common.libary.util.ResUtils;
import com.lg.common.libary.widget.XListView;

import java.util.List;
import java.util.Map;

public class SelectCityManager {

	private PopupWindow mPopupWindow;
	
	private OnSelectCityCallBack mOnSelectCityCallBack;
	
	public interface OnSelectCityCallBack{
		
		public void onCancel();
		
		public void onResult(String city);
		
	}

	private CityAdapter mProvinceAdapter;

	private CityAdapter mCityAdapter;

	private List<String> mProvinces;

	private Map<String, List<String>> mCityList;
	
	private List<String> mCitys;
	
	/**
	 * This is reset to null on each show and set by a city tap. The dismiss listener uses it to
	 * tell a choice from a cancel.
	 */
	private String mSelectCity;
	
	public static SelectCityManager mInstance;
	
	public List<String> getmProvinces() {
		return mProvinces;
	}

	public void setmProvinces(List<String> mProvinces) {
		this.mProvinces = mProvinces;
	}

	public Map<String, List<String>> getmCityList() {
		return mCityList;
	}

	public void setmCityList(Map<String, List<String>> mCityList) {
		this.mCityList = mCityList;
	}

	public static synchronized SelectCityManager getInstance() {
		if (mInstance == null) {
			mInstance = new SelectCityManager();
		}
		return mInstance;
	}
	
	public void showCitySelector(final Activity activity ,View v,int x, int y, final OnSelectCityCallBack cb){
		// Clearing this first keeps a choice from an earlier show from suppressing onCancel for
		// this one.
		mSelectCity = null;
		mOnSelectCityCallBack = cb;
		View contentView = LayoutInflater.from(activity.getApplicationContext()).inflate(ResUtils.getLayoutResIDByName(activity, "lg_common_select_city"), null);
		XListView listViewProvince = (XListView) contentView.findViewById(ResUtils.getIdResIDByName(activity, "lgc_listViewProvince"));
		XListView listViewCity = (XListView) contentView.findViewById(ResUtils.getIdResIDByName(activity, "lgc_listViewCity"));
		listViewProvince.setPullLoadEnable(false);
		listViewProvince.setPullRefreshEnable(false);
		listViewCity.setPullLoadEnable(false);
		listViewCity.setPullRefreshEnable(false);
		// Built only once; each show gives it the province list loaded by then.
		if(mProvinceAdapter == null){
			mProvinceAdapter = new CityAdapter(activity.getApplicationContext(),true);
		}
		mProvinceAdapter.setDatas(mProvinces);
		// With no city data loaded, this call starts loading without a callback and shows no
		// popup, so the caller gets neither onResult nor onCancel. A cache hit fills the data at
		// once, but the popup still waits for the next call.
		if(mCityList == null){
			initCityDatas(activity, null);
		}else{
			String province = LocationManager.getProvince(activity);
			String city = LocationManager.getCity(activity);
			// mCitys is null when the stored province is not a key, for example "" when no
			// location is cached.
			mCitys = mCityList.get(province);
			// Created only once; each show gives it the stored province's cities.
			if (mCityAdapter == null) {
				mCityAdapter = new CityAdapter(activity.getApplicationContext(),false);
			}
			mCityAdapter.setDatas(mCitys);
			mProvinceAdapter.setCurrentCity(province);
			mCityAdapter.setCurrentCity(city);
			listViewProvince.setAdapter(mProvinceAdapter);
			listViewCity.setAdapter(mCityAdapter);
			listViewProvince.setOnItemClickListener(mProvinceItemClickListener);
			listViewCity.setOnItemClickListener(mCityOnItemClickListener);
			mProvinceAdapter.notifyDataSetChanged();
			mCityAdapter.notifyDataSetChanged();
			
			// Each show creates a new window and replaces the field, so dismissing after a city
			// tap always acts on the latest one.
			mPopupWindow = new PopupWindow(contentView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
			mPopupWindow.setFocusable(true);
			mPopupWindow.setOutsideTouchable(false);
			mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
			mPopupWindow.showAtLocation(v, Gravity.NO_GRAVITY, x, y);
			// This fires on every dismiss, including the one after a city tap, which is why
			// mSelectCity is set before that dismiss.
			mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				
				@Override
				public void onDismiss() {
					// dismissed without a city having been chosen
					if(mSelectCity == null && mOnSelectCityCallBack!= null){
						mOnSelectCityCallBack.onCancel();
					}
				}
			});
		}
		
	}
	
	private AdapterView.OnItemClickListener mProvinceItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			// Tapped positions are one above the list index: with 3 provinces, positions 1 to 3
			// pass this check and map to indices 0 to 2.
			if(mProvinces != null && mProvinces.size() >= position){
				String province = mProvinces.get(position - 1);
				// Replacing mCitys makes later city taps index into the chosen province's cities.
				mCitys = mCityList.get(province);
                mCityAdapter.setDatas(mCitys);
		        mCityAdapter.notifyDataSetChanged();
			}
			
		}
	};
	
	private AdapterView.OnItemClickListener mCityOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			if(mCitys != null && mCitys.size() >= position && mOnSelectCityCallBack != null){
				
				String city = mCitys.get(position - 1);
				// The choice is recorded before onResult and dismiss, so the dismiss listener sees
				// it and skips onCancel.
				mSelectCity = city;
				
				mOnSelectCityCallBack.onResult(city);
				mPopupWindow.dismiss();
			}
		}
	};

	
	/**
	 * 初始化城市数据
	 *
	 */
	public void  initCityDatas(final Context context,final  OnRegionCallBack cb) {
		// A cached result is used as it is and cb runs synchronously. On a cache miss, cb runs
		// only after a non-null network result arrives.
		AreaListResult cityListResult =  (AreaListResult) ACache.get(context).getAsObject("CITYS");
		if(cityListResult!=null) {
			mProvinces = cityListResult.getProvinces();
			mCityList = cityListResult.getCityList();
			if(cb!=null) {
				cb.onRegion(mProvinces,mCityList);
			}
		}else {
			LgCommonHttpApi.requestCityList(new OnAreaListCallBack() {

				@Override
				public void onSuccess(AreaListResult areaListResult) {
					if(areaListResult!=null) {
						// initData runs before the lists are read, and the prepared object is what
						// gets cached, so cached copies are used without calling it again.
						areaListResult.initData();
						mProvinces = areaListResult.getProvinces();
						mCityList = areaListResult.getCityList();
						// 172800 seconds keeps the area list cached for 48 hours.
						ACache.get(context).put("CITYS",areaListResult,172800);
						if(cb!=null) {
							cb.onRegion(mProvinces,mCityList);
						}
					}
				}
			});
		}
		
			
	}
	
}
