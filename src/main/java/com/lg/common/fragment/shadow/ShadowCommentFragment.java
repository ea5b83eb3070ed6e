/*
 * Shows the comments for one ShadowAssistant, read from the "shadow" argument, as a paged
 * pull-to-refresh list. obtianCommentData requests a page for that assistant's id. It hands
 * non-empty results, and any load-more result, to refreshtDatas, which appends them to
 * mShadowComments and rebinds the adapter. onRefresh clears the list and asks for page 0.
 * onLoadMore raises mPageIndex and asks for the next page, lowering it again if that request
 * fails.
 */
package com.lg.common.fragment.shadow;

import android.os.Bundle;

import com.lg.common.adapter.ShadowCommentAdapter;
import com.lg.common.bean.ShadowAssistant;
import com.lg.common.bean.ShadowCommentListResult;
import com.lg.common.callback.OnShadowCommentListCallBack;
import com.lg.common.fragment.base.ProgressFragment;
import com.lg.common.http.LgCommonHttpApi;
import com.lg.common.libary.log.Log;
import com.lg.common.libary.util.ResUtils;
import com.lg.common.libary.widget.XListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.List;

public class ShadowCommentFragment  extends ProgressFragment implements XListView.IXListViewListener {
	public XListView mXListView;
	
	public int mPageIndex = 0;
	public int mPageSize = 10;
	public boolean isLastPage = false;
	

	private ShadowCommentAdapter mShadowCommentAdapter;
	private List<ShadowCommentListResult.ShadowComment> mShadowComments = new ArrayList<ShadowCommentListResult.ShadowComment>();


	private ShadowAssistant mShadowAssistant;
	
	public ShadowCommentFragment() {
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

		// The arguments must hold a ShadowAssistant under "shadow"; its id is read on every
		// request.
		mShadowAssistant = (ShadowAssistant)getArguments().getSerializable("shadow");
		
		// Comments kept from an earlier view of this fragment are shown again without a request.
		// isAdd false stops them being added twice.
		if(mShadowComments.size() == 0)
			obtianCommentData(mPageIndex, true);
		else
			refreshtDatas(false, mShadowComments);
	}

	
	
	public void obtianCommentData(final int pageIndex, boolean isLoading) {
		obtianCommentData(pageIndex, isLoading, false);
	}
	
	public void obtianCommentData(final int pageIndex, boolean isLoading, final boolean isLoadMore) {
		if(isLoading) 
			setContentShown(false);
		
		if(pageIndex == 0) {
			mPageIndex = 0;
		}
		
		long shadowAssistantId = mShadowAssistant.getId();
		// The request sends mPageIndex, which equals pageIndex for every call made in this class.
		LgCommonHttpApi.requestFindShadowComment(mPageIndex, mPageSize, shadowAssistantId, new OnShadowCommentListCallBack() {
			@Override
			public void onSuccess(ShadowCommentListResult shadowCommentListResult) {
				if (!checkIsFinsih()) {
					Log.d("Common", "load shadow list success");

					// An empty first page shows a no-comments message. An empty load-more page
					// still goes to refreshtDatas, which only turns pull-up loading off.
					if(shadowCommentListResult != null && shadowCommentListResult.getData() != null && shadowCommentListResult.getData().size() != 0
							|| isLoadMore) {
						refreshtDatas(true, shadowCommentListResult == null ? null : shadowCommentListResult.getData());
					}
					else 
						setContentError(true, "暂无评论");
				}
			}

			@Override
			public void onFail(int statusCode, String msg) {
				super.onFail(statusCode, msg);

				if (!checkIsFinsih()) {
					// A failed next page keeps the loaded comments and is asked for again next time.
					if (isLoadMore) {
						// onLoadMore raised mPageIndex before the request, so lowering it here
						// points back at the failed page.
						mPageIndex--;
						showToast(msg);
					} else {
						setContentError(true, msg);
					}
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
	
	public void refreshtDatas(boolean isAdd, List<ShadowCommentListResult.ShadowComment> shadowComments) {
		// The last-page test counts the list passed in. On a rebind the whole kept list counts: 20
		// kept comments leave pull-up loading on, while 7 turn it off.
		if(shadowComments == null || shadowComments.size() < mPageSize) {
			isLastPage = true;
			mXListView.setPullLoadEnable(false);
		}
		else {
			isLastPage = false;
			mXListView.setPullLoadEnable(true);
		}
		
		if(mShadowCommentAdapter == null)
			mShadowCommentAdapter = new ShadowCommentAdapter(getApplicationContext());
		
		if(mXListView.getAdapter() == null)
			mXListView.setAdapter(mShadowCommentAdapter);
		
		if(shadowComments != null && shadowComments.size() != 0) {
			if(!getContentIsShow())
				setContentShown(true);
			
			if(isAdd) 
				mShadowComments.addAll(shadowComments);
			
			mShadowCommentAdapter.setDatas(mShadowComments);
			mShadowCommentAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void onRefresh() {
		mPageIndex = 0;
		
		// The list is cleared before the request, so page 0 replaces the old comments instead of
		// being appended to them.
		if(mPageIndex == 0)
			mShadowComments.clear();
		
		obtianCommentData(mPageIndex, false);
	}

	@Override
	public void onLoadMore() {
		if(!isLastPage) {
			mPageIndex++;
			obtianCommentData(mPageIndex, false, true);
		}
	}
}
