/*
 * Hosts the shadow label page inside the shared shadow header layout and retitles the header when
 * the label data page switches modes. It registers on ManagedEventBus in initViews and unregisters
 * in onDestroy, so it receives events only while it exists.
 */
package com.lg.common.fragment.shadow;

import android.os.Bundle;
import android.view.View;

import com.lg.common.callback.CommonEventBus;
import com.lg.common.libary.event.ManagedEventBus;
import com.lg.common.libary.log.Log;
import com.lg.common.libary.util.ResUtils;

/**
 * 我的影子标签
 */
public class MyShadowLabelFragment extends ShadowBaseFragment {

	@Override
	public void onActivityCreated(Bundle bundle) {
		super.onActivityCreated(bundle);
	}
	 
	@Override
	protected int getContainerView() {
		return ResUtils.getLayoutResIDByName(this.getApplicationContext(), "lg_common_fragment_shadow_label");
	}
	
	@Override
	protected void initViews(View view) {
		super.initViews(view);
		//注册事件
		ManagedEventBus.getInstance().register(this);
	}

	@Override
	public void onDestroy() {
		 super.onDestroy();
		 ManagedEventBus.getInstance().unregister(this);
	}

	@Override
	public String getHeaderTitle() {
		return "影子标签";
	}
	
	/**
	 * True sets the title to "贴标签" and false restores getHeaderTitle(); nothing happens when the
	 * event or mHeader is null.
	 */
	public void onEventMainThread(CommonEventBus.EventBusRefreshTitleCallback cb) {
		Log.d("Common","EventBusOnChangeShadowCallBack,onEventMainThread callabck , cb is null:"+(cb==null));
		if(cb!=null&&mHeader!=null){
			if(cb.isStickLabel()){
				mHeader.setTitle("贴标签");
			}else{
				mHeader.setTitle(getHeaderTitle());
			}
		}
	}
}
