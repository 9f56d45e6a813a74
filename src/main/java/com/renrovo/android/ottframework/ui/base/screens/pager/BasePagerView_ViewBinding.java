package com.renrovo.android.ottframework.ui.base.screens.pager;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.support.v4.view.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrovo.ottframework.R;

/**
 * Used to support ButterKnife lib for views bindings in the fragment's view.
 */
public class BasePagerView_ViewBinding implements Unbinder {
  private BasePagerView target;

  @UiThread
  public BasePagerView_ViewBinding(BasePagerView target, View source) {
    this.target = target;

    // Each lookup is required: a missing id or wrong view type makes binding fail.
    target.pager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'pager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BasePagerView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pager = null;
  }
}
