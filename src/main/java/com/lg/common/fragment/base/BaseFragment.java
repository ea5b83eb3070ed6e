/*
 * Base for fragments that inflate a layout chosen by the subclass, set an optional header title,
 * show and dismiss a modal loading dialog, and post toasts. onCreateView inflates
 * getContainerView(), looks up the header and then calls initViews; onActivityCreated later fills
 * the title from getHeaderTitle. The single mDialog field is shared by the show and stop methods
 * and by the lifecycle hooks that dismiss it. Messages sent through mBaseHandler either toast the
 * text of MESSAGE_REQUEST_FAIL or dismiss the dialog for MESSAGE_STOP_LOADING. onResume and
 * onPause report page start and end to MobclickAgent under the runtime class name.
 */
package com.lg.common.fragment.base;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.lg.common.activity.CommonFragmentActivity;
import com.lg.common.libary.LGCommonApplication;
import com.lg.common.libary.util.ResUtils;
import com.lg.common.widget.Header;
import com.lg.swipeback.SwipeBackActivity;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseFragment extends Fragment {
	protected View mView;
	public Header mHeader;
	public AlertDialog mDialog;

	public static final String TAG = "Common";
	public static final int MESSAGE_REQUEST_FAIL = 0x3599;
	public static final int MESSAGE_TIME_OUT = 0x3588;
	public static final int MESSAGE_STOP_LOADING = 0x3600;

	/**
	 * 主基线程
	 */
	private Handler mBaseHandler = new Handler() {
		// The no-argument Handler runs this on the looper of the thread that created the fragment;
		// MESSAGE_TIME_OUT and any other code reach default and do nothing.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MESSAGE_REQUEST_FAIL:
				// obj is cast to String, so senders of MESSAGE_REQUEST_FAIL must pass the toast
				// text as a String.
				Toast.makeText(getApplicationContext(), (String) msg.obj,
						Toast.LENGTH_LONG).show();
				break;
			case MESSAGE_STOP_LOADING:
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
				break;
			default:
				break;
			}
		};
	};

	/**
	 * 获取容器层Fragment
	 * 
	 * @return
	 */
	protected int getContainerView() {
		// Subclasses override this to supply the layout id that onCreateView inflates.
		return View.NO_ID;
	}

	protected void initViews(View view) {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(getContainerView(), null);
		// The header id is resolved by name at runtime; if the layout has no such view, mHeader
		// stays null, and onActivityCreated checks for that.
		mHeader = (Header) mView.findViewById(ResUtils.getIdResIDByName(getApplicationContext(), "lgc_header"));
		initViews(mView);
		return mView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		if (mHeader != null) {
			mHeader.setTitle(getHeaderTitle());
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Dismissing here keeps the loading dialog from outliving the fragment.
		stopGlobalLoading();
	}

	/**
	 * 显示toast
	 * 
	 * @param "message
	 *            string"
	 */
	public void showToast(String msg) {
		// No toast is shown once the fragment is detached or its activity is finishing.
		if (null != getActivity() && !getActivity().isFinishing()) {
			Toast toast = Toast.makeText(getActivity(), msg, 2000);
			toast.show();
		}
	}

	/**
	 * 显示toast
	 * 
	 * @param StringId
	 */
	public void showToast(int StringID) {
		showToast(getResources().getString(StringID));
	}

	/**
	 * 全局等待
	 */
	public void showGlobalLoading(String text) {
		// Any failure while building the dialog, such as a null activity or a missing resource, is
		// printed and ignored, so the caller gets no loading dialog and no error.
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(
					new ContextThemeWrapper(getActivity(), ResUtils.getStyleIDByName(getApplicationContext(), "LG_Common_CommonDialog")));
			// This replaces mDialog without dismissing any earlier dialog; only the no-argument
			// overload stops the old one first.
			mDialog = builder.create();
			mDialog.setCancelable(false);
			mDialog.setCanceledOnTouchOutside(false);
			mDialog.show();
			Window window = mDialog.getWindow();
			// The content view is set after show(), because show() builds the dialog's own
			// content, which would otherwise replace this layout.
			window.setContentView(ResUtils.getLayoutResIDByName(getApplicationContext(),"lg_common_loading_progress_dialog"));
	
			TextView textView = (TextView) window.findViewById(ResUtils.getIdResIDByName(getApplicationContext(),"lgc_loading_progress_dialog_text"));
			textView.setText(text);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 全局等待
	 */
	public void showGlobalLoading() {
		// A loading dialog still showing is closed first, so none is left behind.
		stopGlobalLoading();
		showGlobalLoading("请稍后");
	}
	
	/**
	 * 停止全局等待
	 */
	public void stopGlobalLoading() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns true for every key; subclasses override this to decide per key.
		return true;
	}

	/**
	 * 发送异常消息
	 * 
	 * @param what
	 * @param obj
	 */
	public void sendErrorMessage(int what, Object obj) {
		// The message goes to mBaseHandler, so the toast or dismissal happens on that handler's
		// thread rather than the caller's.
		Message msg = new Message();
		msg.what = what;
		msg.obj = obj;
		mBaseHandler.sendMessage(msg);
	}

	/**
	 * 向某个handler发送消息
	 * 
	 * @param handler
	 * @param what
	 * @param obj
	 */
	public void sendMessage(Handler handler, int what, Object obj) {
		Message msg = new Message();
		msg.what = what;
		msg.obj = obj;
		handler.sendMessage(msg);
	}

	public Context getApplicationContext() {
		// While the fragment is detached, the application singleton supplies the context, so
		// resource lookups still work.
		if(getActivity() == null){
			return LGCommonApplication.getInstance().getApplicationContext();
		}else{
			return getActivity().getApplicationContext();
		}
	}

	/**
	 * 获取头部标题
	 * 
	 * @return
	 */
	public String getHeaderTitle() {
		return "";
	}

	public boolean checkIsFinsih() {
		// Counts as finished when the fragment has no activity or the activity is finishing.
		if (getActivity() == null || getActivity().isFinishing()) {
			return true;
		}
		return false;
	}

	@Override
	public void onDestroyOptionsMenu() {
		super.onDestroyOptionsMenu();
		// 清除等待框
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}

	/**
	 * Finish当前Activity
	 */
	public void finishActivity() {
		// A CommonFragmentActivity host is finished through
		// SwipeBackActivity.scrollToFinishActivity, and any other host through finish();
		// getActivity() must not be null here.
		if (getActivity() instanceof CommonFragmentActivity) {
			((SwipeBackActivity) getActivity()).scrollToFinishActivity();
		} else {
			getActivity().finish();
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		/**********************统计相关***************************/
		MobclickAgent.onPageStart(getClassName()); // 统计页面
		/**********************************************************/
	}

	@Override
	public void onPause() {
		super.onPause();
		/**********************统计相关***************************/
		MobclickAgent.onPageEnd(getClassName()); // 统计页面
		/**********************************************************/
	}
	
	public String getClassName() {
		// The fully qualified name of the runtime subclass, so each fragment type is reported as
		// its own page in onPageStart and onPageEnd.
		return getClass().getName();
	}
}
