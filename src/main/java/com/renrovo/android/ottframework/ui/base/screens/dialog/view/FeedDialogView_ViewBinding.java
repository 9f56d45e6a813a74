package com.renrovo.android.ottframework.ui.base.screens.dialog.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import com.renrovo.android.ottframework.ui.uicomponents.SwipeRefreshLayoutWithEmpty;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrovo.ottframework.R;

/**
 * Used to support ButterKnife lib for views bindings in the fragment's view.
 */
public class FeedDialogView_ViewBinding implements Unbinder {
  private FeedDialogView target;

  @UiThread
  public FeedDialogView_ViewBinding(FeedDialogView target, View source) {
    this.target = target;

    // Each lookup is required: a missing id or wrong view type makes binding fail.
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.feed_refresh_layout, "field 'refreshLayout'", SwipeRefreshLayoutWithEmpty.class);
    target.headerLayout = Utils.findRequiredViewAsType(source, R.id.feed_header, "field 'headerLayout'", LinearLayout.class);
    target.footerLayout = Utils.findRequiredViewAsType(source, R.id.feed_footer, "field 'footerLayout'", LinearLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.feed_recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.feedContent = Utils.findRequiredViewAsType(source, R.id.feed_content, "field 'feedContent'", RelativeLayout.class);
    target.feedProgress = Utils.findRequiredViewAsType(source, R.id.feed_progress, "field 'feedProgress'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FeedDialogView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.refreshLayout = null;
    target.headerLayout = null;
    target.footerLayout = null;
    target.recyclerView = null;
    target.feedContent = null;
    target.feedProgress = null;
  }
}
