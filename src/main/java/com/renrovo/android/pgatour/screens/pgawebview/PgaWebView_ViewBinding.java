/*
 * The constructor finds the WebView with id tab_host in the source view and stores it in
 * target.webView; unbind only drops the held target.
 */
package com.renrovo.android.pgatour.screens.pgawebview;

import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrovo.android.pgatour.R;

/**
 * Binds the web view of PgaWebView, as its @BindView asks.
 */
public final class PgaWebView_ViewBinding implements Unbinder {
  private PgaWebView target;

  @UiThread
  public PgaWebView_ViewBinding(PgaWebView target, View source) {
    this.target = target;
    target.webView = Utils.findRequiredViewAsType(source, R.id.tab_host, "field 'webView'", WebView.class);
  }

  @Override
  public void unbind() {
    PgaWebView target = this.target;
    // A second unbind throws, since the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
  }
}
