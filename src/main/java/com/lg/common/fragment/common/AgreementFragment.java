/*
 * Shows the text of a service agreement picked by an integer type. The text comes from a local
 * ACache entry keyed "Agreement_" plus the type when one exists; otherwise it is fetched through
 * LgCommonHttpApi and the response is cached. startAgreementFragment puts the type into the
 * argument Bundle and opens this fragment inside CommonFragmentActivity. onActivityCreated reads
 * the type back, inflates the layout, binds the text view, starts the load and then sets the
 * header title. The text view must be bound before reqeustAgreemen runs, because both the cached
 * path and the network path write into it.
 */
package com.lg.common.fragment.common;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.lg.common.activity.CommonFragmentActivity;
import com.lg.common.callback.OnStringCallback;
import com.lg.common.fragment.base.ProgressFragment;
import com.lg.common.http.LgCommonHttpApi;
import com.lg.common.libary.cache.ACache;
import com.lg.common.libary.util.ResUtils;
import com.lg.common.widget.Header;

import org.json.JSONObject;

public class AgreementFragment extends ProgressFragment{

	// 服务协议
	public static final int AGREEMEN_TYPE_REGISTER = 1;
	public static final int AGREEMEN_TYPE_SHADOW = 2;
	public static final int AGREEMEN_TYPE_DRIVER = 5;
	public static final String AGREEMEN_TYPE_KEY = "type";
	
	public TextView mTvAgreemen;
	public int mType = AGREEMEN_TYPE_REGISTER;
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		setContentView(ResUtils.getLayoutResIDByName(getApplicationContext(), "lg_common_agreemen"));
		mTvAgreemen = (TextView) getContentView().findViewById(ResUtils.getIdResIDByName(getApplicationContext(), "lgc_tvAgreemen"));
		
		// The key read here is the literal "AGREEMEN_TYPE_KEY", the same one
		// startAgreementFragment writes. If the key is absent, getInt yields 0, which falls to the
		// default header title.
		mType = getArguments().getInt("AGREEMEN_TYPE_KEY");
		
		reqeustAgreemen();
		
		mHeader = (Header) getContentView().findViewById(ResUtils.getIdResIDByName(getApplicationContext(), "lgc_header"));
		
		// Only the driver type (5) gets its own title; types 1, 2 and any other value use
		// getHeaderTitle.
		switch (mType) {
		case AGREEMEN_TYPE_DRIVER:
			if(mHeader != null){
				mHeader.setTitle("委托代驾服务协议");
			}
			break;

		default:
			if(mHeader != null){
				mHeader.setTitle(getHeaderTitle());
			}
			break;
		}
	}

	public static void startAgreementFragment(Activity activity, int type) {
		Bundle args = new Bundle();
		args.putInt("AGREEMEN_TYPE_KEY", type);
		CommonFragmentActivity.startCommonActivity(activity, AgreementFragment.class, true, args);
	}

	public void reqeustAgreemen() {
		// A cached entry skips the network entirely; for type 5 the key is "Agreement_5".
		JSONObject json = ACache.get(getActivity()).getAsJSONObject("Agreement_"+mType);
		if(json != null){
			// Content is marked shown before parsing, so a cached entry without data or detailInfo
			// leaves an empty text view rather than an error state.
			setContentShown(true);
			try {
				JSONObject data = json.getJSONObject("data");
				if(data != null){
					mTvAgreemen.setText(data.getString("detailInfo"));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			LgCommonHttpApi.requestAgreement(mType, new OnStringCallback() {
				@Override
				public void onSuccess(String response) {
					// A null or empty body is reported as not found without any parsing.
					if (response == null || response.equals("")) {
						setContentError(true, "没有找到服务协议");
						return;
					}
					try {
						JSONObject json = new JSONObject(response);
						JSONObject data = json.getJSONObject("data");
						// Only a response that parses and contains data is cached, and only after
						// it is displayed. The lifetime is 10*24*60*60 = 864000 seconds. The whole
						// object is stored so that the cached branch can read data the same way.
						if(data != null){
							setContentShown(true);
							mTvAgreemen.setText(data.getString("detailInfo"));
							
							//缓存10天
							ACache.get(getActivity()).put("Agreement_"+mType, json, 10*24*60*60);
						}
					} catch (Exception e) {
						e.printStackTrace();
						// Malformed JSON or a missing data or detailInfo field ends here and shows
						// the same not-found error as an empty body.
						setContentError(true, "没有找到服务协议");
					}
				}
	
				@Override
				public void onFail(int statusCode, String msg) {
					super.onFail(statusCode, msg);
					// Request failures show the message supplied by the callback.
					setContentError(true, msg);
				}
	
				@Override
				public void onFinish() {
					super.onFinish();
				}
			});
		}
	}

	@Override
	public String getHeaderTitle() {
		return "来过服务协议";
	}
}
