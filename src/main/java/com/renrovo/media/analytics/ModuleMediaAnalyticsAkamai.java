/*
 * Registers media tracking only when usable settings exist. After injection it binds the
 * tracking-settings reader and the settings translator as singletons, then has the translator
 * produce the settings. If the result is non-null and has a non-empty xmlLocation, the settings
 * are pushed to the settings provider and the player lifecycle watcher is bound; otherwise nothing
 * more is registered. The other lifecycle methods do nothing.
 */
package com.renrovo.media.analytics;

import com.renrovo.commons.common.IProductLogger;
import com.renrovo.commons.common.LoggingLevel;
import com.renrovo.commons.ioc.IInjector;
import com.renrovo.core.ReaderMediaTrackingSettings;
import com.renrovo.core.interfaces.IModule;
import com.renrovo.core.interfaces.IReaderMediaTrackingSettings;
import com.renrovo.playback.interfaces.IMediaPlayerLifecycleWatcher;
import com.renrovo.settings.ISettingsProvider;
import com.renrovo.settings.MediaTrackingSettings;

import java.util.List;

public class ModuleMediaAnalyticsAkamai implements IModule {

    @IInjector.Inject
    private IInjector injector;
    @IInjector.Inject
    private IProductLogger divaLogger;

    @IInjector.Inject
    private ISettingsProvider settingsProvider;

    private MediaAkamaiSettings akamaiMediaSettings;

    private List<MediaTrackingSettings> listMediaSettings;

    @Override
    public void preInit() {

    }

    @IInjector.Provides
    public static void PROVIDES(IInjector injector)
    {

    }

    @IInjector.InjectCompleted
    protected void created()
    {
        injector.bind(IReaderMediaTrackingSettings.class).to(ReaderMediaTrackingSettings.class).asSingleton();
        injector.bind(MediaAkamaiSettingsTranslator.class).to(MediaAkamaiSettingsTranslator.class).asSingleton();

        // The translator is fetched through the injector after binding it, so it is built as the
        // singleton with its own dependencies injected.
        MediaAkamaiSettingsTranslator mediaSettingsTranslator = injector.getInstance(MediaAkamaiSettingsTranslator.class);
        akamaiMediaSettings = (MediaAkamaiSettings)mediaSettingsTranslator.translateMediaSettings();

        // The null check runs first, so a missing result skips the xmlLocation test; an empty
        // location leaves the watcher unbound and tracking off.
        if(akamaiMediaSettings != null && !akamaiMediaSettings.xmlLocation.equals(""))
        {
            // Pushed before the watcher is bound, so the watcher finds these settings when it
            // pulls them on each VideoData.
            settingsProvider.push(akamaiMediaSettings);

            injector.bind(IMediaPlayerLifecycleWatcher.class).to(MediaPlayerLifecycleWatcher.class).asSingleton();
            divaLogger.deliverLog(LoggingLevel.DEBUG, "init Akamai Media Analytics module","info","media tracking");
        }

    }

    @Override
    public void init() {

    }

    @Override
    public void initUI() {

    }

    @Override
    public void dispose() {

    }
}
