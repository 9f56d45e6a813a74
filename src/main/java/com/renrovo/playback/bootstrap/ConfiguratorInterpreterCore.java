/*
 * Turns a parsed configuration into the typed settings objects that the injected settings provider
 * shares. The single public method reads each named section from the configuration's maps and
 * lists and pulls the current settings objects. For each section that is present, it overwrites
 * fields with configured values; when a value is missing, empty or not accepted, it falls back to
 * the pulled value and writes a log entry. Absent sections leave their settings untouched, except
 * that behaviour, chapters and share targets log a note and chapters is switched off. At the end
 * every settings object and list is pushed back, so pulling must happen before the section blocks
 * and pushing after them.
 */
package com.renrovo.playback.bootstrap;

import android.app.Activity;
import android.os.Bundle;

import com.renrovo.chromecast.ChromecastSettings;
import com.renrovo.commons.common.IProductLogger;
import com.renrovo.commons.common.LoggingLevel;
import com.renrovo.commons.ioc.IInjector;
import com.renrovo.entitlement.embedded.EmbeddedEntitlementSettings;
import com.renrovo.overlay.html.external.ExternalHtmlSettings;
import com.renrovo.path.IPathComposer;
import com.renrovo.playback.interfaces.IConfiguratorInterpreter;
import com.renrovo.settings.AdvertisingSettings;
import com.renrovo.settings.DivaCoreSettings;
import com.renrovo.settings.ISettingsProvider;
import com.renrovo.settings.MediaTrackingSettings;
import com.renrovo.settings.OverlaySettings;
import com.renrovo.settings.PushEngineSettings;
import com.renrovo.settings.SocialSettings;
import com.renrovo.settings.TitleSettings;
import com.renrovo.settings.VideoDataSettings;
import com.renrovo.settings.VideolistSettings;
import com.renrovo.settings.WizardSettings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * All lookup lists, section maps and settings fields below are reassigned at the start of
 * settingsInterpreter, so their initial empty collections only matter before the first call.
 */
public class ConfiguratorInterpreterCore implements IConfiguratorInterpreter {
    /**
     * Behaviour given to a video list whose configured behaviour is not in the accepted list; the
     * later renaming step leaves "modal" unchanged.
     */
    private static String DEFAULT_BEHAVIOUR = "modal";

    /**
     * Marked for injection; the activity is read only for its intent extras in the entitlement
     * block.
     */
    @IInjector.Inject
    private Activity activity;
    /**
     * Supplies every settings object at the start of settingsInterpreter and receives each of them
     * back at its end.
     */
    @IInjector.Inject
    private ISettingsProvider settingsProvider;
    /**
     * Only its tablet flag is read, to choose the default overlay track when none is configured.
     */
    @IInjector.Inject
    private ModuleDivaConfig diva;
    @IInjector.Inject
    private IPathComposer pathComposer;
    /**
     * Receives every warning and error produced while interpreting, through addOnBucket and the
     * prepareLog helpers.
     */
    @IInjector.Inject
    private IProductLogger divaLogger;

    /**
     * Accepted-value lists. They are checked with List.contains, which is exact, so most callers
     * lowercase the value first; positions and animations are instead matched entry by entry with
     * equalsIgnoreCase.
     */
    private List<String> behaviours = new ArrayList<>();
    private List<String> positions = new ArrayList<>();
    private List<String> animations = new ArrayList<>();
    private List<String> listSpoilerMode = new ArrayList<>();
    private List<String> listChaptersType = new ArrayList<>();
    private List<String> mediaTrackingSupported = new ArrayList<>();
    private List<String> booleanSupported = new ArrayList<>();

    /**
     * Settings objects pulled from the provider, changed in place by the section blocks and pushed
     * back at the end. The list fields get new entries appended to whatever the provider returned.
     */
    private VideoDataSettings videoDataSettings;
    private PushEngineSettings pushEngineSettings;
    private AdvertisingSettings advertisingSettings;
    private OverlaySettings overlaySettings;
    private EmbeddedEntitlementSettings entitlementSettings;
    private WizardSettings wizardSettings;
    private List<VideolistSettings> listVideoSettings;
    private DivaCoreSettings divaCoreSettings;
    private TitleSettings titleSettings;
    private SocialSettings socialSettings;
    private List<ExternalHtmlSettings> listExternalHtmlSettings;

    /**
     * Raw configuration sections, looked up with lowercase parameter names; a null field means the
     * section is absent, and its whole block is skipped.
     */
    private Map<String, String> settingsMapVideoData = new HashMap<>();
    private Map<String, String> settingsMapPushEngine = new HashMap<>();
    private Map<String, String> settingsMapVideo = new HashMap<>();
    private Map<String, String> settingsMapOverlay = new HashMap<>();
    private Map<String, String> settingsMapEntitlement = new HashMap<>();
    private Map<String, String> settingsMapAdvertising = new HashMap<>();
    private Map<String, String> settingsMapWizard = new HashMap<>();
    private List<Map<String, String>> settingsMapListVideo = new ArrayList<>();
    private List<Map<String, String>> settingsMapExternalHtml = new ArrayList<>();
    private List<Map<String, String>> settingsMapMediaTracking = new ArrayList<>();
    private Map<String, String> settingsMapBehaviour = new HashMap<>();
    private Map<String, String> settingsMapAssets = new HashMap<>();
    private Map<String, String> settingsMapChapters = new HashMap<>();
    private Map<String, String> settingsMapChromecast = new HashMap<>();
    private ChromecastSettings chromecastSettings;

    private List<Map<String, String>> settingsMapSocial = new ArrayList<>();
    private List<MediaTrackingSettings> mediaTrackingSettings;
    /**
     * Returns true only for "true" in any letter case; every other string, including "false",
     * "yes" or "", gives false. A null argument throws NullPointerException, so callers pass a
     * value already checked or defaulted to "".
     */
    private boolean checkIfTrueOrFalse(String boolString) {
        return boolString.toLowerCase().equals("true");
    }

    /**
     * True when the tag exists and reads "true" or "false" ignoring case, so "False" passes while
     * "1" or "" fail. The map itself must not be null; each caller runs inside the null check for
     * its section.
     */
    private Boolean isValidBooleanTag(Map<String, String> map, String tag) {
        return (map.get(tag) != null) &&
                (map.get(tag).toLowerCase().equals("true") || map.get(tag).toLowerCase().equals("false"));
    }

