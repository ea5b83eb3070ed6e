/*
 * Declares a password-management fragment that adds nothing to BaseFragment; both overrides only
 * call the base implementation.
 */
package com.lg.common.fragment.common;

import android.view.View;

import com.lg.common.fragment.base.BaseFragment;

/**
 * 修改密码FRAGMENT
 */
public class PasswordManagerFragment extends BaseFragment {

    @Override
    protected int getContainerView() {
        return super.getContainerView();
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);

    }


}
