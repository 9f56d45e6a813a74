package com.renrovo.android.ottframework.ui.base.screens.webview;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrovo.ottframework.R;

/**
 * Used to support ButterKnife lib for views bindings in the fragment's view.
 */
public class OttWebView_ViewBinding implements Unbinder {
  private OttWebView target;

  @UiThread
  public OttWebView_ViewBinding(OttWebView target, View source) {
    this.target = target;

    // Each lookup is required: a missing id or wrong view type makes binding fail.
    target.webView = Utils.findRequiredViewAsType(source, com.pgatourlive.pga.R.id.tab_host, "field 'webView'", WebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OttWebView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webView = null;
  }
}
