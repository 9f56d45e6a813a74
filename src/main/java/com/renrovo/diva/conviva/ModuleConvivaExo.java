/*
 * Registers Conviva media tracking when dependency injection completes; the lifecycle hooks and
 * PROVIDES are empty. created binds a tracking-settings reader and a settings translator, turns
 * the media settings into ConvivaSettings, and only acts on a usable result. In that case it
 * pushes the settings to the provider and binds the Conviva lifecycle watcher. Without a customer
 * key, no watcher is bound and nothing is pushed.
 */
package com.renrovo.diva.conviva;

import com.renrovo.commons.common.IProductLogger;
import com.renrovo.commons.common.LoggingLevel;
import com.renrovo.commons.ioc.IInjector;
import com.renrovo.core.ConvivaSettingsTranslator;
import com.renrovo.core.ReaderMediaTrackingSettings;
import com.renrovo.core.interfaces.IModule;
import com.renrovo.core.interfaces.IReaderMediaTrackingSettings;
import com.renrovo.playback.interfaces.IMediaPlayerLifecycleWatcher;
import com.renrovo.settings.ConvivaSettings;
import com.renrovo.settings.ISettingsProvider;
import com.renrovo.settings.MediaTrackingSettings;

import java.util.List;

public class ModuleConvivaExo implements IModule {

    @IInjector.Inject
    private IProductLogger divaLogger;

    @IInjector.Inject
    private ISettingsProvider settingsProvider;

    @IInjector.Inject
    private IInjector injector;

    private ConvivaSettings convivaSettings;
    private List<MediaTrackingSettings> listMediaSettings;

    @Override
    public void preInit() {

    }

    @Override
    public void init() {

    }

    @IInjector.Provides
    public static void PROVIDES(IInjector injector) {

    }


    @IInjector.InjectCompleted
    protected void created() {

        // Both bindings are made here, before getInstance asks for the translator, so the
        // translator resolves as a singleton.
        injector.bind(IReaderMediaTrackingSettings.class).to(ReaderMediaTrackingSettings.class).asSingleton();
        injector.bind(ConvivaSettingsTranslator.class).to(ConvivaSettingsTranslator.class).asSingleton();

        // The cast assumes translateMediaSettings yields ConvivaSettings; any other non-null type
        // throws ClassCastException.
        this.convivaSettings = (ConvivaSettings) injector.getInstance(ConvivaSettingsTranslator.class).translateMediaSettings();

        // Pushing the settings and binding the watcher both happen only when settings exist and
        // carry a customer key.
        if(this.convivaSettings!=null && !this.convivaSettings.customerKey.equals("")) {
            this.settingsProvider.push(this.convivaSettings);
            injector.bind(IMediaPlayerLifecycleWatcher.class).to(ConvivaExoMediaPlayerLifecycleWatcher.class).asSingleton();

            divaLogger.deliverLog(LoggingLevel.DEBUG, "init Conviva", "info", "media tracking");
        }
    }


    @Override
    public void initUI() {

    }

    @Override
    public void dispose() {

    }
}
