/*
 * Injected module that turns tag manager tracking on from the settings. After injection, created
 * picks the analytics setting whose type is tagmanager-android and takes its container id and
 * preview URL. init then checks both values and, when a container id is present, registers a
 * DivaTagManager with the event feeder. With no matching setting, tracking stays off and only a
 * debug line is logged.
 */
package com.renrovo.diva.tagmanager.manager;

import android.content.Context;

import com.renrovo.analytics.IAnalyticsEventFeeder;
import com.renrovo.commons.common.IProductLogger;
import com.renrovo.commons.common.LoggingLevel;
import com.renrovo.commons.ioc.IInjector;
import com.renrovo.core.interfaces.IModule;
import com.renrovo.path.IPathComposer;
import com.renrovo.settings.AnalyticsSettings;
import com.renrovo.settings.ISettingsProvider;

import java.util.List;

public class ModuleTagManager implements IModule {

    @IInjector.Inject
    private ModuleTagManagerConfig config;
    @IInjector.Inject
    private IAnalyticsEventFeeder eventFeeder;
    @IInjector.Inject
    private IProductLogger divaLogger;
    @IInjector.Inject
    private IPathComposer pathComposer;
    @IInjector.Inject
    private ISettingsProvider settingsProvider;
    private List<AnalyticsSettings> settingsAnalytics;
    private TagManagerSettings tagManagerSetting;
    @IInjector.Inject
    private Context context;


    @IInjector.InjectCompleted
    protected void created() {
        settingsAnalytics = settingsProvider.pullList(AnalyticsSettings.class);
        // When several settings match, the last one wins, because each match replaces
        // tagManagerSetting.
        for (AnalyticsSettings setting : settingsAnalytics)
        {
            if(setting.type.equalsIgnoreCase("tagmanager-android"))
            {
                tagManagerSetting = new TagManagerSettings();
                tagManagerSetting.containerID = setting.setting1;
                tagManagerSetting.previewURL = setting.setting2;
            }
        }
    }

    @Override
    public void preInit()
    {

    }

    @Override
    public void init() {
        if(tagManagerSetting != null) {
            if(tagManagerSetting.containerID.equals(""))
                divaLogger.deliverLog(LoggingLevel.STANDARD, "Settings file: Tracking parameter missing or empty 'containerID'. Tracking provider: TagManager, configuration section: tracking. Parameter in items: setting1", "error", "tracking");
            // An empty preview URL is only a warning: SingletonTM then reads the embedded raw
            // resource config.jsonConfigurationFile instead of downloading.
            if(tagManagerSetting.previewURL.equals(""))
                divaLogger.deliverLog(LoggingLevel.DETAILED, "Settings file: Tracking parameter missing or empty 'ConfigurationFilePath', using embedded configuration as default. Tracking provider: TagManager, configuration section: tracking. Parameter in items: setting2", "warning", "tracking");
            // An empty container id is logged above as an error and no receiver is registered, so
            // no events reach the tag manager.
            if(!tagManagerSetting.containerID.equals(""))
                eventFeeder.registerReceiver(new DivaTagManager(context, tagManagerSetting.containerID, tagManagerSetting.previewURL, config.jsonConfigurationFile, divaLogger, pathComposer));
        } else
            divaLogger.deliverLog(LoggingLevel.DEBUG, "TagManager tracking disabled", "info", "tracking");

    }

    @Override
    public void initUI() {

    }

    @Override
    public void dispose() {

    }
}