    /**
     * Checks that the string parses as a 32-bit int. A sign is allowed, so "-5" passes, while "",
     * null, "12.5" and "3000000000" all fail because parseInt throws NumberFormatException for
     * each of them.
     */
    private Boolean isValidInteger(String value) {
        try {
            Integer.parseInt(value);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Same test for a 64-bit long, so "3000000000" passes here although it fails isValidInteger;
     * the bitrate checks use it and then store the original string.
     */
    private Boolean isValidLong(String value) {
        try {
            Long.parseLong(value);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * True for any present, non-empty value; whitespace is not trimmed, so " " counts as set.
     */
    private Boolean isValidStringTag(Map<String, String> map, String tag) {
        return (map.get(tag) != null) && !map.get(tag).equals("");
    }

    /**
     * Single pass: set the lookup lists, read the section maps, pull the settings, apply each
     * present section in a fixed order, then push everything back. The pull has to come before the
     * section blocks because every fallback reads the pulled value, and the push has to come after
     * them so the provider is handed the updated objects.
     */
    @Override
    public void settingsInterpreter(Configuration configuration) {
        // Accepted values for the checks below, reset on every call.
        behaviours = Arrays.asList("modal", "switch", "quadmode", "highlight", "multistream", "videos360", "videos360live");
        listSpoilerMode = Arrays.asList("notspoiled", "highlights", "chapternotspoiled");
        mediaTrackingSupported = Arrays.asList("conviva", "akamai");
        listChaptersType = Arrays.asList("trimmed", "seekable");
        // Holds only the lowercase spellings and is checked with contains, so it accepts exactly
        // "true" and "false".
        booleanSupported = Arrays.asList("true", "false");
        animations = Arrays.asList("scroll_down", "scroll_up", "scroll_left", "scroll_right", "fade");
        positions = Arrays.asList("BottomCenter", "BottomLeft", "BottomRight", "TopCenter", "TopLeft", "TopRight", "MiddleCenter", "MiddleLeft", "MiddleRight");

        // Each lookup returns null when the section is missing from the configuration, and each
        // section block tests for that before touching its map.
        settingsMapVideoData = configuration.configurationMap.get("videodata");
        settingsMapPushEngine = configuration.configurationMap.get("pushengine");
        settingsMapVideo = configuration.configurationMap.get("video");
        settingsMapOverlay = configuration.configurationMap.get("dataoverlays");
        settingsMapEntitlement = configuration.configurationMap.get("entitlementcheck");
        settingsMapAdvertising = configuration.configurationMap.get("advertisement");
        settingsMapWizard = configuration.configurationMap.get("discoverywizard");
        // These sections hold repeated items, so each arrives as a list with one map per item.
        settingsMapListVideo = configuration.configurationMapList.get("videolists");
        settingsMapExternalHtml = configuration.configurationMapList.get("customoverlays");
        settingsMapMediaTracking = configuration.configurationMapList.get("mediatracking");
        settingsMapBehaviour = configuration.configurationMap.get("behaviour");
        settingsMapAssets = configuration.configurationMap.get("assets");
        settingsMapChapters = configuration.configurationMap.get("chapters");
        settingsMapSocial = configuration.configurationMapList.get("sharetargets");
        settingsMapChromecast = configuration.configurationMap.get("chromecast");

        // The pulled settings supply the fallback for every parameter the configuration leaves
        // out; new items are appended to the pulled lists rather than replacing them.
        videoDataSettings = settingsProvider.pull(VideoDataSettings.class);
        pushEngineSettings = settingsProvider.pull(PushEngineSettings.class);
        advertisingSettings = settingsProvider.pull(AdvertisingSettings.class);
        overlaySettings = settingsProvider.pull(OverlaySettings.class);
        entitlementSettings = settingsProvider.pull(EmbeddedEntitlementSettings.class);
        wizardSettings = settingsProvider.pull(WizardSettings.class);
        listVideoSettings = settingsProvider.pullList(VideolistSettings.class);
        listExternalHtmlSettings = settingsProvider.pullList(ExternalHtmlSettings.class);
        mediaTrackingSettings = settingsProvider.pullList(MediaTrackingSettings.class);
        divaCoreSettings = settingsProvider.pull(DivaCoreSettings.class);
        titleSettings = settingsProvider.pull(TitleSettings.class);
        socialSettings = settingsProvider.pull(SocialSettings.class);
        chromecastSettings = settingsProvider.pull(ChromecastSettings.class);

        // In this block each ternary keeps the pulled value when the key is absent; an empty
        // string is still copied, so an empty videodatapath clears the url.
        if (settingsMapVideoData != null) {
            // The polling interval stays a string; it is neither parsed nor range-checked here.
            String pollInt = settingsMapVideoData.get("pollinginterval");
            videoDataSettings.url = settingsMapVideoData.get("videodatapath") == null ?
                    videoDataSettings.url : settingsMapVideoData.get("videodatapath");
            videoDataSettings.pollMilliseconds = pollInt == null ? videoDataSettings.pollMilliseconds : pollInt;

            // With an interval given, the value is simply assigned again; without one, the pulled
            // pollMilliseconds remains and only a detailed-level warning is logged.
            if (pollInt == null) { // defaulting to 30 secs
                divaLogger.addOnBucket(LoggingLevel.DETAILED, "Videodata polling interval set to default (30 secs) because the configuration is missing. Section: videoData. Parameter: pollingInterval", "warning", "VideoData");
            } else {
                videoDataSettings.pollMilliseconds = pollInt;
            }
        }
        // The config path and language override the pulled values whenever their keys exist, even
        // with empty values.
        if (settingsMapPushEngine != null) {
            pushEngineSettings.configUrl = settingsMapPushEngine.get("configpath") == null ?
                    pushEngineSettings.configUrl : settingsMapPushEngine.get("configpath");
            pushEngineSettings.culture = settingsMapPushEngine.get("lang") == null ?
                    pushEngineSettings.culture : settingsMapPushEngine.get("lang");

            // Collection names have three states: absent keeps the pulled name and logs the
            // default, an empty string is logged as disabling that collection and copied in as "",
            // and any other value is used as given.
            if (settingsMapPushEngine.get("playbyplaycollectionname") == null) {
                divaLogger.addOnBucket(LoggingLevel.DETAILED, "Settings file: Value missing, default value 'PlayByPlay' is set. Section: " + "pushengine" + ". Parameter: " + "playByPlayCollectionName", "warning", "pushengine");
            }
            if (settingsMapPushEngine.get("editorialcollectionname") == null) {
                divaLogger.addOnBucket(LoggingLevel.DETAILED, "Settings file: Value missing, default value 'Editorial' is set. Section: " + "pushengine" + ". Parameter: " + "editorialCollectionName", "warning", "pushengine");
            }
            if (settingsMapPushEngine.get("overlaycollectionname") == null) {
                divaLogger.addOnBucket(LoggingLevel.DETAILED, "Settings file: Value missing, default value 'OverlayData' is set. Section: " + "pushengine" + ". Parameter: " + "overlayCollectionName", "warning", "pushengine");
            }
            if (settingsMapPushEngine.get("midrollcollectionname") == null) {
                divaLogger.addOnBucket(LoggingLevel.DETAILED, "Settings file: Value missing, default value 'Midroll' is set. Section: " + "pushengine" + ". Parameter: " + "midrollCollectionName", "warning", "pushengine");
            }
            // These empty-string checks are separate from the missing checks above, so a value of
            // "" produces only the disabled message, never the default one.
            if (settingsMapPushEngine.get("playbyplaycollectionname") != null &&
                    settingsMapPushEngine.get("playbyplaycollectionname").equals("")) {
                divaLogger.addOnBucket(LoggingLevel.DETAILED, "Settings file: Value empty, PlayByPlay collection loading is disabled. Section: " + "pushengine" + ". Parameter: " + "playByPlayCollectionName", "warning", "pushengine");
            }
            if (settingsMapPushEngine.get("editorialcollectionname") != null &&
                    settingsMapPushEngine.get("editorialcollectionname").equals("")) {
                divaLogger.addOnBucket(LoggingLevel.DETAILED, "Settings file: Value empty, Editorial collection loading is disabled. Section: " + "pushengine" + ". Parameter: " + "editorialCollectionName", "warning", "pushengine");
            }
            if (settingsMapPushEngine.get("overlaycollectionname") != null &&
                    settingsMapPushEngine.get("overlaycollectionname").equals("")) {
                divaLogger.addOnBucket(LoggingLevel.DETAILED, "Settings file: Value empty, OverlayData collection loading is disabled. Section: " + "pushengine" + ". Parameter: " + "overlayCollectionName", "warning", "pushengine");
            }
            if (settingsMapPushEngine.get("midrollcollectionname") != null &&
                    settingsMapPushEngine.get("midrollcollectionname").equals("")) {
                divaLogger.addOnBucket(LoggingLevel.DETAILED, "Settings file: Value empty, Midrolls collection loading is disabled. Section: " + "pushengine" + ". Parameter: " + "midrollCollectionName", "warning", "pushengine");
            }
            pushEngineSettings.timelineCollectionName = settingsMapPushEngine.get("playbyplaycollectionname") == null ?
                    pushEngineSettings.timelineCollectionName : settingsMapPushEngine.get("playbyplaycollectionname");
            pushEngineSettings.editorialCollectionName = settingsMapPushEngine.get("editorialcollectionname") == null ?
                    pushEngineSettings.editorialCollectionName : settingsMapPushEngine.get("editorialcollectionname");
            pushEngineSettings.overlayCollectionName = settingsMapPushEngine.get("overlaycollectionname") == null ?
                    pushEngineSettings.overlayCollectionName : settingsMapPushEngine.get("overlaycollectionname");
            // The midroll collection name is stored on advertisingSettings rather than
            // pushEngineSettings, so it reaches the provider through that object's push.
            advertisingSettings.midrollCollectionName = settingsMapPushEngine.get("midrollcollectionname") == null ?
                    advertisingSettings.midrollCollectionName : settingsMapPushEngine.get("midrollcollectionname");

            // Unlike collection names, scope names treat empty the same as missing: both log at
            // error severity and keep the pulled scope, so the configuration cannot blank a scope.
            if (settingsMapPushEngine.get("playbyplayscopename") == null ||
                    settingsMapPushEngine.get("playbyplayscopename").equals("")) {
                divaLogger.addOnBucket(LoggingLevel.DETAILED, "Settings file: value missing or empty, default value '{v.EventID}.{d.Culture}' is set. Section: " + "pushengine" + ". Parameter: " + "playByPlayScopeName", "error", "pushengine");
            }
            if (settingsMapPushEngine.get("editorialscopename") == null ||
                    settingsMapPushEngine.get("editorialscopename").equals("")) {
                divaLogger.addOnBucket(LoggingLevel.DETAILED, "Settings file: value missing or empty, default value '{v.AssetID}.{d.Culture}' is set. Section: " + "pushengine" + ". Parameter: " + "editorialScopeName", "error", "pushengine");
            }
            if (settingsMapPushEngine.get("overlayscopename") == null ||
                    settingsMapPushEngine.get("overlayscopename").equals("")) {
                divaLogger.addOnBucket(LoggingLevel.DETAILED, "Settings file: value missing or empty, default value '{v.EventID}.{d.Culture}' is set. Section: " + "pushengine" + ". Parameter: " + "overlayScopeName", "error", "pushengine");
            }
            if (settingsMapPushEngine.get("midrollscopename") == null ||
                    settingsMapPushEngine.get("midrollscopename").equals("")) {
                divaLogger.addOnBucket(LoggingLevel.DETAILED, "Settings file: value missing or empty, default value '{v.AssetID}.{d.Culture}' is set. Section: " + "pushengine" + ". Parameter: " + "midrollScopeName", "error", "pushengine");
            }

            pushEngineSettings.playByPlayScopeName = (settingsMapPushEngine.get("playbyplayscopename") != null &&
                    !settingsMapPushEngine.get("playbyplayscopename").equals("")) ?
                    settingsMapPushEngine.get("playbyplayscopename") : pushEngineSettings.playByPlayScopeName;
            pushEngineSettings.editorialScopeName = (settingsMapPushEngine.get("editorialscopename") != null &&
                    !settingsMapPushEngine.get("editorialscopename").equals("")) ?
                    settingsMapPushEngine.get("editorialscopename") : pushEngineSettings.editorialScopeName;
            pushEngineSettings.overlayScopeName = (settingsMapPushEngine.get("overlayscopename") != null &&
                    !settingsMapPushEngine.get("overlayscopename").equals("")) ?
                    settingsMapPushEngine.get("overlayscopename") : pushEngineSettings.overlayScopeName;
            pushEngineSettings.midrollScopeName = (settingsMapPushEngine.get("midrollscopename") != null &&
                    !settingsMapPushEngine.get("midrollscopename").equals("")) ?
                    settingsMapPushEngine.get("midrollscopename") : pushEngineSettings.midrollScopeName;
        }
        // Video block: flags, live back-off values, bitrates and extension strings for the core
        // settings.
        if (settingsMapVideo != null) {
            // Only a valid boolean overrides the VR flag; a missing or malformed value leaves the
            // pulled flag and writes an info log.
            if (isValidBooleanTag(settingsMapVideo, "isvrenabledfor360video")) {
                divaCoreSettings.isVREnabledFor360video = checkIfTrueOrFalse(settingsMapVideo.get("isvrenabledfor360video"));
            } else {
                divaLogger.addOnBucket(LoggingLevel.DETAILED, "Settings file: Value missing or empty, default value 'true' is set.\n" +
                        "Section: " + "video" + ". Parameter: " + "isVREnabledFor360video", "info", "VIDEO");
            }

            // Three outcomes: a missing or empty value forces false with a detailed-level log, a
            // valid boolean is applied, and anything else such as "yes" forces false with a
            // standard-level error. Unlike the VR flag, the pulled value is never kept.
            if (!isValidStringTag(settingsMapVideo, "allowpathresolver")) {
                divaCoreSettings.allowPathResolver = false;

                divaLogger.addOnBucket(LoggingLevel.DETAILED, "Settings file: Value missing or empty, default value 'false' is set.\n"+
                        "Section: " + "video" + ". Parameter: " + "allowPathResolver","info","VIDEO");
            } else if (isValidBooleanTag(settingsMapVideo, "allowpathresolver")) {
                divaCoreSettings.allowPathResolver = checkIfTrueOrFalse(settingsMapVideo.get("allowpathresolver"));

                // A verbose note is written only when the resolver ends up enabled.
                if (divaCoreSettings.allowPathResolver) {
                    divaLogger.addOnBucket(LoggingLevel.VERBOSE, "Enabled path resolver on video source url","info","VIDEO");
                }
            } else {
                divaCoreSettings.allowPathResolver = false;

                divaLogger.addOnBucket(LoggingLevel.STANDARD, "Settings file: error parsing boolean value: '" + settingsMapVideo.get("allowpathresolver") + "'. Using '" + "false" + "' as default.\n" + "Section: " + "video" + ". Parameter: " + "allowPathResolver","error","VIDEO");
            }

            // The back-off and duration values are copied as strings without validation whenever
            // the key exists.
            divaCoreSettings.liveBackoff = settingsMapVideo.get("livebackoff") == null ?
                    divaCoreSettings.liveBackoff : settingsMapVideo.get("livebackoff");

            divaCoreSettings.applicativeLiveBackOff = settingsMapVideo.get("applicativelivebackoff") == null ?
                    divaCoreSettings.applicativeLiveBackOff : settingsMapVideo.get("applicativelivebackoff");

            divaCoreSettings.baseExpectedVideoDuration = settingsMapVideo.get("baseexpectedvideoduration") == null ?
                    divaCoreSettings.baseExpectedVideoDuration : settingsMapVideo.get("baseexpectedvideoduration");

            // Both missing and empty frequencies are logged, yet only a missing key keeps the
            // pulled value; an empty string is copied in.
            if (settingsMapVideo.get("videoanalyticseventfrequency") == null ||
                    settingsMapVideo.get("videoanalyticseventfrequency").equals("")) {

                divaLogger.addOnBucket(LoggingLevel.DETAILED, "Settings file: Value missing or empty, default value '120 secs' is set. Configuration section: video, parameter: videoAnalyticsEventFrequency","info", "video");
            }
            divaCoreSettings.videoAnalyticsEventFrequency = settingsMapVideo.get("videoanalyticseventfrequency") == null ?
                    divaCoreSettings.videoAnalyticsEventFrequency : settingsMapVideo.get("videoanalyticseventfrequency");

            // Any value that is not a valid boolean sets userAudioSelection to false. The log is
            // at standard level when a non-empty wrong value was given, and at detailed level when
            // the value was missing or empty.
            if (isValidBooleanTag(settingsMapVideo, "useraudioselection")) {
                divaCoreSettings.userAudioSelection = checkIfTrueOrFalse(settingsMapVideo.get("useraudioselection"));
            } else {
                if ( (settingsMapVideo.get("useraudioselection") != null)&& !settingsMapVideo.get("useraudioselection").equals("")){
                    divaLogger.addOnBucket(LoggingLevel.STANDARD, "Settings file: wrong value:'" + settingsMapVideo.get("useraudioselection") + "', using 'false' as default. Configuration section: video, parameter: userAudioSelection","info", "video");
                }else{
                    divaLogger.addOnBucket(LoggingLevel.DETAILED, "Settings file: value missing or empty, using 'false' as default. Configuration section: video, parameter: userAudioSelection","info", "video");
                }
                divaCoreSettings.userAudioSelection = false; // default
            }
            // Same pattern as user audio selection, parsed inline with a lowercase comparison
            // instead of checkIfTrueOrFalse; the outcome is identical.
            if (isValidBooleanTag(settingsMapVideo, "closedcaption")) {
                divaCoreSettings.closedCaptionSelection = settingsMapVideo.get("closedcaption").toLowerCase().equals("true");
            } else {
                if ( (settingsMapVideo.get("closedcaption") != null)&& !settingsMapVideo.get("closedcaption").equals("")){
                    divaLogger.addOnBucket(LoggingLevel.STANDARD, "Settings file: wrong value:'" + settingsMapVideo.get("closedcaption") + "', using 'false' as default. Configuration section: video, parameter: closedCaption","info", "video");
                }else{
                    divaLogger.addOnBucket(LoggingLevel.DETAILED, "Settings file: value missing or empty, using 'false' as default. Configuration section: video, parameter: closedCaption","info", "video");
                }
                divaCoreSettings.closedCaptionSelection = false;
            }
            // A valid boolean also produces a verbose note of the resulting choice, whichever way
            // it goes.
            if (isValidBooleanTag(settingsMapVideo, "allowstreamslargerthanview")) {
                divaCoreSettings.allowStreamsLargerThanView = settingsMapVideo.get("allowstreamslargerthanview").toLowerCase().equals("true");
                if (divaCoreSettings.allowStreamsLargerThanView) {
                    divaLogger.addOnBucket(LoggingLevel.VERBOSE, "Adaptive streaming: bitrates with video sizes larger than video view are allowed (where applicable)","info","VIDEO");
                } else {
                    divaLogger.addOnBucket(LoggingLevel.VERBOSE, "Adaptive streaming: bitrates with video sizes larger than video view are denied (where applicable)","info","VIDEO");
                }
            } else {
                // Missing or non-boolean values default to true here, whereas the audio and
                // caption flags default to false.
                divaCoreSettings.allowStreamsLargerThanView = true;
                divaLogger.addOnBucket(LoggingLevel.STANDARD, "Settings file: error parsing boolean value: '" + settingsMapVideo.get("allowstreamslargerthanview") + "'. Using '" + "true" + "' as default.\n" + "Section: " + "video" + ". Parameter: " + "allowStreamsLargerThanView","error","VIDEO");
            }

            // Each bitrate that is non-empty and parses as a long is stored as the original
            // string. A value that does not parse is rejected with an error and the pulled bitrate
            // stays; a missing or empty one also leaves the pulled value and logs at verbose
            // level.
            String maxBitrateKbps = settingsMapVideo.get("maxbitratekbps");
            String minBitrateKbps = settingsMapVideo.get("minbitratekbps");
            String startingBitrateKbps = settingsMapVideo.get("startingbitratekbps");

            // For example "4500" is stored, "4.5M" is rejected with an error, and "" only writes
            // the verbose note.
            if (maxBitrateKbps != null && !maxBitrateKbps.equals("")) {
                //check if a valid bitrate has been inserted
                if (isValidLong(maxBitrateKbps)) {
                    divaCoreSettings.maxBitrateKbps = maxBitrateKbps;
                } else {
                    divaLogger.addOnBucket(LoggingLevel.STANDARD, "Settings file: error parsing bitrate value: '" + maxBitrateKbps + "'. Not a parsable long number, rejected.\n" + "Section: " + "video" + ". Parameter: " + "maxBitrateKbps","error","VIDEO");
                }
            } else {
                //default null value for maxBitrateKbps
                divaLogger.addOnBucket(LoggingLevel.VERBOSE, "Settings file: null or empty value for the maximum bitrate. Auto bitrate selection used.\n" + "Section: " + "video" + ". Parameter: " + "maxBitrateKbps","error","VIDEO");
            }

            if (minBitrateKbps != null && !minBitrateKbps.equals("")) {
                //check if a valid bitrate has been inserted
                if (isValidLong(minBitrateKbps)) {
                    divaCoreSettings.minBitrateKbps = minBitrateKbps;
                } else {
                    divaLogger.addOnBucket(LoggingLevel.STANDARD, "Settings file: error parsing bitrate value: '" + minBitrateKbps + "'. Not a parsable long number, rejected.\n" + "Section: " + "video" + ". Parameter: " + "minBitrateKbps","error","VIDEO");
                }
            } else {
                //default null value for MinBitrateKbps
                divaLogger.addOnBucket(LoggingLevel.VERBOSE, "Settings file: null or empty value for the minimum bitrate. Auto bitrate selection used.\n" + "Section: " + "video" + ". Parameter: " + "minBitrateKbps","error","VIDEO");
            }

            if (startingBitrateKbps != null && !startingBitrateKbps.equals("")) {
                //  check if a valid bitrate number has been inserted
                if (isValidLong(startingBitrateKbps)) {
                    divaCoreSettings.startingBitrateKbps = startingBitrateKbps;
                } else {
                    divaLogger.addOnBucket(LoggingLevel.STANDARD, "Settings file: error parsing bitrate value: '" + startingBitrateKbps + "'. Not a parsable long number, rejected.\n" + "Section: " + "video" + ". Parameter: " + "startingBitrateKbps","error","VIDEO");
                }
            } else {
                //default null value for StartingBitrateKbps
                divaLogger.addOnBucket(LoggingLevel.VERBOSE, "Settings file: null or empty value for the starting bitrate. Auto bitrate selection used.\n" + "Section: " + "video" + ". Parameter: " + "startingBitrateKbps","error","VIDEO");
            }

            //ALL extension values: value or empty
            divaCoreSettings.extension1 = settingsMapVideo.get("extension1") == null ?
                    divaCoreSettings.extension1 : settingsMapVideo.get("extension1");
            divaCoreSettings.extension2 = settingsMapVideo.get("extension2") == null ?
                    divaCoreSettings.extension2 : settingsMapVideo.get("extension2");
            divaCoreSettings.extension3 = settingsMapVideo.get("extension3") == null ?
                    divaCoreSettings.extension3 : settingsMapVideo.get("extension3");
            divaCoreSettings.extension4 = settingsMapVideo.get("extension4") == null ?
                    divaCoreSettings.extension4 : settingsMapVideo.get("extension4");
            divaCoreSettings.extension5 = settingsMapVideo.get("extension5") == null ?
                    divaCoreSettings.extension5 : settingsMapVideo.get("extension5");
        }
        // Folder urls, the target and the default track are copied from the section whenever their
        // keys exist.
        if (settingsMapOverlay != null) {
            overlaySettings.overlayDataFolderUrl = settingsMapOverlay.get("datafolderurl") == null ?
                    overlaySettings.overlayDataFolderUrl : settingsMapOverlay.get("datafolderurl");
            overlaySettings.renderingDataFolderUrl = settingsMapOverlay.get("renderingfolderurl") == null ?
                    overlaySettings.renderingDataFolderUrl : settingsMapOverlay.get("renderingfolderurl");
            overlaySettings.pngEntryTarget = settingsMapOverlay.get("target") == null ?
                    overlaySettings.pngEntryTarget : settingsMapOverlay.get("target");
            overlaySettings.defaultTrack = settingsMapOverlay.get("defaulttrack") == null ?
                    overlaySettings.defaultTrack : settingsMapOverlay.get("defaulttrack");

            // An empty default track, whether configured or pulled, is replaced by a
            // device-dependent value: "menu" when diva reports a tablet, "menu-smartphone"
            // otherwise. A non-empty track is kept as is.
            overlaySettings.defaultTrack = overlaySettings.defaultTrack.equals("") ?
                    (diva.tablet ? "menu" : "menu-smartphone") : overlaySettings.defaultTrack;
        }
        // The presence of the entitlement section alone turns entitlement on, even when all its
        // call paths are missing.
        if (settingsMapEntitlement != null) {
            entitlementSettings.enabled = true;
            entitlementSettings.entitlementCallPath = settingsMapEntitlement.get("entitlementcallpath") == null ?
                    entitlementSettings.entitlementCallPath : settingsMapEntitlement.get("entitlementcallpath");

            // Each call path is logged as skipped when it is empty or absent from the section; in
            // the absent case the pulled path is still kept.
            if (entitlementSettings.entitlementCallPath.equals("") || settingsMapEntitlement.get("entitlementcallpath") == null) {
                divaLogger.addOnBucket(LoggingLevel.DETAILED, "Settings file: Missing value, skipping open video call. Section: " + "entitlementCheck" + ". Parameter: " + "entitlementCallPath","info", "entitlement");
            }

            entitlementSettings.processingUrlCallPath = settingsMapEntitlement.get("processingurlcallpath") == null ?
                    entitlementSettings.processingUrlCallPath : settingsMapEntitlement.get("processingurlcallpath");

            if (entitlementSettings.processingUrlCallPath.equals("") || settingsMapEntitlement.get("processingurlcallpath") == null) {
                divaLogger.addOnBucket(LoggingLevel.DETAILED, "Settings file: Missing value, skipping external video processing call. Section: " + "entitlementCheck" + ", Parameter: " + "processingUrlCallPath","info", "entitlement");
            }

            entitlementSettings.heartBeatCallPath = settingsMapEntitlement.get("heartbeatcallpath") == null ?
                    entitlementSettings.heartBeatCallPath : settingsMapEntitlement.get("heartbeatcallpath");

            if (entitlementSettings.heartBeatCallPath.equals("") || settingsMapEntitlement.get("heartbeatcallpath") == null) {
                divaLogger.addOnBucket(LoggingLevel.DETAILED, "Settings file: Missing value, skipping heartbeat call. Section: " + "entitlementCheck" + ", Parameter: " + "heartBeatCallPath","info", "entitlement");

            }

            entitlementSettings.closeVideoCallPath = settingsMapEntitlement.get("closevideocallpath") == null ?
                    entitlementSettings.closeVideoCallPath : settingsMapEntitlement.get("closevideocallpath");

            if (entitlementSettings.closeVideoCallPath.equals("") || settingsMapEntitlement.get("closevideocallpath") == null) {
                divaLogger.addOnBucket(LoggingLevel.DETAILED, "Settings file: Missing value, skipping close call. Section: " + "entitlementCheck" + ", Parameter: " + "closeVideoCallPath","info", "entitlement");
            }

            // The heartbeat interval is stored unchecked; only its absence is logged, not a value
            // that fails to parse.
            entitlementSettings.heartbeatInterval = settingsMapEntitlement.get("heartbeatinterval") == null ?
                    entitlementSettings.heartbeatInterval : settingsMapEntitlement.get("heartbeatinterval");

            if (settingsMapEntitlement.get("heartbeatinterval") == null) {
                divaLogger.addOnBucket(LoggingLevel.DETAILED, "Settings file: Missing or wrong value defaulting the entitlement heartbeat call to 5 minutes. Section: entitlementCheck, Parameter: heartbeatInterval","warning","Entitlement");
            }

            entitlementSettings.secretTxt = settingsMapEntitlement.get("secrettxt") == null ?
                    entitlementSettings.secretTxt : settingsMapEntitlement.get("secrettxt");

            entitlementSettings.other = settingsMapEntitlement.get("other") == null ?
                    entitlementSettings.other : settingsMapEntitlement.get("other");

            // Session credentials come from the launching intent's extras rather than the
            // configuration; with no extras, or no such key, the pulled credentials are kept.
            Bundle extras = activity.getIntent().getExtras();
            entitlementSettings.entitlementSessionCredentials = (extras == null || extras.getString("entitlementSessionCredentials") == null) ?
                    entitlementSettings.entitlementSessionCredentials : extras.getString("entitlementSessionCredentials");
        }
        if (settingsMapAdvertising != null) {
            advertisingSettings.adTemplatePath = settingsMapAdvertising.get("adtemplatepath") == null ?
                    advertisingSettings.adTemplatePath : settingsMapAdvertising.get("adtemplatepath");

            // An empty template path, whether from the section or the pulled default, is only
            // logged; no other advertising field is changed because of it.
            if (advertisingSettings.adTemplatePath.equals("")) {
                divaLogger.addOnBucket(LoggingLevel.DETAILED, "Settings file: Value missing or empty (no video ads will be displayed). Section: " + "advertisement" + ", Parameter: " + "adTemplatePath","warning", "advertisement");
            }

            advertisingSettings.midrollAdSafeTime = settingsMapAdvertising.get("midrolladsafetime") == null ?
                    advertisingSettings.midrollAdSafeTime : settingsMapAdvertising.get("midrolladsafetime");
            if (settingsMapAdvertising.get("midrolladsafetime") == null) {

                divaLogger.addOnBucket(LoggingLevel.DETAILED, "Settings file: Midroll AD Safe Time value missing, using 0 as default. Section: " + "advertisement" + ", Parameter: " + "midrollAdSafeTime","warning", "advertisement");
            }

            // Midroll validity is copied without any check or log.
            advertisingSettings.midrollValidity = settingsMapAdvertising.get("midrollvalidity") == null ?
                    advertisingSettings.midrollValidity : settingsMapAdvertising.get("midrollvalidity");

            // A missing key becomes "" so that checkIfTrueOrFalse always receives a non-null
            // string. The exact membership test logs "" as missing and any other value outside
            // "true"/"false" as wrong, and the flag is then computed by checkIfTrueOrFalse in
            // every case.
            String vastRequestOverride;
            vastRequestOverride =  (settingsMapAdvertising.get("vastrequestoverride") == null) ? "" : settingsMapAdvertising.get("vastrequestoverride");

            if (!booleanSupported.contains(vastRequestOverride)){
                String message = "Settings file: wrong parameter 'vastRequestOverride' value: " + vastRequestOverride + ", using 'false' as default. Section 'advertisement', ";
                if (vastRequestOverride.equals(""))
                    divaLogger.addOnBucket(LoggingLevel.DETAILED, "Settings file: Value missing or empty using 'false' as default. Section: " + "advertisement" + ", Parameter: " + "vastRequestOverride","warning", "advertisement");
                    else
                divaLogger.addOnBucket(LoggingLevel.STANDARD, message,"error", "advertisement");
            }
            advertisingSettings.vastRequestOverride = checkIfTrueOrFalse(vastRequestOverride);

            String showloadinginformation;
            // Same handling as the VAST override: a missing key becomes "", values outside the
            // exact list are logged, and the flag is always assigned, so the pulled value never
            // survives.
            showloadinginformation =  (settingsMapAdvertising.get("showloadinginformation") == null) ? "" : settingsMapAdvertising.get("showloadinginformation");

            if (!booleanSupported.contains(showloadinginformation)){
                if (showloadinginformation.equals(""))
                    divaLogger.addOnBucket(LoggingLevel.DETAILED, "Settings file: Value missing or empty, using 'false' as default. Configuration section: " + "advertisement" + ", parameter: " + "showLoadingInformation", "warning", "advertisement");
                else
                divaLogger.addOnBucket(LoggingLevel.STANDARD, "Settings file: Value wrong '" + showloadinginformation + "', using 'false' as default. Configuration section: " + "advertisement" + ", parameter: " + "showLoadingInformation", "error", "advertisement") ;
            }
            advertisingSettings.showLoadingInformation = checkIfTrueOrFalse(showloadinginformation);

            // Preload time treats empty as missing: both log a 5-second default and keep the
            // pulled value.
            if (settingsMapAdvertising.get("midrollpreloadtime") == null || settingsMapAdvertising.get("midrollpreloadtime").equals("")) {
                divaLogger.addOnBucket(LoggingLevel.DETAILED, "Settings file: Value missing or empty, using '5 secs' as default. Configuration section: " + "advertisement" + ", parameter: " + "midrollPreloadTime", "warning", "advertisement");
            }
            advertisingSettings.midrollPreloadTime = (settingsMapAdvertising.get("midrollpreloadtime") != null && !settingsMapAdvertising.get("midrollpreloadtime").equals("")) ?
                    settingsMapAdvertising.get("midrollpreloadtime") : advertisingSettings.midrollPreloadTime;

            // The header logo url and click target are copied whenever their keys exist, including
            // as empty strings.
            advertisingSettings.headerLogoUrl = settingsMapAdvertising.get("headerlogofixedurl") == null ?
                    advertisingSettings.headerLogoUrl : settingsMapAdvertising.get("headerlogofixedurl");
            advertisingSettings.headerLogoClick = settingsMapAdvertising.get("headerlogofixedclick") == null ?
                    advertisingSettings.headerLogoClick : settingsMapAdvertising.get("headerlogofixedclick");

            // The back-button flag changes only on a valid boolean; otherwise the pulled value
            // stays, and nothing is logged.
            if (isValidBooleanTag(settingsMapAdvertising, "isbackbutton")) {
                advertisingSettings.isBackButton = checkIfTrueOrFalse(settingsMapAdvertising.get("isbackbutton"));
            }
        }
        // The two wizard switches are independent: a non-empty cookie name enables automatic
        // showing, and a non-empty url enables the wizard itself. Neither branch sets a flag to
        // false, so the pulled flags remain when values are missing.
        if (settingsMapWizard != null) {
            String url = settingsMapWizard.get("htmlwizardurl");
            String cookieName =  settingsMapWizard.get("cookiename");
            if(cookieName!=null && !cookieName.equals("")) {
                wizardSettings.cookieName = cookieName;
                wizardSettings.automaticEnabled = true;
            } else{
                divaLogger.addOnBucket(LoggingLevel.STANDARD, "Settings file: Missing or empty value for an discovery wizard cookie name, disabling the auto discovery wizard showup (Configuration section: discoveryWizard, parameter in items: cookieName)", "warning", "discoverywizard");
            }
            if(url!=null && !url.equals("")) {
                wizardSettings.enabled = true;
                wizardSettings.url = url;
            }else{
                divaLogger.addOnBucket(LoggingLevel.STANDARD, "Settings file: Missing or empty value for the discovery wizard html URL, disabling it (Configuration section: discoveryWizard, parameter in items: htmlWizardUrl)", "error", "discoverywizard");
            }
        }
        // Each configured video list builds a fresh VideolistSettings, so its fallbacks come from
        // that class rather than the provider; accepted items are appended to the pulled list.
        if (settingsMapListVideo != null) {
            for (int i = 0; i < settingsMapListVideo.size(); i++) {
                VideolistSettings vls = new VideolistSettings();
                Map<String, String> settingsMapListVideoObj = settingsMapListVideo.get(i);

                // Feed url, format, word tag and behaviour are taken whenever present, even if
                // empty; the analytic, colour and polling fields below ignore empty strings and
                // keep the new object's defaults.
                vls.url = settingsMapListVideoObj.get("feedurl") == null ? vls.url : settingsMapListVideoObj.get("feedurl");
                vls.feedFormat = settingsMapListVideoObj.get("feedformat") == null ? vls.feedFormat : settingsMapListVideoObj.get("feedformat");
                vls.wordTag = settingsMapListVideoObj.get("wordtag") == null ? vls.wordTag : settingsMapListVideoObj.get("wordtag");
                vls.behavior = settingsMapListVideoObj.get("behaviour") == null ? vls.behavior : settingsMapListVideoObj.get("behaviour");
                vls.analyticTag = (settingsMapListVideoObj.get("analytictag") != null && !settingsMapListVideoObj.get("analytictag").equals("")) ? settingsMapListVideoObj.get("analytictag") : vls.analyticTag;
                vls.upTextColor = (settingsMapListVideoObj.get("uptextcolor") != null && !settingsMapListVideoObj.get("uptextcolor").equals("")) ? settingsMapListVideoObj.get("uptextcolor") : vls.upTextColor;
                vls.overTextColor = (settingsMapListVideoObj.get("overtextcolor") != null && !settingsMapListVideoObj.get("overtextcolor").equals("")) ? settingsMapListVideoObj.get("overtextcolor") : vls.overTextColor;
                vls.upColor = (settingsMapListVideoObj.get("upcolor") != null && !settingsMapListVideoObj.get("upcolor").equals("")) ? settingsMapListVideoObj.get("upcolor") : vls.upColor;
                vls.overColor = (settingsMapListVideoObj.get("overcolor") != null && !settingsMapListVideoObj.get("overcolor").equals("")) ? settingsMapListVideoObj.get("overcolor") : vls.overColor;
                vls.pollingInterval = (settingsMapListVideoObj.get("pollinginterval") != null && !settingsMapListVideoObj.get("pollinginterval").equals("")) ? settingsMapListVideoObj.get("pollinginterval") : vls.pollingInterval;

                // Behaviour is validated after lowercasing, so "Quadmode" passes while "carousel"
                // is replaced by "modal".
                if (!behaviours.contains(vls.behavior.toLowerCase())) {   //if the behaviour is not supported default is set
                    vls.behavior = DEFAULT_BEHAVIOUR;
                }

                // The analytic copy is taken after validation but before renaming, so it keeps the
                // specific kind: "Quadmode" gives behaviorAnalytic "quadmode" and behavior
                // "switch".
                vls.behaviorAnalytic = vls.behavior.toLowerCase();

                // The videos360 branches only normalise letter case, so "Videos360Live" becomes
                // "videos360live".
                if (vls.behavior.equalsIgnoreCase("quadmode") || vls.behavior.equalsIgnoreCase("multistream")) {  //quadmode and multistream are renamed in switch
                    vls.behavior = "switch";
                } else {
                    if (vls.behavior.equalsIgnoreCase("highlight")) {  //highlight is renamed in modal
                        vls.behavior = "modal";
                    } else {
                        if (vls.behavior.equalsIgnoreCase("videos360")) {
                            vls.behavior = "videos360";
                        } else if (vls.behavior.equalsIgnoreCase("videos360live")) {
                            vls.behavior = "videos360live";
                        }
                    }
                }

                // A list is kept only when it has both a url and a word tag. The checks that
                // follow log each missing one separately, so an item lacking both produces two
                // errors.
                if (!vls.url.equals("") && !vls.wordTag.equals("")) {
                    listVideoSettings.add(vls);  //a video list has been added ( with an url and a word tag)
                }

                if (vls.url.equals("")) {
                    divaLogger.addOnBucket(LoggingLevel.STANDARD, "Settings file: Missing or empty parameter for a video list (Configuration section; videoLists, parameter: items/feedUrl)", "error", "videolist");
                }

                if (vls.wordTag.equals("")) {
                    divaLogger.addOnBucket(LoggingLevel.STANDARD, "Settings file: Missing or empty parameter for a video list (Configuration section; videoLists, parameter: items/wordTag)", "error", "videolist");
                }

                // A missing or empty polling interval is logged through the shared helper with
                // default "0" and the list's word tag for context, whether or not the list was
                // accepted.
                if (!isValidStringTag(settingsMapListVideoObj, "pollinginterval")) {

                    divaLogger.prepareLogForMissingOrEmpty("0", "videoLists", "pollingInterval", vls.wordTag, "videolist", false, false);
                }
            }
        }

        // Each custom overlay item builds a new ExternalHtmlSettings; the raw strings are read
        // first so that the validity checks and logs can refer to them.
        if (settingsMapExternalHtml != null) {
            for (int i = 0; i < settingsMapExternalHtml.size(); i++) {
                ExternalHtmlSettings externalHtmlSettings = new ExternalHtmlSettings();
                Map<String, String> settingsMapExternalHtmlObj = settingsMapExternalHtml.get(i);

                String feedUrlString = settingsMapExternalHtmlObj.get("feedurl");
                String wordTagString = settingsMapExternalHtmlObj.get("wordtag");
                String pollingIntervalString = settingsMapExternalHtmlObj.get("pollinginterval");
                String percentageWidthString = settingsMapExternalHtmlObj.get("percentagewidth");
                String percentageHeightString = settingsMapExternalHtmlObj.get("percentageheight");

                String positionString = settingsMapExternalHtmlObj.get("position");
                String animationString = settingsMapExternalHtmlObj.get("animation");

                String iconURLString = settingsMapExternalHtmlObj.get("iconurl");
                String autoScrollString = settingsMapExternalHtmlObj.get("autoscroll");



                // A missing feed url or word tag is only logged here; whether the item is kept is
                // decided below, after the values are applied.
                if (feedUrlString==null || feedUrlString.equals("")){
                    divaLogger.addOnBucket(LoggingLevel.STANDARD, "Custom overlay parameter missing or empty, disabling it. Configuration section: customOverlays, parameter in items: feedUrl", "error", "custom overlays");
                }
                if (wordTagString==null || wordTagString.equals("")){
                    divaLogger.addOnBucket(LoggingLevel.STANDARD, "Custom overlay parameter missing or empty, disabling it. Configuration section: customOverlays, parameter in items: wordTag", "error", "custom overlays");
                }
                if (pollingIntervalString==null || pollingIntervalString.equals("")){
                    divaLogger.addOnBucket(LoggingLevel.DETAILED, "Value missing or empty for the custom overlay '" + wordTagString+ "', using 0 as default. Configuration section: customOverlays, parameter in items: pollingInterval", "warning", "custom overlays");
                }

                // Feed url and word tag accept an empty string, which then keeps the item from
                // being added; an empty polling interval keeps the default instead.
                externalHtmlSettings.feedUrl = (feedUrlString ==null)?externalHtmlSettings.feedUrl:feedUrlString;
                externalHtmlSettings.wordTag = (wordTagString ==null)?externalHtmlSettings.wordTag:wordTagString;
                externalHtmlSettings.pollingInterval = (pollingIntervalString ==null || pollingIntervalString.equals(""))?externalHtmlSettings.pollingInterval:pollingIntervalString;

                // Acceptance needs both a non-empty feed url and a non-empty word tag, checked
                // after the fallbacks, so an empty default also rejects the item; the remaining
                // fields are assigned after this point.
                if (!externalHtmlSettings.feedUrl.equals("") && !externalHtmlSettings.wordTag.equals("")) {
                    listExternalHtmlSettings.add(externalHtmlSettings); //a custom overlay list has been added ( with an url and a word tag)
                }

                externalHtmlSettings.analyticsTag = (settingsMapExternalHtmlObj.get("analyticstag")!=null && !settingsMapExternalHtmlObj.get("analyticstag").equals(""))? settingsMapExternalHtmlObj.get("analyticstag"):externalHtmlSettings.analyticsTag;

                //new parameter verification & default injection
                String percentageWidth = externalHtmlSettings.widthPercentage, percentageHeight = externalHtmlSettings.heightPercentage;
                //default 100% for percentage height
                if (!isValidStringTag(settingsMapExternalHtmlObj, "percentageheight")) {
                    // A missing height is logged with a 100 percent default, and a present but
                    // non-integer height such as "50%" is logged as wrong; in both cases the
                    // object's own default, saved just above, is used later.
                    divaLogger.prepareLogForMissingOrEmpty("100 (percent)", "customOverlays", "percentageHeight", wordTagString, "custom overlays", false, false);
                } else {
                    if (!isValidInteger(percentageHeightString)) {//log if passed value is not parsable to int
                        divaLogger.prepareLogForWrong(percentageHeightString, "100 (percent)", "customOverlays", "percentageHeight", wordTagString, "custom overlays", false);
                    }
                }

                //default 30% for percentage width
                if (!isValidStringTag(settingsMapExternalHtmlObj, "percentagewidth")) {
                    // Width follows the same rules, with a 30 percent default in the log.
                    divaLogger.prepareLogForMissingOrEmpty("30 (percent)", "customOverlays", "percentageWidth", wordTagString, "custom overlays", false, false);
                } else {
                    if (!isValidInteger(percentageWidthString)) {
                        divaLogger.prepareLogForWrong(percentageWidthString, "30 (percent)", "customOverlays", "percentageWidth", wordTagString, "custom overlays", false);
                    }
                }

                //default TopRight for position
                if (!isValidStringTag(settingsMapExternalHtmlObj, "position")) {
                    divaLogger.prepareLogForMissingOrEmpty("TopRight", "customOverlays", "position", wordTagString, "custom overlays", false, false);
                }

                //default scroll_left for animation
                if (!isValidStringTag(settingsMapExternalHtmlObj, "animation")) {
                    divaLogger.prepareLogForMissingOrEmpty("scroll_left", "customOverlays", "animation", wordTagString, "custom overlays", false, false);
                }

                // injecting default or right percentages
                externalHtmlSettings.heightPercentage = (isValidStringTag(settingsMapExternalHtmlObj, "percentageheight") && isValidInteger(percentageHeightString)) ? percentageHeightString : percentageHeight;
                // Both percentages are stored only when present and parsable as int, so "80" is
                // taken and "80%" falls back to the saved default; the value stays a string either
                // way.
                externalHtmlSettings.widthPercentage = (isValidStringTag(settingsMapExternalHtmlObj, "percentagewidth") && isValidInteger(percentageWidthString))?percentageWidthString:percentageWidth;

                // Autoscroll is parsed with Boolean.parseBoolean only after isValidBooleanTag
                // passes, so "TRUE" sets true, while "yes" leaves the default and logs a wrong
                // value.
                if (isValidStringTag(settingsMapExternalHtmlObj, "autoscroll")) {
                    if (isValidBooleanTag(settingsMapExternalHtmlObj, "autoscroll"))
                        externalHtmlSettings.autoScroll = Boolean.parseBoolean(settingsMapExternalHtmlObj.get("autoscroll"));
                    else
                        divaLogger.prepareLogForWrong(autoScrollString, "false", "customOverlays", "autoScroll", wordTagString, "custom overlays", false);
                } else {
                    divaLogger.prepareLogForMissingOrEmpty("false", "customOverlays", "autoScroll", wordTagString, "custom overlays", false, false);
                }

                // Position is matched case-insensitively against the fixed list and stored in the
                // list's spelling, so "topleft" becomes "TopLeft". After each non-matching entry
                // the else branch restores the saved default, so an unmatched value leaves the
                // default and is logged as wrong.
                String position = externalHtmlSettings.position;
                if (isValidStringTag(settingsMapExternalHtmlObj, "position")) {

                    boolean found = false;
                    for (String pos : positions)
                        if (pos.equalsIgnoreCase(positionString)) {
                            externalHtmlSettings.position = pos;
                            found = true;
                            break;
                        } else
                            externalHtmlSettings.position = position;
                    if (!found)
                        divaLogger.prepareLogForWrong(positionString, "TopRight", "customOverlays", "position", wordTagString, "custom overlays", false);
                } else
                    externalHtmlSettings.position = position;
                // Animation uses the same matching, so "FADE" is stored as "fade", and an unknown
                // value keeps the default with a log.
                String animation = externalHtmlSettings.animation;
                if (isValidStringTag(settingsMapExternalHtmlObj, "animation")) {
                    boolean found = false;
                    for (String anim : animations)
                        if (anim.equalsIgnoreCase(animationString)) {
                            externalHtmlSettings.animation = anim;
                            found = true;
                            break;
                        } else
                            externalHtmlSettings.animation = animation;
                    if (!found)
                        divaLogger.prepareLogForWrong(animationString, "scroll_left", "customOverlays", "animation", wordTagString, "custom overlays", false);
                } else
                    externalHtmlSettings.animation = animation;
                // The icon url is set when non-empty; otherwise the log names the word tag value
                // as the default.
                if (isValidStringTag(settingsMapExternalHtmlObj, "iconurl"))
                    externalHtmlSettings.iconUrl = iconURLString;
                else divaLogger.prepareLogForMissingOrEmpty("wordTag value", "customOverlays", "iconURL", wordTagString, "custom overlays", false, false);
            }
        }
        // The supported tracking types are logged once per call when the section exists, before
        // the items are read.
        if (settingsMapMediaTracking != null) {
            divaLogger.addOnBucket(LoggingLevel.DETAILED, "Media tracking provider type SUPPORTED: \n- Akamai \n- Conviva", "info", "media tracking");

            for (int i = 0; i < settingsMapMediaTracking.size(); i++) {
                MediaTrackingSettings mts = new MediaTrackingSettings();
                Map<String, String> settingsMapMediaTrackingObj = settingsMapMediaTracking.get(i);

                // The type is lowercased, so matching against the supported list ignores case;
                // unsupported or empty types are only logged, and the item is still appended
                // below.
                mts.type = settingsMapMediaTrackingObj.get("type") == null ? mts.type : settingsMapMediaTrackingObj.get("type").toLowerCase();

                if (!mediaTrackingSupported.contains(mts.type)){
                    if (mts.type.equals(""))
                        divaLogger.addOnBucket(LoggingLevel.STANDARD, "Missing or empty parameter for a media tracking list (Configuration section: " + "mediaTracking" + " , parameter: type)", "error", "media tracking");
                    else
                        divaLogger.addOnBucket(LoggingLevel.DETAILED, "Settings file: Tracking parameter value '" + mts.type + "' unsupported (configuration section: tracking, parameter: type)", "warning", "media tracking");
                }

                // The nine generic settings are copied whenever present, including empty strings,
                // with no validation.
                mts.setting1 = settingsMapMediaTrackingObj.get("setting1") == null ? mts.setting1 : settingsMapMediaTrackingObj.get("setting1");
                mts.setting2 = settingsMapMediaTrackingObj.get("setting2") == null ? mts.setting2 : settingsMapMediaTrackingObj.get("setting2");
                mts.setting3 = settingsMapMediaTrackingObj.get("setting3") == null ? mts.setting3 : settingsMapMediaTrackingObj.get("setting3");
                mts.setting4 = settingsMapMediaTrackingObj.get("setting4") == null ? mts.setting4 : settingsMapMediaTrackingObj.get("setting4");
                mts.setting5 = settingsMapMediaTrackingObj.get("setting5") == null ? mts.setting5 : settingsMapMediaTrackingObj.get("setting5");
                mts.setting6 = settingsMapMediaTrackingObj.get("setting6") == null ? mts.setting6 : settingsMapMediaTrackingObj.get("setting6");
                mts.setting7 = settingsMapMediaTrackingObj.get("setting7") == null ? mts.setting7 : settingsMapMediaTrackingObj.get("setting7");
                mts.setting8 = settingsMapMediaTrackingObj.get("setting8") == null ? mts.setting8 : settingsMapMediaTrackingObj.get("setting8");
                mts.setting9 = settingsMapMediaTrackingObj.get("setting9") == null ? mts.setting9 : settingsMapMediaTrackingObj.get("setting9");
                mediaTrackingSettings.add(mts);
            }
        }
        if(settingsMapBehaviour != null) {
            divaCoreSettings.videoKindsWithDataCsv = settingsMapBehaviour.get("kindwithdata") == null ?
                    divaCoreSettings.videoKindsWithDataCsv : settingsMapBehaviour.get("kindwithdata");

            // An empty kind list, from the section or the pulled default, is replaced by "*" after
            // a debug-level log.
            if (divaCoreSettings.videoKindsWithDataCsv.equals("")) { // defaulting to *
                divaLogger.addOnBucket(LoggingLevel.DEBUG, "Settings file: value missing or empty. Section: " + "behaviour" + ", Parameter: " + "kindWithData","warning","behaviour");
                divaCoreSettings.videoKindsWithDataCsv = "*";
            }

            // Spoiler mode is lowercased and checked in two steps: empty becomes "notspoiled" with
            // an info log, then any value outside the list also becomes "notspoiled" with an error
            // log. For example "Highlights" ends up as "highlights".
            String spoilerModeTemp = (settingsMapBehaviour.get("spoilermode") == null) ? "" : settingsMapBehaviour.get("spoilermode").toLowerCase();

            if(spoilerModeTemp.equals("")){
                divaLogger.addOnBucket(LoggingLevel.DETAILED,"Settings file: value missing or empty, default value 'notSpoiled' is set. Section: " + "behaviour" + ". Parameter: " + "spoilerMode","info","behaviour");
                spoilerModeTemp = "notspoiled";
            }
            if(!listSpoilerMode.contains(spoilerModeTemp)) {
                divaLogger.addOnBucket(LoggingLevel.STANDARD, "Settings file: value wrong '" + spoilerModeTemp + "', default value 'notSpoiled' is set. Section: " + "behaviour" + ". Parameter: " + "spoilerMode","error","behaviour");
                spoilerModeTemp = "notspoiled";
            }
            // Both flags are always assigned from the mode: "highlights" makes VOD videos start
            // spoiled, "chapternotspoiled" sets chapterNotSpoiled, and "notspoiled" clears both.
            if (spoilerModeTemp.equals("highlights"))
                divaCoreSettings.vodVideoStartsSpoiled = true;
            else
                divaCoreSettings.vodVideoStartsSpoiled = false;

            if (spoilerModeTemp.equals("chapternotspoiled"))
                divaCoreSettings.chapterNotSpoiled = true;
            else
                divaCoreSettings.chapterNotSpoiled = false;

            // The seek-back value is logged when missing or empty and is applied only when
            // non-empty; the string goes into seekBackMilliseconds unchanged.
            String seekBackIntervalSeconds_temp = settingsMapBehaviour.get("seekbackinterval");
            if (seekBackIntervalSeconds_temp == null || seekBackIntervalSeconds_temp.equals("")) {
                divaLogger.addOnBucket(LoggingLevel.DETAILED, "Settings file: Value missing or empty, default value '10' is set. " +
                        "Configuration section: " + "behaviour" + ", parameter: " + "seekBackInterval" + ".","error","behaviour");
            }
            divaCoreSettings.seekBackMilliseconds = (seekBackIntervalSeconds_temp == null || seekBackIntervalSeconds_temp.equals("")) ? divaCoreSettings.seekBackMilliseconds : seekBackIntervalSeconds_temp;

            // The commentary flag changes only on a valid boolean; otherwise the pulled value
            // stays, and the log tells a wrong value apart from a missing one.
            if (isValidBooleanTag(settingsMapBehaviour, "iscommentaryenabled"))
                divaCoreSettings.isCommentaryEnabled = checkIfTrueOrFalse(settingsMapBehaviour.get("iscommentaryenabled"));
            else {
                if ((settingsMapBehaviour.get("iscommentaryenabled") != null) && !settingsMapBehaviour.get("iscommentaryenabled").equals(""))
                    divaLogger.addOnBucket(LoggingLevel.STANDARD, "Settings file: wrong value:'" + settingsMapBehaviour.get("iscommentaryenabled") + "', using 'true' as default. Configuration section: " + "behaviour" + ", parameter: " + "isCommentaryEnabled","info","behaviour");
                else
                    divaLogger.addOnBucket(LoggingLevel.DETAILED, "Settings file: value missing or empty, default value 'true' is set. Section: " + "behaviour" + ". Parameter: " + "isCommentaryEnabled","info","behaviour");
            }
        }else {
            // Without a behaviour section nothing is changed; only an info message is logged.
            divaLogger.addOnBucket(LoggingLevel.DETAILED, "Settings file: section 'behaviour' is disabled, default values are set", "info", "behaviour");
        }
        // The badge url is copied when present; an empty result, configured or pulled, gives a
        // standard-level warning.
        if (settingsMapAssets != null) {
            titleSettings.logoImagesUrl = settingsMapAssets.get("matchmodebadgeurl") == null ?
                    titleSettings.logoImagesUrl : settingsMapAssets.get("matchmodebadgeurl");

            if (titleSettings.logoImagesUrl.equals("")) {
                divaLogger.addOnBucket(LoggingLevel.STANDARD,"Settings file: section 'assets', missing or empty parameter 'matchModeBadgeUrl'", "warning", "assets");
            }
        }
        if(settingsMapChapters != null) {
            // The chapter type is lowercased, with a missing key turned into "". Any value outside
            // the two types, including "", sets trimmedChapters to true; "seekable" sets it to
            // false; "trimmed" leaves the pulled value as it was.
            String typeChapters = (settingsMapChapters.get("type") == null) ? "" : settingsMapChapters.get("type").toLowerCase();
            if(!listChaptersType.contains(typeChapters)) {
                if (typeChapters.equals(""))
                    divaLogger.addOnBucket(LoggingLevel.DETAILED, "Settings file: section 'chapters', missing or empty parameter 'type', using 'trimmed' as default","info","chapters");
                else
                    divaLogger.addOnBucket(LoggingLevel.STANDARD, "Settings file: section 'chapters', wrong parameter 'type' value: " + typeChapters + ", using 'trimmed' as default","error","chapters");
                divaCoreSettings.trimmedChapters = true;
            }
            if (typeChapters.equals("seekable"))
                divaCoreSettings.trimmedChapters = false;
        } else {
            // An absent chapters section switches the feature off; chaptersEnabled is not set to
            // true when the section exists.
            divaCoreSettings.chaptersEnabled = false;
            divaLogger.addOnBucket(LoggingLevel.DETAILED, "Settings file: section 'chapters' is disabled","info","chapters");
        }
        // Social sharing is switched on first and switched off after the loop if neither button
        // flag is set by then, so a section with only unknown names disables sharing.
        if(settingsMapSocial != null) {
            socialSettings.socialEnabled = true;
            for (int i =0; i<settingsMapSocial.size(); i++) {
                Map<String, String> mapSocial = settingsMapSocial.get(i);
                // Names are compared case-insensitively against the two recognised targets. For a
                // repeated target the later item's message word tag overwrites the earlier one,
                // and the word tag is stored lowercased.
                if (mapSocial.get("name") != null && mapSocial.get("name").toLowerCase().equals("twitter")){
                    socialSettings.buttonTwitterEnable = true;
                    socialSettings.messageWordTagTwitter = (mapSocial.get("messagewordtag") == null) ? socialSettings.messageWordTagTwitter : mapSocial.get("messagewordtag").toLowerCase();

                    if (socialSettings.messageWordTagTwitter.equals("")) {
                        divaLogger.addOnBucket(LoggingLevel.DETAILED, "Settings file: Value missing or empty. Configuration section: " + "shareTargets" + ", parameter: " + "messageWordTag" + ", item name: " + "Twitter","warning","sharetargets");
                    }
                } else if (mapSocial.get("name") != null && mapSocial.get("name").toLowerCase().equals("facebook")) {
                    socialSettings.buttonFacebookEnable = true;
                    socialSettings.messageWordTagFacebook = (mapSocial.get("messagewordtag") == null) ? socialSettings.messageWordTagFacebook : mapSocial.get("messagewordtag").toLowerCase();

                    if (socialSettings.messageWordTagFacebook.equals("")) {
                        divaLogger.addOnBucket(LoggingLevel.DETAILED, "Settings file: Value missing or empty. Configuration section: " + "shareTargets" + ", parameter: " + "messageWordTag" + ", item name: " + "Facebook","warning","sharetargets");
                    }
                } else {
                    // Unknown names log an error and missing or empty names log a warning; neither
                    // enables anything.
                    if (mapSocial.get("name") != null && !mapSocial.get("name").equals("")) {
                        divaLogger.addOnBucket(LoggingLevel.STANDARD, "Settings file: wrong value for social name:'" + mapSocial.get("name") + "'. Section: " + "shareTargets" + ". Parameter: " + "name.", "error", "sharetargets");
                    }else{
                        divaLogger.addOnBucket(LoggingLevel.DETAILED, "Settings file: Value missing or empty. Configuration section: " + "shareTargets" + ", parameter: " + "name", "warning", "sharetargets");
                    }
                }
            }
            if(!socialSettings.buttonTwitterEnable && !socialSettings.buttonFacebookEnable)
                socialSettings.socialEnabled = false;
        } else {
            divaLogger.addOnBucket(LoggingLevel.DETAILED, "Settings file: section 'sharetargets' is disabled", "warning", "sharetargets");
        }
        // An existing section enables chromecastSettings up front. A missing or empty appid then
        // disables it again, and the video source tags are read only when an appid is present.
        if(settingsMapChromecast != null){
            chromecastSettings.enabled = true;
            if(settingsMapChromecast.get("appid") != null && !settingsMapChromecast.get("appid").equals("")){
                chromecastSettings.appID = settingsMapChromecast.get("appid");
                // Source tags count as missing when absent, empty or whitespace only, so "  " logs
                // and keeps the pulled tags; any other value is stored untrimmed.
                if(settingsMapChromecast.get("videosourcetags") == null || settingsMapChromecast.get("videosourcetags").equals("") || settingsMapChromecast.get("videosourcetags").trim().equals("")){
                    divaLogger.addOnBucket(LoggingLevel.DETAILED, "Settings file: value missing or empty, using the default value. Configuration section: " + "chromeCast" + ", parameter: " + "videoSourceTags","warning","chromecast");
                }
                chromecastSettings.videoSourceTags = (settingsMapChromecast.get("videosourcetags") != null && !settingsMapChromecast.get("videosourcetags").equals("")) && !settingsMapChromecast.get("videosourcetags").trim().equals("") ? settingsMapChromecast.get("videosourcetags") : chromecastSettings.videoSourceTags;
            }else {
                divaLogger.addOnBucket(LoggingLevel.STANDARD, "Settings file: value missing or empty, disabling chromecast. Configuration section: " + "chromeCast" + ", parameter: " + "appID","error","chromecast");
                chromecastSettings.enabled = false;
            }
        }

        // Every pulled object is pushed back, including those whose section was absent and which
        // were left unchanged; the three pushList calls hand over the lists with their appended
        // items.
        settingsProvider.push(videoDataSettings);
        settingsProvider.push(pushEngineSettings);
        settingsProvider.push(advertisingSettings);
        settingsProvider.push(overlaySettings);
        settingsProvider.push(entitlementSettings);
        settingsProvider.push(wizardSettings);
        settingsProvider.pushList(listVideoSettings);
        settingsProvider.pushList(mediaTrackingSettings);
        settingsProvider.push(divaCoreSettings);
        settingsProvider.push(titleSettings);
        settingsProvider.push(socialSettings);
        settingsProvider.push(chromecastSettings);
        settingsProvider.pushList(listExternalHtmlSettings);
    }


}
