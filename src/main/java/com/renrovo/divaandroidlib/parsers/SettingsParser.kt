/*
 * Turns the settings document at origin into one SettingsModel. It finds the settings element and
 * strips each child whose enabled attribute reads as false. It then hands each named section to
 * its own section parser and passes all the results to the SettingsModel constructor. The
 * stringResolverService goes only to the stream section parser. Any exception along the way,
 * including the deliberate null checks, leaves parse as a ParseException that wraps the cause.
 */
package com.renrovo.divaandroidlib.parsers

import com.renrovo.divaandroidlib.models.SettingsModel
import com.renrovo.divaandroidlib.models.settings.SettingsECommerceParser
import com.renrovo.divaandroidlib.models.settings.SettingsMelmetixParser
import com.renrovo.divaandroidlib.parsers.settings.SettingsAdvertisementParser
import com.renrovo.divaandroidlib.parsers.settings.SettingsAlertsParser
import com.renrovo.divaandroidlib.parsers.settings.SettingsAssetParser
import com.renrovo.divaandroidlib.parsers.settings.SettingsBehaviourParser
import com.renrovo.divaandroidlib.parsers.settings.SettingsChaptersParser
import com.renrovo.divaandroidlib.parsers.settings.SettingsCustomActionsParser
import com.renrovo.divaandroidlib.parsers.settings.SettingsCustomColorParser
import com.renrovo.divaandroidlib.parsers.settings.SettingsCustomOverlayParser
import com.renrovo.divaandroidlib.parsers.settings.SettingsCustomPbPParser
import com.renrovo.divaandroidlib.parsers.settings.SettingsDataOverlayParser
import com.renrovo.divaandroidlib.parsers.settings.SettingsEntitlementCheckParser
import com.renrovo.divaandroidlib.parsers.settings.SettingsHighlightsModeParser
import com.renrovo.divaandroidlib.parsers.settings.SettingsMediaTrackingParser
import com.renrovo.divaandroidlib.parsers.settings.SettingsMulticamParser
import com.renrovo.divaandroidlib.parsers.settings.SettingsPathResolverOverrideParser
import com.renrovo.divaandroidlib.parsers.settings.SettingsPushEngineParser
import com.renrovo.divaandroidlib.parsers.settings.SettingsRecommendationParser
import com.renrovo.divaandroidlib.parsers.settings.SettingsSocialSharingParser
import com.renrovo.divaandroidlib.parsers.settings.SettingsStreamParser
import com.renrovo.divaandroidlib.parsers.settings.SettingsTrackingParser
import com.renrovo.divaandroidlib.parsers.settings.SettingsTranslationParser
import com.renrovo.divaandroidlib.parsers.settings.SettingsVideoCastParser
import com.renrovo.divaandroidlib.parsers.settings.SettingsVideoDataParser
import com.renrovo.divaandroidlib.parsers.settings.SettingsVideoListParser
import com.renrovo.divaandroidlib.parsers.settings.SettingsVideoParser
import com.renrovo.divaandroidlib.parsers.settings.SettingsWizardParser
import com.renrovo.divaandroidlib.services.StringResolverService

/**
 * Keeps no parsed state between calls: each call to parse runs getDocument(origin) again and
 * builds a fresh model from it.
 */
class SettingsParser(internal var stringResolverService: StringResolverService, private val origin: String) : Parser<SettingsModel> {

