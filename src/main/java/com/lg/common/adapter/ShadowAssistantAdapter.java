/*
 * Lists ShadowAssistant records as rows with an avatar, a name and a birthday text. The
 * constructor takes the avatar's pixel size from a dimension resource and builds one image-loading
 * option set that all rows share. ViewHolder.setData asks Utils.createPriUrl for a URL with that
 * size as both width and height, then hands it to the global ImageLoader. Data comes in by
 * reference through setDatas and can be emptied with clearAllDatas.
 */
package com.lg.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lg.common.bean.ShadowAssistant;
import com.lg.common.libary.util.ResUtils;
import com.lg.common.util.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

public class ShadowAssistantAdapter extends CommonBaseAdapter {
	private LayoutInflater mLayoutInflater;
	private List<ShadowAssistant> mShadowAssistants;
	private Context mContext;
	/**
	 * Square avatar edge in pixels; the constructor replaces the 80 with the dimension resource
	 * value.
	 */
	private int mW_H = 80;
	private DisplayImageOptions mDIO;

	public ShadowAssistantAdapter(Context context) {
		super();
		mContext = context;
		mLayoutInflater = LayoutInflater.from(context);
		mW_H = mContext.getResources().getDimensionPixelSize(ResUtils.getDimenByName(mContext, "lg_common_dimen_eighty_seven"));
		// Built once and reused for every row: the default logo covers loading, an empty URI and
		// failure, and loaded images are cached in memory and on disk.
		mDIO = new DisplayImageOptions.Builder()
				.showImageOnLoading(ResUtils.getDrawableResIDByName(context, "lg_common_logo_default"))
				.showImageForEmptyUri(ResUtils.getDrawableResIDByName(context, "lg_common_logo_default"))
				.showImageOnFail(ResUtils.getDrawableResIDByName(context, "lg_common_logo_default"))
				.cacheInMemory(true).cacheOnDisk(true).displayer(
						new FadeInBitmapDisplayer(500)).displayer(
								new RoundedBitmapDisplayer(180)).build();
	}

	public void setDatas(List<ShadowAssistant> shadowAssistants) {
		mShadowAssistants = shadowAssistants;
	}

	/**
	 * Clears the stored list, which is the caller's own list object, so the caller sees it emptied
	 * too; getCount then returns 0.
	 */
	public void clearAllDatas() {
		if(mShadowAssistants != null) {
			mShadowAssistants.clear();
		}
	}

	@Override
	public int getCount() {
		return (mShadowAssistants == null) ? 0 : mShadowAssistants.size();
	}

	@Override
	public ShadowAssistant getItem(int position) {
		return mShadowAssistants.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row is inflated and tagged with its holder only once; recycled rows reuse that
		// holder, so the lookups in the ViewHolder constructor run once per row view.
		if(convertView == null) {
			convertView = mLayoutInflater.inflate(ResUtils.getLayoutResIDByName(mContext, "lg_common_shadow_data_item"), null);
			ViewHolder holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		}
		ViewHolder holder = (ViewHolder) convertView.getTag();
		holder.setData(mShadowAssistants.get(position));
		return convertView;
	}

	public class ViewHolder {
		public ImageView imgIcon;
		public TextView tvName;
		public TextView tvAge;
		public ViewHolder(View view) {
			tvName = (TextView) view.findViewById(ResUtils.getIdResIDByName(mContext, "lgc_tvName"));
			tvAge = (TextView) view.findViewById(ResUtils.getIdResIDByName(mContext, "lgc_tvAge"));
			imgIcon = (ImageView) view.findViewById(ResUtils.getIdResIDByName(mContext, "lgc_imgIcon"));
		}

		public void setData(ShadowAssistant shadowAssistant) {
			ImageLoader.getInstance().displayImage(Utils.createPriUrl(shadowAssistant.getPicture(),mW_H,mW_H), imgIcon, mDIO);
			tvName.setText(shadowAssistant.getNickname());
			// Shown exactly as getBirthday returns it, turned into text by String.valueOf; no age
			// is computed here.
			tvAge.setText(String.valueOf(shadowAssistant.getBirthday()));
		}
	}

}
