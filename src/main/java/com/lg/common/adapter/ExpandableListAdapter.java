/*
 * Builds a three-group expandable contact list in which each group row shows an icon and each
 * group has one child row. The group index drives everything. getGroupType returns it, and
 * ViewGroupHolder picks the icon at that index. ViewChildHolder switches on it: it hides the first
 * child, shows a copyable number in the second, and shows an account that opens a QR-code screen
 * in the third. Holders are stored on rows under integer tag keys, so recycled rows skip the view
 * lookups.
 */
package com.lg.common.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.ClipboardManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lg.common.activity.CommonFragmentActivity;
import com.lg.common.fragment.common.QRCodeFragment;
import com.lg.common.libary.util.ResUtils;

public class ExpandableListAdapter extends BaseExpandableListAdapter {

	/**
	 * The three TYPE_ values double as group indexes, so they, GROUPS and the icon array in
	 * ViewGroupHolder must stay in step in length and order.
	 */
	public final int TYPE_COUNT = 3; 
	public final int TYPE_MOBILE = 0;
	public final int TYPE_QQ = 1;
	public final int TYPE_WX = 2;
	/**
	 * Its length sets the group count; the labels themselves are never drawn, because getGroupView
	 * only sets an icon.
	 */
	public String[] GROUPS = {"影子在线", "影子在线", "影子在线"};
	public Activity mContext;
	private LayoutInflater mLayoutInflater;

	public ExpandableListAdapter(Activity context) {
		this.mContext = context;
		mLayoutInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getGroupCount() {
		return GROUPS.length;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return GROUPS[groupPosition];
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return null;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return 0;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		ViewGroupHolder groupHolder;

		// A convertView without this tag key is treated as no view and a new row is inflated, so a
		// row built by other code is never cast to this holder.
		if(convertView != null && convertView.getTag(895768114) != null) {
			groupHolder = (ViewGroupHolder) convertView.getTag(895768114);
		} else {
			convertView = mLayoutInflater.inflate(ResUtils.getLayoutResIDByName(mContext, "lg_common_service_group_item"), null);
			groupHolder = new ViewGroupHolder(convertView);
			convertView.setTag(895768114, groupHolder);
		}
		groupHolder.setData(groupPosition);
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		ViewChildHolder childHolder;

		if(convertView != null && convertView.getTag(895768115) != null) {
			childHolder = (ViewChildHolder) convertView.getTag(895768115);
		} else {
			convertView = mLayoutInflater.inflate(ResUtils.getLayoutResIDByName(mContext, "lg_common_service_child_item"), null);
			childHolder = new ViewChildHolder(convertView);
			convertView.setTag(895768115, childHolder);
		}
		// Child content depends only on the group; childPosition is ignored because
		// getChildrenCount gives every group exactly one child.
		childHolder.setData(groupPosition);
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return 1;
	}

	@Override
	public int getGroupTypeCount() {
		return TYPE_COUNT; //返回3
	}

	/**
	 * 根据position获取Type类型
	 */
	@Override
	public int getGroupType(int groupPosition) {
		// Returning the index works only while positions run 0 to 2 and TYPE_COUNT is 3, since a
		// type must be below getGroupTypeCount; each group row is then recycled only for the same
		// group.
		return groupPosition;
	}

	public class ViewGroupHolder {
		private ImageView mImgGroupIcon;
		/**
		 * Resolved each time a holder is built; the order matches TYPE_MOBILE, TYPE_QQ, TYPE_WX,
		 * so setData(1) shows the qq icon.
		 */
		public Integer[] icons = {ResUtils.getDrawableResIDByName(mContext, "lg_common_mobile_icon"),
										ResUtils.getDrawableResIDByName(mContext, "lg_common_qq_icon"),
										ResUtils.getDrawableResIDByName(mContext, "lg_common_wx_icon")};
		public ViewGroupHolder(View view) {
			super();
			mImgGroupIcon = (ImageView) view.findViewById(ResUtils.getIdResIDByName(mContext, "lgc_imgGroupIcon"));
		}
		public void setData(int groupPosition) {
			mImgGroupIcon.setImageResource(icons[groupPosition]);
		}
	}

	public class ViewChildHolder {
		private View mView;
		private ImageView mImgServiceIcon;
		private ImageView mImgTdc;
		private TextView mTvTitle;
		private TextView mTvContent;
		public ViewChildHolder(View view) {
			super();
			mView = view;
			mImgServiceIcon = (ImageView) view.findViewById(ResUtils.getIdResIDByName(mContext, "lgc_imgServiceIcon"));
			mImgTdc = (ImageView) view.findViewById(ResUtils.getIdResIDByName(mContext, "lgc_imgTdc"));
			mTvTitle = (TextView) view.findViewById(ResUtils.getIdResIDByName(mContext, "lgc_tvTitle"));
			mTvContent = (TextView) view.findViewById(ResUtils.getIdResIDByName(mContext, "lgc_tvContent"));
		}
		public void setData(int groupPosition) {
			switch (groupPosition) {
			// Child rows share one recycle pool, so every case sets visibility explicitly: a row
			// hidden here becomes visible again if it is later rebound for another group.
			case TYPE_MOBILE:
				mView.setVisibility(View.GONE);
				mImgTdc.setVisibility(View.GONE);
				break;
			case TYPE_QQ:
				mView.setVisibility(View.VISIBLE);
				mTvTitle.setText("示例QQ号");
				mTvContent.setText("800000000");
				mImgServiceIcon.setImageResource(ResUtils.getDrawableResIDByName(mContext, "lg_common_qq_logo"));
				mImgTdc.setVisibility(View.GONE);
				// Reads the content text at click time, trims it, copies it to the clipboard and
				// confirms with a toast.
				mView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ClipboardManager clip=(ClipboardManager)mContext.getSystemService(Context.CLIPBOARD_SERVICE);  
						clip.setText(mTvContent.getText().toString().trim());
						Toast.makeText(mContext, "复制成功", Toast.LENGTH_LONG).show();
					}
				});
				break;
			case TYPE_WX:
				mView.setVisibility(View.VISIBLE);
				mTvTitle.setText("微信公众号");
				mTvContent.setText("example-account");
				mImgServiceIcon.setImageResource(ResUtils.getDrawableResIDByName(mContext, "lg_common_wx_logo"));
				mImgTdc.setVisibility(View.VISIBLE);
				mView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						// Tapping the row opens QRCodeFragment hosted by CommonFragmentActivity.
						CommonFragmentActivity.startCommonActivity(mContext, QRCodeFragment.class, true, null);
					}
				});
				break;
			default:
				break;
			}
		}
	}
}
