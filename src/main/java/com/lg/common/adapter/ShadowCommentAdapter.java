/*
 * Lists comments as rows showing a masked customer name, a time and the comment text. Rows are
 * inflated once and reuse a ViewHolder stored in their tag. setData masks the customer so that
 * only the first and last characters show, with a fixed run of asterisks between them. The list is
 * held by reference, and clearAllDatas empties that same list.
 */
package com.lg.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lg.common.bean.ShadowCommentListResult.ShadowComment;
import com.lg.common.libary.util.ResUtils;

import java.util.List;

public class ShadowCommentAdapter extends CommonBaseAdapter {
	private Context mContext;
	private LayoutInflater mLayoutInflater;
	private List<ShadowComment> mShadowComments;

	public ShadowCommentAdapter(Context context) {
		super();
		this.mContext = context;
		mLayoutInflater = LayoutInflater.from(context);
	}

	public void setDatas(List<ShadowComment> shadowComments) {
		mShadowComments = shadowComments;
	}

	/**
	 * Empties the caller's list in place; the adapter does not notify the view, so the caller must
	 * refresh it.
	 */
	public void clearAllDatas() {
		if(mShadowComments != null) {
			mShadowComments.clear();
		}
	}

	@Override
	public int getCount() {
		return (mShadowComments == null) ? 0 : mShadowComments.size();
	}

	@Override
	public ShadowComment getItem(int position) {
		return mShadowComments.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if(convertView == null) {
			convertView = mLayoutInflater.inflate(ResUtils.getLayoutResIDByName(mContext, "lg_common_comment_item"), null);
			ViewHolder holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		}
		ViewHolder holder = (ViewHolder) convertView.getTag();
		holder.setData(mShadowComments.get(position));
		return convertView;
	}
	
	public class ViewHolder {
		public TextView tvId;
		public TextView tvTime;
		public TextView tvContent;
		/**
		 * A fixed six-asterisk run, so the masked text never reveals the length of the name.
		 */
		public String mask = "******";
		public ViewHolder(View view) {
			tvId = (TextView) view.findViewById(ResUtils.getIdResIDByName(mContext, "lgc_tvId"));
			tvTime = (TextView) view.findViewById(ResUtils.getIdResIDByName(mContext, "lgc_tvTime"));
			tvContent = (TextView) view.findViewById(ResUtils.getIdResIDByName(mContext, "lgc_tvContent"));
		}
		
		public void setData(ShadowComment shadowComment) {
			String customer = shadowComment.getCustomer();
			// Mask the customer name, keeping only its first and last character
			if(customer.length() >= 1) {
				// For "Alice" this gives "A******e"; a one-character name repeats that character
				// at both ends, so "A" gives "A******A", and an empty name shows only the
				// asterisks.
				String first = customer.substring(0, 1);
				String last = customer.substring(customer.length()-1, customer.length());
				tvId.setText(first+mask+last);
			} else {
				tvId.setText(mask);
			}
			tvTime.setText(shadowComment.getCommentTime());
			tvContent.setText(shadowComment.getComment());
		}
	}

}
