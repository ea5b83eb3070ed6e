/*
 * Binds MainActivity's four button fields to views looked up by id in the inflated source, and
 * clears them again on reset; ButterKnife.inject in MainActivity runs inject.
 */
package com.lg.common;

import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;

public class MainActivity$$ViewInjector<T extends MainActivity> implements ButterKnife.Injector<T> {
  /**
   * findRequiredView fails when an id is absent, so the layout must contain all four buttons;
   * castView converts each view to the Button field type.
   */
  @Override  public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btnShadow, "field 'btnShadow'");
    target.btnShadow = finder.castView(view, R.id.btnShadow, "field 'btnShadow'");
    view = finder.findRequiredView(source, R.id.btnUserAndSafety, "field 'btnUserAndSafety'");
    target.btnUserAndSafety = finder.castView(view, R.id.btnUserAndSafety, "field 'btnUserAndSafety'");
    view = finder.findRequiredView(source, R.id.btnColorFul, "field 'btnColorFul'");
    target.btnColorFul = finder.castView(view, R.id.btnColorFul, "field 'btnColorFul'");
    view = finder.findRequiredView(source, R.id.btnLogin, "field 'btnLogin'");
    target.btnLogin = finder.castView(view, R.id.btnLogin, "field 'btnLogin'");
  }

  /**
   * Nulling the fields drops the activity's references to views from the old layout.
   */
  @Override  public void reset(T target) {
    target.btnShadow = null;
    target.btnUserAndSafety = null;
    target.btnColorFul = null;
    target.btnLogin = null;
  }
}
