/*
 * Builds social overlays for the overlay manager from injected services and SocialSettings. The
 * inject-completed hook pulls the settings. createOverlay lazily builds one SocialPostsViewModel,
 * and every overlay it returns shares it. dispose disposes that view model and blocks building
 * another, so create() must run before the first createOverlay.
 */
package com.renrovo.social.overlay;

import android.content.Context;

import com.renrovo.analytics.IAnalyticsEventTracker;
import com.renrovo.commons.binding.interfaces.IViewBinder;
import com.renrovo.commons.common.IProductLogger;
import com.renrovo.commons.ioc.IInjector;
import com.renrovo.commons.reactive.IDisposable;
import com.renrovo.core.OverlayConfigBase;
import com.renrovo.core.interfaces.IOverlay;
import com.renrovo.core.interfaces.IOverlayManager;
import com.renrovo.path.IPathComposer;
import com.renrovo.settings.ISettingsProvider;
import com.renrovo.settings.SocialSettings;
import com.renrovo.social.viewmodels.SocialPostsViewModel;
import com.renrovo.vocabulary.interfaces.IVocabulary;

import java.util.ArrayList;
import java.util.List;

public class OverlaySocialFactory implements IOverlayManager.IOverlayFactory, IDisposable {
  private SocialPostsViewModel viewModel;
  private boolean disposed;
  private SocialSettings socialSettings;

  @IInjector.Inject
  private IProductLogger divaLogger;
  @IInjector.Inject
  private Context context;
  @IInjector.Inject
  private ISettingsProvider settings;
  @IInjector.Inject
  private IVocabulary vocabulary;
  @IInjector.Inject
  private ModuleSocialConfig config;
  @IInjector.Inject
  private IViewBinder viewBinder;
  @IInjector.Inject
  private IPathComposer pathComposer;
  @IInjector.Inject
  private IAnalyticsEventTracker eventTracker;


  /**
   * The early returns mean there is at most one view model per factory, and none is rebuilt after
   * disposal.
   */
  private void createViewModel() {
    if (disposed)
      return;
    if (viewModel != null)
      return;
    // The argument order matches the constructor, which takes the Twitter client list before the
    // Facebook one.
    viewModel = new SocialPostsViewModel(
            context,
            socialSettings.messageWordTagFacebook,
            socialSettings.messageWordTagTwitter,
            socialSettings.buttonFacebookEnable,
            socialSettings.buttonTwitterEnable,
            config.clientTwitter,
            config.clientFacebook,
            eventTracker,
            vocabulary,
            pathComposer,
            divaLogger);
  }

  @IInjector.InjectCompleted
  protected void create() {
    socialSettings = settings.pull(SocialSettings.class);
  }

  @Override
  public IOverlay createOverlay(String name, OverlayConfigBase config) {
    createViewModel();
    // The config must be an OverlaySocialConfig or the cast throws. The layout id comes from the
    // module config, not from the parameter. After dispose the overlay receives a null view model.
    return new OverlaySocial(viewModel, viewBinder, (OverlaySocialConfig)config, context, this.config.layoutId);
  }

  @Override
  public List<Class<?>> supportedConfigs() {
    List<Class<?>> result = new ArrayList<Class<?>>();
    result.add(OverlaySocialConfig.class);
    return result;
  }

  @Override
  public void dispose() {
    if (viewModel != null) {
      viewModel.dispose();
      viewModel = null;
    }
    // Setting the flag after disposal keeps later createOverlay calls from building a new view
    // model.
    disposed = true;
  }
}
