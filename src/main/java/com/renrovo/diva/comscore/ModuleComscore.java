/*
 * Collects comScore configurations and registers one ComscoreReceiver per configuration with the
 * analytics event feeder. After injection, created() pulls the ComscoreSettings list and turns
 * each generic analytics entry of type "comscore" into another ComscoreSettings. It logs any empty
 * parameters, appends the entries that pass, and pushes the merged list back to the settings
 * provider. init() depends on that list having been built and creates a receiver for each entry.
 * Receivers share one SDK setup, so only the first entry with a non-empty customerC2 configures
 * comScore.
 */
package com.renrovo.diva.comscore;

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

public class ModuleComscore implements IModule{
	
	@IInjector.Inject
	private IAnalyticsEventFeeder eventFeeder;
	@IInjector.Inject
	private ISettingsProvider settingsProvider;
	@IInjector.Inject
	private Context context;
	@IInjector.Inject
	private IPathComposer pathComposer;
	@IInjector.Inject
	private IProductLogger logger;
	
	private List<AnalyticsSettings> analyticsSettings;
	private List<ComscoreSettings> listComscoresettings;

	@Override
	public void init() {
		if(listComscoresettings.size() > 0){
			ComscoreReceiver temp;
			for(ComscoreSettings settings : listComscoresettings)
			{
				// Each receiver gets its own StreamSense and clip counter, but all of them feed
				// events from the same feeder.
				eventFeeder.registerReceiver(temp = new ComscoreReceiver(
					context,
					settings.customerC2,
					settings.appName,
					settings.publisherSecret,
					settings.liveTransmissionMode,
					settings.offlineTransmissionMode,
					settings.keepAliveEnabled,
					settings.pixelURL,
					settings.playlistName,
					settings.versionName,
					logger,
					pathComposer
					)
				);
			}	
		}
	}

	@IInjector.InjectCompleted
	@SuppressWarnings("unused")
	protected void created() {
	
		analyticsSettings = settingsProvider.pullList(AnalyticsSettings.class);
		// Converted entries are added to this pulled list, so the provider must return a mutable
		// list.
		listComscoresettings = settingsProvider.pullList(ComscoreSettings.class);
		for (AnalyticsSettings setting : analyticsSettings) {
			// Entries are matched case-insensitively, so "ComScore" and "COMSCORE" both qualify.
			if (setting.type.equalsIgnoreCase("comscore")) {
				
				ComscoreSettings comscoreSettings = new ComscoreSettings();
				comscoreSettings.customerC2 = setting.setting1;
				// An empty setting2 keeps whatever appName ComscoreSettings starts with.
				comscoreSettings.appName = (setting.setting2.equals("")) ? comscoreSettings.appName : setting.setting2;
				comscoreSettings.publisherSecret = setting.setting3;
				comscoreSettings.pixelURL = setting.setting4;
				
				if(comscoreSettings.customerC2.equals(""))
					logger.deliverLog(LoggingLevel.STANDARD, "Settings file: Tracking parameter missing or empty 'customerC2'. Tracking provider: Comscore, configuration section: tracking. Parameter in items: setting1", "info", "tracking");
				if(comscoreSettings.appName.equals(""))
					logger.deliverLog(LoggingLevel.STANDARD, "Settings file: Tracking parameter missing or empty 'appName'. Tracking provider: Comscore, configuration section: tracking. Parameter in items: setting2", "error", "tracking");
				if(comscoreSettings.publisherSecret.equals(""))
					logger.deliverLog(LoggingLevel.STANDARD, "Settings file: Tracking parameter missing or empty 'publisherSecret'. Tracking provider: Comscore, configuration section: tracking. Parameter in items: setting3", "error", "tracking");
				if(comscoreSettings.pixelURL.equals(""))
					logger.deliverLog(LoggingLevel.STANDARD, "Settings file: Tracking parameter missing or empty 'pixelURL'. Tracking provider: Comscore, configuration section: tracking. Parameter in items: setting4", "error", "tracking");
				
				// An entry is kept if any one of pixelURL, customerC2 or publisherSecret is set;
				// appName is not checked. An entry with only pixelURL is kept, but its receiver
				// will not configure the SDK because customerC2 is empty.
				if (!comscoreSettings.pixelURL.equals("") || !comscoreSettings.customerC2.equals("") || !comscoreSettings.publisherSecret.equals(""))
					listComscoresettings.add(comscoreSettings);
			}
		}
		
		// The merged list is written back so that later readers of ComscoreSettings also see the
		// converted entries.
		settingsProvider.pushList(listComscoresettings);
	
	}

	@Override
	public void dispose() {
		
	}

	@Override
	public void preInit() {
		
	}

	@Override
	public void initUI() {
		
	}

}
