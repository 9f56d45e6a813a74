/*
 * Builds OverlayWizard instances for OverlayWizardConfig. The injector fills the fields first, and
 * then created() pulls the wizard and core settings and composes the wizard URL. createViewModel
 * depends on both, so overlays can only be built after injection has completed. One
 * WizardViewModel is built on the first createOverlay call and is reused by every later overlay
 * until dispose, after which no new one is made.
 */
package com.renrovo.wizard;

import android.content.Context;

import com.renrovo.analytics.IAnalyticsEventTracker;
import com.renrovo.commons.binding.interfaces.IViewBinder;
import com.renrovo.commons.common.IProductLogger;
import com.renrovo.commons.ioc.IInjector;
import com.renrovo.commons.reactive.IDisposable;
import com.renrovo.core.OverlayConfigBase;
import com.renrovo.core.interfaces.IOverlay;
import com.renrovo.core.interfaces.IOverlayManager;
import com.renrovo.core.interfaces.IScreenManager;
import com.renrovo.core.interfaces.IWizardManager;
import com.renrovo.path.IPathComposer;
import com.renrovo.playback.interfaces.IDivaPlayerControl;
import com.renrovo.settings.DivaCoreSettings;
import com.renrovo.settings.ISettingsProvider;
import com.renrovo.settings.WizardSettings;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.Instant;

public class OverlayWizardFactory implements IOverlayManager.IOverlayFactory, IDisposable {

    @IInjector.Inject
    private ModuleWizardConfig config;

    @IInjector.Inject
    private Context context;

    @IInjector.Inject
    private IOverlayManager manager;

    @IInjector.Inject
    private ISettingsProvider settingsProvider;

    @IInjector.Inject
    private IDivaPlayerControl<Instant> player;

    @IInjector.Inject
    private IScreenManager screen;

    @IInjector.Inject
    private IAnalyticsEventTracker eventTracker;

    @IInjector.Inject
    private IViewBinder viewBinder;

    @IInjector.Inject
    private IWizardManager wizardManager;

    @IInjector.Inject
    private IProductLogger logger;

    private WizardSettings settings;

    private DivaCoreSettings divaCoreSettings;

    private boolean disposed = false;

    @IInjector.Inject
    private IPathComposer pathComposer;

    private WizardViewModel viewModel;

    private String wizardUrl;

    @Override
    public IOverlay createOverlay(String overlayType, OverlayConfigBase overlayBaseConfig) {
        OverlayWizardConfig cfg = (OverlayWizardConfig)overlayBaseConfig;
        createViewModel();
        // After dispose, createViewModel returns without building anything, so the field is still
        // null and the overlay receives a null view model.
        return new OverlayWizard(overlayBaseConfig, viewBinder, context, viewModel, config.layoutResId);
    }

    private void createViewModel() {
		if(disposed)
			return;

		if(viewModel != null)
			return;

		// config.back is the stream whose emissions close the wizard, and chaptersEnabled comes
		// from the core settings read in created().
		viewModel = new WizardViewModel(wizardManager, wizardUrl, screen, config.back, divaCoreSettings.chaptersEnabled, pathComposer, logger);
    }

	@Override
	public List<Class<?>> supportedConfigs() {

		// The single entry names the only config type this factory handles, and createOverlay
		// casts its argument to that type.
		List<Class<?>> classList = new ArrayList<Class<?>>();
		classList.add(OverlayWizardConfig.class);
		return classList;
	}

	@IInjector.InjectCompleted
	protected void created(){
		settings = settingsProvider.pull(WizardSettings.class);
		divaCoreSettings = settingsProvider.pull(DivaCoreSettings.class);
		// The URL is composed once here and cached, so every view model built later uses this
		// value.
		wizardUrl = pathComposer.compose(settings.url);
	}

	@Override
	public void dispose() {
		if(viewModel != null){
			// Disposing the view model ends its subscriptions to the wizard-open and back streams.
			viewModel.dispose();
			viewModel = null;
		}

		// This flag keeps createViewModel from building a fresh model after teardown.
		disposed = true;
	}
}
