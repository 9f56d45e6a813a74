/*
 * Binds RestorePasswordView's onBoardingEngine field to the layout view with the same id and
 * clears it on unbind, using the same id and view type as the onboarding screen.
 */
package com.renrovo.android.pgatour.screens.restorepassword;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrovo.android.pgatour.R;
import com.renrovo.im.ott.android.common.onboarding.OnBoardingEngine;

public final class RestorePasswordView_ViewBinding implements Unbinder {
  private RestorePasswordView target;

  @UiThread
  public RestorePasswordView_ViewBinding(RestorePasswordView target, View source) {
    this.target = target;

    // Requires an OnBoardingEngine at this id; anything else makes construction throw.
    target.onBoardingEngine = Utils.findRequiredViewAsType(source, R.id.onBoardingEngine, "field 'onBoardingEngine'", OnBoardingEngine.class);
  }

  @Override
  public void unbind() {
    RestorePasswordView target = this.target;
    // The first call nulls target, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.onBoardingEngine = null;
  }
}
