/*
 * Chooses which configured language code to use for the device locale, starting from the config's
 * default language. It normalises the device's language to the code style the config uses, then
 * scans the supported list for a match.
 */
package com.renrovo.android.pgatour.core.interactors

import com.renrovo.android.ottframework.core.api.reponses.config.Language
import com.renrovo.android.ottframework.core.interactors.ConfigInteractor
import com.renrovo.android.ottframework.core.settings.AppStorage
import java.util.Locale

internal class PgaConfigInteractor(
        configType: String,
        private val locale: Locale,
        appStorage: AppStorage
) : ConfigInteractor(configType, locale, appStorage) {

    override fun selectLocale(languageConfig: Language): String {
        var newLocale = languageConfig.defaultLanguage
        // Maps ISO language codes to the config's codes. For example, "da" and "dk" both become
        // "dk", and "nb" becomes "no". Unlisted languages pass through unchanged.
        val expectedLang = when(locale.language) {
            "da", "dk" -> "dk"
            "en", "gb" -> "en"
            "ja", "jp" -> "jp"
            "ko", "kr" -> "kr"
            "no", "nb" -> "no"
            else -> locale.language
        }
        // Substring match with no break, so the last supported entry containing the code wins. For
        // example, "dk" with ["en","dk"] gives "dk"; with no match the default is kept.
        languageConfig.supportedLanguages.forEach {
            if (it.contains(expectedLang))
                newLocale = it
        }
        return newLocale
    }
}
