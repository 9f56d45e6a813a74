/*
 * Turns the media tracking settings list into a ConvivaSettings object. Each call pulls the list
 * again and uses the first entry whose type equals "conviva", ignoring case. That entry's settings
 * 4 to 9 go onto the matching fields.
 */
package com.renrovo.core;

import com.renrovo.commons.common.IProductLogger;
import com.renrovo.commons.common.LoggingLevel;
import com.renrovo.commons.ioc.IInjector;
import com.renrovo.core.interfaces.IMediaTrackingTranslator;
import com.renrovo.settings.ConvivaSettings;
import com.renrovo.settings.ISettingsProvider;
import com.renrovo.settings.MediaTrackingSettings;

import java.util.List;

public class ConvivaSettingsTranslator implements IMediaTrackingTranslator{
	
	@IInjector.Inject private ISettingsProvider settingsProvider;
	@IInjector.Inject private IProductLogger divaLogger;
	private List<MediaTrackingSettings> listMediaSettings;
	private ConvivaSettings convivaSettings;
	
	@Override
	public Object translateMediaSettings() {
		this.listMediaSettings = this.settingsProvider.pullList(MediaTrackingSettings.class);
		// The loop stops at the first match, so later Conviva entries are ignored.
		for(MediaTrackingSettings set :this.listMediaSettings) {
			if(set.type.equalsIgnoreCase("conviva")){
				convivaSettings = new ConvivaSettings();
				convivaSettings.cdnName = set.setting4;
				convivaSettings.customerKey = set.setting5;
				// An empty setting keeps the value that the newly built ConvivaSettings already
				// holds; setting6 of "" keeps its default playerName.
				convivaSettings.playerName = set.setting6.equals("") ? this.convivaSettings.playerName : set.setting6;
				convivaSettings.viewerId = set.setting7.equals("") ? this.convivaSettings.viewerId : set.setting7;
				convivaSettings.assetName = set.setting8.equals("") ? this.convivaSettings.assetName : set.setting8;
				convivaSettings.metadataTag = set.setting9.equals("") ? convivaSettings.metadataTag : set.setting9;
				// A missing customer key is only logged, and the settings are still returned.
				if (convivaSettings.customerKey.equals("")) divaLogger.deliverLog(LoggingLevel.STANDARD, "Media tracking parameter missing or empty "+"'customerKey'"+". Tracking provider: "+"Conviva"+", configuration section: "+"mediaTracking"+", parameter in items: "+"setting5", "error", "media tracking");
				break;
			}
		}
		// With no matching entry the field is not reset, so the result of an earlier call is
		// returned, or null if none has matched yet.
		return convivaSettings;
	}

}
