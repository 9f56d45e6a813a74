/*
 * Binds the toolbar, page indicator, app bar and title views of a BaseContainerWithMenuActivity to
 * its fields, and clears them on unbind. Binding happens in the constructor, so the activity's
 * layout must already be in place. Unbind may run only once.
 */
package com.renrovo.android.ottframework.ui.base.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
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
public class BaseContainerWithMenuActivity_ViewBinding implements Unbinder {
  private BaseContainerWithMenuActivity target;

  @UiThread
  public BaseContainerWithMenuActivity_ViewBinding(BaseContainerWithMenuActivity target) {
    // Uses the window's decor view as the search root, so a view anywhere in the activity's window
    // can be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BaseContainerWithMenuActivity_ViewBinding(BaseContainerWithMenuActivity target, View source) {
    this.target = target;

    // Each lookup throws IllegalStateException naming the field if the id is missing or the view
    // has a different type.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.indicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'indicator'", CircleIndicator.class);
    target.appbarlayout = Utils.findRequiredViewAsType(source, R.id.appbarlayout, "field 'appbarlayout'", AppBarLayout.class);
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseContainerWithMenuActivity target = this.target;
    // A second unbind throws instead of passing silently, because target was set to null by the
    // first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls each view field so the activity stops holding references to views that are going away.
    target.toolbar = null;
    target.indicator = null;
    target.appbarlayout = null;
    target.toolbarTitle = null;
  }
}
