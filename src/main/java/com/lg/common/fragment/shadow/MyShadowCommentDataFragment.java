/*
 * Shows a paged list of comments about the user's shadow assistant, taken from UserManager's
 * shadow bind, with pull-to-refresh and pull-to-load-more on an XListView. mShadowComments
 * accumulates the loaded pages and is rebound to one adapter. mPageIndex, mPageSize and isLastPage
 * decide what the next request asks for and whether load-more stays enabled. A refresh, or an
 * EventBusOnCommentCallBack arriving on the bus, clears the list and starts again from page 0. The
 * evaluate button opens MyShadowEvaluateFragment.
 */
package com.lg.common.fragment.shadow;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.lg.common.activity.CommonFragmentActivity;
import com.lg.common.adapter.ShadowCommentAdapter;
import com.lg.common.bean.ShadowAssistant;
import com.lg.common.bean.ShadowBind;
import com.lg.common.bean.ShadowCommentListResult;
import com.lg.common.callback.CommonEventBus;
import com.lg.common.callback.OnShadowCommentListCallBack;
import com.lg.common.fragment.base.ProgressFragment;
import com.lg.common.http.LgCommonHttpApi;
import com.lg.common.libary.event.ManagedEventBus;
import com.lg.common.libary.log.Log;
import com.lg.common.libary.util.ResUtils;
import com.lg.common.libary.widget.XListView;
import com.lg.common.manager.UserManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 描述：影子评论
 * 
 */
public class MyShadowCommentDataFragment extends ProgressFragment implements XListView.IXListViewListener {

	public XListView mXListView;

	private Button mBtnEvaluate;

	public int mPageIndex = 0;
	public int mPageSize = 10;
	public boolean isLastPage = false;

	private ShadowCommentAdapter mShadowCommentAdapter;

	private ShadowAssistant mShadowAssistant;

	private List<ShadowCommentListResult.ShadowComment> mShadowComments = new ArrayList<ShadowCommentListResult.ShadowComment>();

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		setContentView(ResUtils.getLayoutResIDByName(getApplicationContext(), "lg_common_fragment_shadow_commentdata"));

		mXListView = (XListView) getContentView().findViewById(ResUtils.getIdResIDByName(getApplicationContext(), "lgc_listView"));
		mXListView.setPullLoadEnable(true);
		mXListView.setPullRefreshEnable(true);
		mXListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true));
		mXListView.setXListViewListener(this);

		mBtnEvaluate = (Button) getContentView().findViewById(ResUtils.getIdResIDByName(getApplicationContext(), "lgc_btnEvaluate"));

		// Assumes a logged-in user whose shadow bind exists; the mShadowAssistant set here
		// supplies the id for every later request.
		ShadowBind shadowBind = UserManager.getInstance().getUserInfo().getShadowBind();

		mShadowAssistant = shadowBind.getShadowAssistant();

		// An empty list triggers the first fetch behind the progress state; otherwise the kept
		// comments are rebound with isAdd false, so they are not appended a second time.
		if (mShadowComments.size() == 0) {
			obtianCommentData(mPageIndex, true);
		} else {
			refreshtDatas(false, mShadowComments);
		}

		mBtnEvaluate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				CommonFragmentActivity.startCommonActivity(getActivity(), MyShadowEvaluateFragment.class, true, null);
			}
		});

		ManagedEventBus.getInstance().register(this);
	}

	public void obtianCommentData(int pageIndex, boolean isLoading) {
		obtianCommentData(pageIndex, isLoading, false);
	}

	public void obtianCommentData(int pageIndex, boolean isLoading, final boolean isLoadMore) {

		if (isLoading) {
			setContentShown(false);
		}

		// The request always sends the field mPageIndex. The pageIndex argument only matters when
		// it is 0, where it resets the field, which is why onLoadMore advances the field before
		// calling.
		if (pageIndex == 0) {
			mPageIndex = 0;
		}
		long shadowAssistantId = mShadowAssistant.getId();
		LgCommonHttpApi.requestFindShadowComment(mPageIndex, mPageSize, shadowAssistantId, new OnShadowCommentListCallBack() {
			@Override
			public void onSuccess(ShadowCommentListResult shadowCommentListResult) {
				// Results are ignored once checkIsFinsih() returns true, so no views are touched
				// after that point.
				if (!checkIsFinsih()) {
					Log.d("Common", "load shadow list success");
					// An empty first page only reveals the content area. An empty or null
					// load-more page still goes to refreshtDatas, which marks the last page and
					// disables load-more without changing the list.
					if (!isLoadMore && (shadowCommentListResult == null || shadowCommentListResult.getData() == null || shadowCommentListResult.getData().size() == 0)) {
						setContentShown(true);
					} else {
						refreshtDatas(true, shadowCommentListResult == null ? null : shadowCommentListResult.getData());
					}
				}
			}

			@Override
			public void onFail(int statusCode, String msg) {
				super.onFail(statusCode, msg);
				if (!checkIsFinsih()) {
					// A failed next page keeps the loaded comments and is asked for again next time.
					if (isLoadMore) {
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
		// A page shorter than mPageSize marks the end: with mPageSize 10, a page of 7 sets
		// isLastPage and turns off pull-to-load, while a full page of 10 keeps it on.
		if (shadowComments == null || shadowComments.size() < mPageSize) {
			isLastPage = true;
			mXListView.setPullLoadEnable(false);
		} else {
			isLastPage = false;
			mXListView.setPullLoadEnable(true);
		}

		if (mShadowCommentAdapter == null) {
			mShadowCommentAdapter = new ShadowCommentAdapter(getApplicationContext());
		}
		// The adapter is created once and attached only when the list has none, so repeated calls
		// reuse it.
		if (mXListView.getAdapter() == null) {
			mXListView.setAdapter(mShadowCommentAdapter);
		}

		if (shadowComments != null && shadowComments.size() != 0) {
			if (!getContentIsShow()) {
				setContentShown(true);
			}
			// Only isAdd true appends. With false, the current list is just pushed to the adapter
			// again, which is how kept comments are redrawn.
			if (isAdd) {
				mShadowComments.addAll(shadowComments);
			}
			mShadowCommentAdapter.setDatas(mShadowComments);
			mShadowCommentAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onRefresh() {
		// The list is cleared before the request, so it starts empty even if the refresh then
		// fails and shows the error state.
		mPageIndex = 0;
		if (mPageIndex == 0) {
			mShadowComments.clear();
		}
		obtianCommentData(mPageIndex, false);

	}

	@Override
	public void onLoadMore() {
		// Ignored after the last page; otherwise the field is advanced first, because
		// obtianCommentData sends the field rather than its argument.
		if (!isLastPage) {
			mPageIndex++;
			obtianCommentData(mPageIndex, false, true);
		}
	}

	/**
	 * 
	 * 收到评论事件后从第一页重新加载评论
	 * 
	 * @param cb
	 */
	public void onEventMainThread(CommonEventBus.EventBusOnCommentCallBack cb) {

		Log.d("Common", "EventBusOnChangeShadowCallBack,onEventMainThread callabck , cb is null:" + (cb == null));

		if (cb != null) {
			// Same reset as onRefresh, applied only when a non-null event arrives.
			mPageIndex = 0;
			if (mPageIndex == 0) {
				mShadowComments.clear();
			}
			obtianCommentData(mPageIndex, false);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		ManagedEventBus.getInstance().unregister(this);
	}

}
