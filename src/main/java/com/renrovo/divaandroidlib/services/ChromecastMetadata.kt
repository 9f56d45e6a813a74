/*
 * Builds the metadata bundle for casting a video to a Chromecast receiver. generate gathers the
 * title, artwork, DRM license URL and token, credentials flag, progress bar colour, translated
 * messages and optional Conviva tracking settings from the resolver, settings, vocabulary and DRM
 * inputs, while empty supplies fixed defaults. The private helpers turn the Conviva tracking item
 * into a map and parse its semicolon-separated tag string into key/value pairs.
 */
package com.renrovo.divaandroidlib.services

import com.renrovo.divaandroidlib.DivaEngine
import com.renrovo.divaandroidlib.exceptions.Errors
import com.renrovo.divaandroidlib.models.DRMData
import com.renrovo.divaandroidlib.models.VideoDataModel
import com.renrovo.divaandroidlib.models.settings.SettingsMediaTrackingModel
import com.renrovo.divaandroidlib.parsers.ParserUtils

data class ChromecastMetadata(val title: String?, val subtitle: String?, val imageUrl: String?, val licenseUrl: String?, val authToken: String?,
                              val useCredentials: Boolean, val progressBarBg: String, val videoErrorMessage: String, val liveNowMessage: String, val goLiveMessage: String,
                              val convivaSettings: Map<String, Any?>?) {

    companion object {
        /**
         * Splits on ";" and each entry on "=", taking the first part as key and the resolved last
         * part as value. For example, "a=b;c=d" gives {a: resolve("b"), c: resolve("d")}, "x"
         * alone gives key and value "x", and "k=1=2" keeps "2". Entries whose resolved value is
         * null are dropped, and toMap lets a later duplicate key overwrite an earlier one.
         */
        private fun parseCustomTags(data: String, resolver: StringResolverService): Map<String, String> {
            return data.split(";")
                    .filter { it.isNotEmpty() }
                    .mapNotNull {
                        val properties = it.split("=")
                        val key = properties.firstOrNull()
                        val value = resolver.resolve(properties.lastOrNull())

                        if (key != null && value != null) {
                            Pair(key, value)
                        } else {
                            null
                        }
                    }.toMap()
        }

        private fun toConvivaSettings(mediaTrackings: SettingsMediaTrackingModel?, resolver: StringResolverService): Map<String, Any?>? {
            return if (mediaTrackings != null) {
                // Only the first item whose type matches "CONVIVA", ignoring case, is used; any
                // further matches are ignored.
                val convivaSettings = mediaTrackings.items.firstOrNull { it.type.equals("CONVIVA", true) }

                if (convivaSettings != null) {
                    // applicationName and playerName both read settings6. A null settings9 becomes
                    // an empty string and so an empty tag map, and debug is always false.
                    mapOf(
                            Pair("assetName", resolver.resolve(convivaSettings.settings8)),
                            Pair("applicationName", resolver.resolve(convivaSettings.settings6)),
                            Pair("playerName", resolver.resolve(convivaSettings.settings6)),
                            Pair("customerKey", resolver.resolve(convivaSettings.settings5)),
                            Pair("viewerId", resolver.resolve(convivaSettings.settings7)),
                            Pair("CDN", resolver.resolve(convivaSettings.settings4)),
                            Pair("tags", parseCustomTags(convivaSettings.settings9 ?: "", resolver)),
                            Pair("gatewayUrl", DivaEngine.convivaGatewayUrl),
                            Pair("debug", false))
                } else {
                    null
                }
            } else {
                null;
            }
        }

        /**
         * Has no title, image, DRM data or tracking, and credentials are off.
         */
        fun empty(): ChromecastMetadata = ChromecastMetadata(null, null, null, null, null, false, "#ff0000", "This video is not working or not available in your region", "LIVE NOW", "GO LIVE", null)

        /**
         * Returns null when settings.settingData is null. The image uses the thumbnail, falling
         * back to the cast background when notEmpty yields null for it. The subtitle is always
         * null, and useCredentials is true whenever there is no cast model.
         */
        fun generate(resolver: StringResolverService, videodata: VideoDataModel, settings: SettingsService, vocabulary: VocabularyService, drmData: DRMData): ChromecastMetadata? {

            return settings.settingData?.let { settings ->
                ChromecastMetadata(
                        resolver.resolve(videodata.title),
                        null,
                        resolver.resolve(ParserUtils.notEmpty(videodata.thumbnailUrl)
                                ?: ParserUtils.notEmpty(settings.settingsVideoCastModel?.castBackground)),
                        drmData.licenseUrl,
                        drmData.token,
                        settings.settingsVideoCastModel == null || settings.settingsVideoCastModel.useCredentials,
                        settings.customColor.getColorString("chromecastProgressBarBg", resolver),
                        vocabulary.getTranslation(Errors.videoError().message),
                        vocabulary.getTranslation("diva_live"),
                        vocabulary.getTranslation("diva_go_live"),
                        toConvivaSettings(settings.settingsMediaTrackingModel, resolver)
                )
            }

        }
    }

}
