/*
 * Binds OnBoardingView's one content field to the OnBoardingEngine view with id onBoardingEngine
 * and clears it again on unbind.
 */
package com.renrovo.android.pgatour.screens.onboarding;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrovo.android.pgatour.R;
import com.renrovo.im.ott.android.common.onboarding.OnBoardingEngine;

public final class OnBoardingView_ViewBinding implements Unbinder {
  private OnBoardingView target;

  @UiThread
  public OnBoardingView_ViewBinding(OnBoardingView target, View source) {
    this.target = target;

    // Throws IllegalStateException if the id is missing or the view found is not an
    // OnBoardingEngine.
    target.onBoardingContentView = Utils.findRequiredViewAsType(source, R.id.onBoardingEngine, "field 'onBoardingContentView'", OnBoardingEngine.class);
  }

  @Override
  public void unbind() {
    OnBoardingView target = this.target;
    // A repeated unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.onBoardingContentView = null;
  }
}
