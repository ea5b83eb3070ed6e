/*
 * Supplies ShadowBaseFragment with the comment layout and the header title; both lifecycle
 * overrides only call the superclass, so all other behaviour comes from there and from the layout.
 */
package com.lg.common.fragment.shadow;

import android.os.Bundle;
import android.view.View;

import com.lg.common.libary.util.ResUtils;

/**
 * 
 * 描述：关于评论
 * 
 */
public class MyShadowCommentFragment extends ShadowBaseFragment {

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	protected int getContainerView() {
		return ResUtils.getLayoutResIDByName(getApplicationContext(), "lg_common_fragment_shadow_comment");
	}

	@Override
	public String getHeaderTitle() {
		return "影子评论";
	}

	@Override
	protected void initViews(View view) {
		super.initViews(view);
	}

}
