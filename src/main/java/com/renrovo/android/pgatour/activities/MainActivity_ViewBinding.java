/*
 * Fills MainActivity's six view fields from its layout on top of the navigation container's base
 * binding, and clears them on unbind. The one-argument constructor searches the window's decor
 * view, and the two-argument one searches any root it is given. unbind nulls target before
 * anything else, so a second call throws instead of clearing twice.
 */
package com.renrovo.android.pgatour.activities;

import android.support.annotation.UiThread;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.internal.Utils;

import com.renrovo.android.ottframework.ui.base.activities.BaseContainerWithNavigationActivity_ViewBinding;
import com.renrovo.android.pgatour.R;

/**
 * View binding for MainActivity (ButterKnife's generated form of its @BindView fields), on top of
 * the navigation container's own views.
 */
public class MainActivity_ViewBinding extends BaseContainerWithNavigationActivity_ViewBinding {
  private MainActivity target;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(MainActivity target, View source) {
    // super runs first, so the base binding's views are bound before this class looks up its own.
    super(target, source);
    this.target = target;
    // Each lookup throws if source has no view with that id or the view is not of the given class.
    // The quoted text only names the field in that error.
    target.mainContent = Utils.findRequiredViewAsType(source, R.id.main_content, "field 'mainContent'", CoordinatorLayout.class);
    target.progressBarCircle = Utils.findRequiredViewAsType(source, R.id.progress_bar_circle, "field 'progressBarCircle'", ProgressBar.class);
    target.toolbarScheduledeButton = Utils.findRequiredViewAsType(source, R.id.toolbar_schedule_button, "field 'toolbarScheduledeButton'", Button.class);
    target.toolbarGolfTVLogo = Utils.findRequiredViewAsType(source, R.id.toolbar_image, "field 'toolbarGolfTVLogo'", ImageView.class);
    target.toolbarAccountButton = Utils.findRequiredViewAsType(source, R.id.toolbar_account_button, "field 'toolbarAccountButton'", ImageView.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabbed_layout, "field 'tabLayout'", TabLayout.class);
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing these lets the activity drop its view references.
    target.mainContent = null;
    target.progressBarCircle = null;
    target.toolbarScheduledeButton = null;
    target.toolbarGolfTVLogo = null;
    target.toolbarAccountButton = null;
    target.tabLayout = null;

    // The base unbind runs last, after this class's own fields are already cleared.
    super.unbind();
  }
}
