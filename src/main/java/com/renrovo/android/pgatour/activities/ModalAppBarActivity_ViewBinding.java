/*
 * Binds ModalAppBarActivity's app bar and toolbar fields and sends clicks on the close button to
 * its onClick. unbind undoes both. With no base binding, it implements Unbinder directly, and like
 * the other bindings it throws on a second unbind.
 */
package com.renrovo.android.pgatour.activities;

import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * View binding for ModalAppBarActivity (ButterKnife's generated form of its @BindView fields and
 * its @OnClick on the close button).
 */
public class ModalAppBarActivity_ViewBinding implements Unbinder {
  private ModalAppBarActivity target;

  /**
   * Kept only so unbind can detach the listener, since no activity field holds this button.
   */
  private View closeView;

  @UiThread
  public ModalAppBarActivity_ViewBinding(ModalAppBarActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ModalAppBarActivity_ViewBinding(final ModalAppBarActivity target, View source) {
    this.target = target;
    target.appbarLayout = Utils.findRequiredViewAsType(source, com.pgatourlive.pga.R.id.appbarlayout, "field 'appbarLayout'", AppBarLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, com.pgatourlive.pga.R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // The description names the method because this view feeds a click handler rather than a
    // field.
    closeView = Utils.findRequiredView(source, com.pgatourlive.pga.R.id.btn_close, "method 'onClick'");
    // DebouncingOnClickListener ignores further clicks until it re-enables itself on a later
    // main-thread pass, so a fast double tap reaches onClick once.
    closeView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    ModalAppBarActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.appbarLayout = null;
    target.toolbar = null;

    // Removing the listener drops its captured reference to the activity.
    closeView.setOnClickListener(null);
    closeView = null;
  }
}
