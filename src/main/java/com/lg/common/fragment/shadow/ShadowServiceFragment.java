/*
 * Hosts ShadowServiceLayoutFragment inside its lgc_rlContainer view, adding it through the child
 * fragment manager when the views are set up.
 */
package com.lg.common.fragment.shadow;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.lg.common.fragment.base.BaseFragment;
import com.lg.common.libary.util.ResUtils;

public class ShadowServiceFragment extends BaseFragment{


    @Override
    protected int getContainerView() {
        return ResUtils.getLayoutResIDByName(getApplicationContext(),"lg_common_fragment_service");
    }

    @Override
    protected void initViews(View rootView) {
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(ResUtils.getIdResIDByName(getApplicationContext(),"lgc_rlContainer"), new ShadowServiceLayoutFragment(), "ShadowServiceFragment");
        ft.commit();
        // Runs the committed add at once, so the child fragment is attached before initViews
        // returns rather than on a later pass.
        getChildFragmentManager().executePendingTransactions();
    }
}
