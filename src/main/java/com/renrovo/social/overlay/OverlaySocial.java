/*
 * Presents the shared social view model as an overlay. createView inflates the configured layout
 * bound to the view model, and destroyView clears those bindings. The overlay does not own the
 * view model: the factory creates it and disposes it.
 */
package com.renrovo.social.overlay;

import android.content.Context;
import android.view.View;

import com.renrovo.commons.binding.interfaces.IViewBinder;
import com.renrovo.commons.common.ILogger;
import com.renrovo.commons.common.NullLogger;
import com.renrovo.core.OverlayConfigBase;
import com.renrovo.core.interfaces.IOverlay;
import com.renrovo.social.viewmodels.SocialPostsViewModel;

public class OverlaySocial implements IOverlay {
  private SocialPostsViewModel viewModel;
  private int layoutId;
  private Context context;
  private OverlaySocialConfig config;
  private IViewBinder viewBinder;
  private ILogger logger = NullLogger.instance;


  public OverlaySocial(SocialPostsViewModel viewModel, IViewBinder viewBinder, OverlaySocialConfig overlaySocialConfig, Context context, int lytId)
  {
    this.viewModel = viewModel;
    config = overlaySocialConfig;
    this.layoutId = lytId;
    this.context = context;
    this.viewBinder = viewBinder;
  }

  @Override
  public void init() {
    //do nothing
  }

  @Override
  public View createView() {
    // Each call inflates a new view from the layout id given by the factory.
    return viewBinder.inflate(context, viewModel, this.layoutId, null);
  }

  @Override
  public void destroyView(View view) {
    // Clears bindings on the child views as well, so a discarded view hierarchy stops observing
    // the view model.
    viewBinder.clearBindingForViewAndChildren(view);

  }

  @Override
  public void dispose() {
    // Only drops the reference; disposing the view model itself is left to the factory.
    viewModel = null;
  }

  @Override
  public OverlayConfigBase getConfig() {
    return config;
  }

  @Override
  public void setLogger(ILogger l) {
    logger = l.getLogger(this);
  }
}