    @Throws(ParseException::class)
    override fun parse(): SettingsModel {
        try {
            //xml parsing
            val settings = findIgnoreCase(getDocument(origin), "settings") ?: throw NullPointerException()
            val settingsNode = settings.childNodes
            // walk backwards so removing a disabled child does not shift the ones still to be checked
            var i = settingsNode.length - 1
            while (i >= 0) {
                val node = settingsNode.item(i)
                // A child with no enabled attribute gets the default "true" and is kept. Only
                // children whose value toBool turns into false are removed.
                val attributeValue = getAttributeOrElse(node, "enabled", "true") ?: throw NullPointerException()
                val isModelEnabled = toBool(attributeValue)
                if (!isModelEnabled) {
                    // The removal changes the parsed document itself, so the lookups below get the
                    // same result for a disabled section as for a section that is absent from the
                    // file.
                    settings.removeChild(node)
                }
                i--
            }
            // xml parsing toplevel
            val videoData = SettingsVideoDataParser(findIgnoreCase(settings, "videodata")).parse()
            val behaviour = SettingsBehaviourParser(findIgnoreCase(settings, "behaviour")).parse()
            val translations = SettingsTranslationParser(findIgnoreCase(settings, "translations")).parse()
            val customColors = SettingsCustomColorParser(findIgnoreCase(settings,"customcolours")).parse()
            val advertisement = SettingsAdvertisementParser(findIgnoreCase(settings,"advertisement")).parse()
            val entitlementCheck = SettingsEntitlementCheckParser(findIgnoreCase(settings,"entitlementCheck")).parse()
            val stream = SettingsStreamParser(stringResolverService, findIgnoreCase(settings,"stream")).parse()
            val video = SettingsVideoParser(findIgnoreCase(settings,"video")).parse()
            val tracking = SettingsTrackingParser(findIgnoreCase(settings,"tracking")).parse()
            val mediaTracking = SettingsMediaTrackingParser(findIgnoreCase(settings,"mediaTracking")).parse()
            val customOverlays = SettingsCustomOverlayParser(findIgnoreCase(settings,"customOverlays")).parse()
            val customPbPs = SettingsCustomPbPParser(findIgnoreCase(settings,"customPbP")).parse()
            val pushEngine = SettingsPushEngineParser(findIgnoreCase(settings,"pushEngine")).parse()
            val multicams = SettingsMulticamParser(findIgnoreCase(settings,"multicam")).parse()
            val assets = SettingsAssetParser(findIgnoreCase(settings,"assets")).parse()
            val dataOverlays = SettingsDataOverlayParser(findIgnoreCase(settings,"dataoverlays")).parse()
            val videoLists = SettingsVideoListParser(findIgnoreCase(settings,"videoLists")).parse()
            val pathResolverOveerides = SettingsPathResolverOverrideParser(findIgnoreCase(settings,"pathResolverOverrides")).parse()
            val socialSharing = SettingsSocialSharingParser(findIgnoreCase(settings,"socialSharing")).parse()
            val videoCast = SettingsVideoCastParser(findIgnoreCase(settings,"videoCast")).parse()
            val customActions = SettingsCustomActionsParser(findIgnoreCase(settings,"customActions")).parse()
            val chapters = SettingsChaptersParser(findIgnoreCase(settings,"chapters")).parse()
            val wizard = SettingsWizardParser(findIgnoreCase(settings,"wizard")).parse()
            val alerts = SettingsAlertsParser(findIgnoreCase(settings,"alerts")).parse()
            val highlightsMode = SettingsHighlightsModeParser(findIgnoreCase(settings,"highlightsMode")).parse()
            val melmetix = SettingsMelmetixParser(findIgnoreCase(settings,"melmetix")).parse()
            val recommendation = SettingsRecommendationParser(findIgnoreCase(settings,"recommendation")).parse()
            val eCommerce = SettingsECommerceParser(findIgnoreCase(settings,"ecommerce")).parse()

            // The video result is the only one forced non-null. If the video section parser
            // returns null, the !! throws and the catch below reports it as a ParseException, so
            // the whole parse fails without a usable video section.
            return  SettingsModel(videoData,
                    behaviour,
                    translations,
                    customColors,
                    advertisement,
                    entitlementCheck,
                    stream,
                    video!!,
                    tracking,
                    mediaTracking,
                    customOverlays,
                    customPbPs,
                    pushEngine,
                    multicams,
                    assets,
                    dataOverlays,
                    videoLists,
                    pathResolverOveerides,
                    socialSharing,
                    videoCast,
                    customActions,
                    chapters,
                    wizard,
                    alerts,
                    highlightsMode,
                    melmetix,
                    recommendation,
                    eCommerce
            )
        } catch (e: Exception) {
            // Section failures are not isolated: an exception from any one section parser aborts
            // the entire parse, unlike the per-item skipping in VideoDataListParser.
            throw ParseException(e)
        }


    }
}
