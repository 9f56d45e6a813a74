/*
 * Produces alert overlays for the overlay manager and owns the alert machinery behind them. Once
 * injection completes, created pulls AlertSettings and builds one AlertManager from the parser,
 * polling settings and the playback, lifecycle and wizard services. Each createOverlay call lazily
 * builds a single AlertViewModel over that manager and hands it to a new OverlayAlert, so every
 * overlay from one factory shares the same view model. dispose releases the view model and blocks
 * any later rebuild.
 */
package com.renrovo.alert;

import android.content.Context;

import com.renrovo.advertising.IAdvertisingManager;
import com.renrovo.analytics.IAnalyticsEventTracker;
import com.renrovo.commons.binding.interfaces.IViewBinder;
import com.renrovo.commons.common.IParser;
import com.renrovo.commons.common.IProductLogger;
import com.renrovo.commons.common.ITimeParser;
import com.renrovo.commons.interactive.VideoData;
import com.renrovo.commons.ioc.IInjector;
import com.renrovo.commons.reactive.IDisposable;
import com.renrovo.commons.reactive.IObservable;
import com.renrovo.core.ActionItem;
import com.renrovo.core.OverlayConfigBase;
import com.renrovo.core.interfaces.ILifeCycleManager;
import com.renrovo.core.interfaces.IOverlay;
import com.renrovo.core.interfaces.IOverlayManager;
import com.renrovo.core.interfaces.IScreenManager;
import com.renrovo.core.interfaces.IWizardManager;
import com.renrovo.path.IPathComposer;
import com.renrovo.playback.interfaces.IDivaPlayerControl;
import com.renrovo.settings.AlertSettings;
import com.renrovo.settings.ISettingsProvider;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.Instant;

public class OverlayAlertFactory implements IOverlayManager.IOverlayFactory, IDisposable {

    @IInjector.Inject private IOverlayManager manager;
    @IInjector.Inject private IViewBinder viewBinder;
    @IInjector.Inject private Context context;
    @IInjector.Inject private ModuleAlertConfig config;
    @IInjector.Inject private IWizardManager wizardManager;
    @IInjector.Inject private IAnalyticsEventTracker eventTracker;
    @IInjector.Inject private IPathComposer pathComposer;
    @IInjector.Inject private IDivaPlayerControl<Instant> player;
    @IInjector.Inject private ILifeCycleManager mediator;
    @IInjector.Inject private IObservable<VideoData> videoData;
    @IInjector.Inject private ITimeParser timeParser;
    @IInjector.Inject private ISettingsProvider settingsProvider;
    @IInjector.Inject private IProductLogger logger;
    @IInjector.Inject private IAdvertisingManager advertisingManager;
    @IInjector.Inject private IScreenManager screen;
    private AlertManager alertManager;
    private AlertViewModel viewModel;
    private ActionItem actionItem;
    private IDisposable pollAlerts;
    private boolean disposed;
    private IParser<List<Alerts>> alertParser;
    private AlertSettings alertSettings;


    /**
     * Only OverlayAlertConfig is reported, so the manager routes just that config type here; a new
     * list is built on each call.
     */
    @Override public List<Class<?>> supportedConfigs() {
        ArrayList<Class<?>> types = new ArrayList<>();
        types.add(OverlayAlertConfig.class);
        return types;
    }

    /**
     * Builds the shared view model at most once per factory, returning early once disposed or when
     * one exists. It reads alertManager and alertSettings, so created must have run first.
     */
    private void createViewModel(){
        if (disposed) return;
        if (viewModel != null) return;

        viewModel = new AlertViewModel(alertManager,
                                       manager,
                                       actionItem,
                                       config.modalCommand,
                                       alertSettings.displayTime,
                                       eventTracker);
    }

    /**
     * The passed config is stored on the overlay as given, while the layout id comes from the
     * injected module config. After dispose the view model stays null, so overlays made then
     * receive null.
     */
    @Override
    public IOverlay createOverlay(String name, OverlayConfigBase config) {
        OverlayAlertConfig alertConfig = (OverlayAlertConfig) config;

        createViewModel();
        return new OverlayAlert(config, viewBinder, context, viewModel, this.config.layoutResId);
    }

    /**
     * Runs once injection completes because it needs the injected settings provider and services;
     * the alert settings pulled here also supply displayTime to createViewModel.
     */
    @IInjector.InjectCompleted protected void created() {
        alertSettings = settingsProvider.pull(AlertSettings.class);
        alertParser   = new AlertParser();
        alertManager  = new AlertManager(player,
                                         alertParser,
                                         alertSettings.alertsPath,
                                         alertSettings.pollingInterval,
                                         alertSettings.delayTime,
                                         timeParser,
                                         mediator,
                                         pathComposer,
                                         wizardManager,
                                         advertisingManager,
                                         logger);
    }

    /**
     * Disposes the view model if one was built, then sets disposed so createViewModel will not
     * build another.
     */
    @Override public void dispose() {
        if (viewModel != null) {
            viewModel.dispose();
            viewModel = null;
        }
        disposed = true;
    }

}
