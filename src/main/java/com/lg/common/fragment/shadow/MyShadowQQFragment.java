/*
 * A shadow header page that shows the bound shadow assistant's QQ number after a "QQ号码:" prefix,
 * using its own layout and header title.
 */
package com.lg.common.fragment.shadow;

import android.view.View;
import android.widget.TextView;

import com.lg.common.bean.ShadowAssistant;
import com.lg.common.bean.ShadowBind;
import com.lg.common.libary.util.ResUtils;
import com.lg.common.manager.UserManager;

public class MyShadowQQFragment extends ShadowBaseFragment {

	@Override
	protected int getContainerView() {
		return ResUtils.getLayoutResIDByName(this.getApplicationContext(), "lg_common_fragment_qq"); 
	}
	
	@Override
	protected void initViews(View view) {
		super.initViews(view);
		//获取当前用户
        ShadowBind shadowBind= UserManager.getInstance().getUserInfo().getShadowBind();
        // The assistant is read from the shadow binding of the user info into a local variable,
        // not from the inherited field.
        ShadowAssistant mShadowAssistant=shadowBind.getShadowAssistant();
		//显示影子QQ信息
		TextView tvQQ=(TextView)view.findViewById(ResUtils.getIdResIDByName(this.getApplicationContext(), "lgc_tvQQ"));
		tvQQ.setText("QQ号码:"+mShadowAssistant.getShadowqq());
	}

	@Override
	public String getHeaderTitle() {
		return "影子QQ";
	}

}
