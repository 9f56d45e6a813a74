/*
 * Turns the media tracking settings into one MediaAkamaiSettings object for the Akamai plugin.
 * translateMediaSettings pulls the list from the injected settings provider, copies the first
 * matching entry and logs an error when its XML location is empty. The result is also kept in a
 * field.
 */
package com.renrovo.media.analytics;

import com.renrovo.commons.common.IProductLogger;
import com.renrovo.commons.common.LoggingLevel;
import com.renrovo.commons.ioc.IInjector;
import com.renrovo.core.interfaces.IMediaTrackingTranslator;
import com.renrovo.settings.ISettingsProvider;
import com.renrovo.settings.MediaTrackingSettings;

import java.util.List;

/**
 * Reads the first media tracking entry of type "akamai": setting1 is the configuration XML,
 * setting2 the viewer id, setting3 the metadata tags. Null when there is none.
 */
public class MediaAkamaiSettingsTranslator implements IMediaTrackingTranslator {
	@IInjector.Inject private ISettingsProvider settingsProvider;
	@IInjector.Inject private IProductLogger divaLogger;

	private MediaAkamaiSettings akamaiSettings;

	@Override
	public Object translateMediaSettings() {
		// Reset first, so a call that finds no akamai entry returns null rather than the previous
		// call's result.
		akamaiSettings = null;
		List<MediaTrackingSettings> listMediaSettings = this.settingsProvider.pullList(MediaTrackingSettings.class);
		for (MediaTrackingSettings set : listMediaSettings) {
			// The type match ignores case, so "Akamai" or "AKAMAI" also match.
			if (set.type.equalsIgnoreCase("akamai")) {
				akamaiSettings = new MediaAkamaiSettings();
				akamaiSettings.xmlLocation = set.setting1;
				akamaiSettings.viewerId = set.setting2;
				akamaiSettings.metadataTag = set.setting3;
				// Only the XML location is checked; an empty viewer id or tag list is copied
				// without a message.
				if (akamaiSettings.xmlLocation.equals(""))
					divaLogger.deliverLog(LoggingLevel.STANDARD, "Media tracking parameter missing or empty 'xmlLocation'. Tracking provider: Akamai, configuration section: mediaTracking, parameter in items: setting1", "error", "media tracking");
				// Stops at the first match, so any later akamai entries are ignored.
				break;
			}
		}
		return akamaiSettings;
	}
}
