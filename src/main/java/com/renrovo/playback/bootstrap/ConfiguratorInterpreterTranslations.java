/*
 * Copies the vocabulary source from the "translations" configuration section into the
 * TranslationsSettings held by the settings provider. The object is pulled first and pushed back
 * afterwards on every path.
 */
package com.renrovo.playback.bootstrap;

import com.renrovo.commons.common.IProductLogger;
import com.renrovo.commons.common.LoggingLevel;
import com.renrovo.commons.ioc.IInjector;
import com.renrovo.playback.interfaces.IConfiguratorInterpreter;
import com.renrovo.settings.ISettingsProvider;
import com.renrovo.settings.TranslationsSettings;

import java.util.HashMap;
import java.util.Map;

public class ConfiguratorInterpreterTranslations implements IConfiguratorInterpreter {
    private Map<String, String> settingsMapTranslations = new HashMap<String, String>();
    private TranslationsSettings translationsSettings;


	@IInjector.Inject private ISettingsProvider settingsProvider;
	@IInjector.Inject private IProductLogger divaLogger;

    public void settingsInterpreter(Configuration settings)
    {
        this.settingsMapTranslations = settings.configurationMap.get("translations"); // check tags
        translationsSettings = settingsProvider.pull(TranslationsSettings.class);

        if(settingsMapTranslations != null) {
            // Only a non-null, non-empty vocabularysource overwrites vocabularyUrl. Any other case
            // leaves the pulled value in place.
            if (settingsMapTranslations.get("vocabularysource") != null && !settingsMapTranslations.get("vocabularysource").equals(""))
                translationsSettings.vocabularyUrl = settingsMapTranslations.get("vocabularysource");
            else {
                // This branch only logs. vocabularyUrl keeps whatever value the provider held.
                divaLogger.addOnBucket(LoggingLevel.STANDARD, "Settings file: Missing or empty value for the vocabulary source, disabling it (Configuration section: translations, parameter: vocabularySource)", "error", "TRANSLATIONS");
            }
        } else {
            // A missing section is logged as a STANDARD error. The settings are still pushed
            // unchanged.
            divaLogger.addOnBucket(LoggingLevel.STANDARD, "Settings file: section 'translations' is disabled, the vocabulary can not be applied", "error", "TRANSLATIONS");
        }

        // The object is pushed on every path, so the provider always receives it back.
        settingsProvider.push(translationsSettings);
    }
}
