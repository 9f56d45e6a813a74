/*
 * Binds the toolbar, page indicator, app bar, title and navigation drawer of a
 * BaseContainerWithNavigationActivity to its fields, and clears them on unbind. All lookups run in
 * the constructor, so the layout must already be inflated. Unbind may be called only once per
 * binding.
 */
package com.renrovo.android.ottframework.ui.base.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrovo.ottframework.R;

import me.relex.circleindicator.CircleIndicator;

/**
 * Used to support ButterKnife lib for views bindings in Activity.
 */
public class BaseContainerWithNavigationActivity_ViewBinding implements Unbinder {
  private BaseContainerWithNavigationActivity target;

  @UiThread
  public BaseContainerWithNavigationActivity_ViewBinding(BaseContainerWithNavigationActivity target) {
    // Searches from the window's decor view, so the views can sit anywhere in the activity's
    // window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BaseContainerWithNavigationActivity_ViewBinding(BaseContainerWithNavigationActivity target, View source) {
    this.target = target;

    // Each lookup throws IllegalStateException naming the field if the id is absent or the view
    // has a different type, so a layout missing any of these views fails at bind time.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.indicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'indicator'", CircleIndicator.class);
    target.appbarlayout = Utils.findRequiredViewAsType(source, R.id.appbarlayout, "field 'appbarlayout'", AppBarLayout.class);
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
    // The drawer is looked up under the activity_content id, so the layout element with that id
    // must be a DrawerLayout.
    target.navigationDrawer = Utils.findRequiredViewAsType(source, R.id.activity_content, "field 'navigationDrawer'", DrawerLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseContainerWithNavigationActivity target = this.target;
    // Fails on a repeated unbind, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears every bound field, including the drawer, so the activity keeps no references to the
    // released views.
    target.toolbar = null;
    target.indicator = null;
    target.appbarlayout = null;
    target.toolbarTitle = null;
    target.navigationDrawer = null;
  }
}
