/*
 * Shows a list of name strings in rows built from a layout looked up by name, and marks the row
 * whose name equals the current name as selected. Callers pass the list with setDatas and the
 * current name with setCurrentCity before the list draws. getView reuses a row's ViewHolder from
 * its tag. The holder reads the adapter's current name and its flag each time it binds a row, so
 * later changes show up on the next redraw.
 */
package com.lg.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lg.common.libary.util.ResUtils;

import java.util.List;

public class CityAdapter extends BaseAdapter {
	public LayoutInflater mLayoutInflater;
	private List<String> mDatas;
	private Context mContext;
	private String mCurrentCity;
	/**
	 * When true, each row shows the trailing more-icon; when false the icon is GONE and takes no
	 * space.
	 */
	public boolean mIsProOrCity = false;

	public CityAdapter(Context context, boolean isProOrCity) {
		super();
		mContext = context;
		mLayoutInflater = LayoutInflater.from(mContext);
		this.mIsProOrCity = isProOrCity;
	}

	/**
	 * Keeps the caller's list by reference and does not notify the list view, so triggering a
	 * refresh is up to the caller.
	 */
	public void setDatas(List<String> datas) {
		mDatas = datas;
	}

	public void setCurrentCity(String name) {
		this.mCurrentCity = name;
	}

	@Override
	public int getCount() {
		return (mDatas == null) ? 0 : mDatas.size();
	}

	@Override
	public String getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		// Only a new row is inflated and given a holder; a recycled row already carries one in its
		// tag, so the tag read below works on both paths.
		if (view == null) {
			view = mLayoutInflater
					.inflate(
							ResUtils.getLayoutResIDByName(mContext,
									"lg_common_city_item"), null);
			ViewHolder holder = new ViewHolder(view);
			view.setTag(holder);
		}
		ViewHolder holder = (ViewHolder) view.getTag();
		holder.setDatas(getItem(position));
		return view;
	}

	public class ViewHolder {
		public TextView tvName;
		public ImageView imgMore;
		public View mView;
		public ViewHolder(View mView) {
			tvName = (TextView) mView.findViewById(ResUtils
					.getIdResIDByName(mContext, "lgc_tvName"));
			imgMore = (ImageView) mView.findViewById(ResUtils
					.getIdResIDByName(mContext, "lgc_imgMore"));
			this.mView = mView.findViewById(ResUtils.getIdResIDByName(mContext, "lgc_rlView"));
		}

		public void setDatas(String str) {
			
			// Both branches are needed because rows are recycled: a row selected for the current
			// name must be cleared when it is rebound to another name. A null current name selects
			// no row.
			if(str.equals(mCurrentCity)) {
				mView.setSelected(true);
			} else {
				mView.setSelected(false);
			}
			tvName.setText(str);
			if (mIsProOrCity) {
				imgMore.setVisibility(View.VISIBLE);
			} else {
				imgMore.setVisibility(View.GONE);
			}
		}
	}

}
