/*
 * Holds string keys shared across the player: intent extra names, a shared-preferences file name,
 * preference keys and a broadcast action.
 */
package com.renrovo.core;

public class ExtraKeys {

    //KEY PREF
    public static final String PREFS_NAME = "com.renrovo.diva.core";
    /**
     * These keys are non-final statics, so any code can reassign them and every later reader gets
     * the new key, unlike the final constants.
     */
    public static String EXTRA_MODE_FROM_LAUNCHER = "launcher";
    public static String EXTRA_MODE_MODAL = "modal";
    public static String EXTRA_MODE_TABLET = "tablet";
    public static String EXTRA_MODE_MULTICAM = "multicam";
    public static String EXTRA_MODE_VIDEO360 = "videos360";
    public static String EXTRA_VIDEO360_FIRST = "videoFirstSelected";

    public static String EXTRA_MASTER_KEY = "masterKey";

    public static String EXTRA_CONFIGURATION = "configuration";
    public static String EXTRA_ERROR_MESSAGE = "messageError";
    public static String EXTRA_NETWORK_ERROR_MESSAGE = "networkMessageError";

    public static String EXTRA_ENTITLEMENT_SESSION_CREDENTIALS = "entitlementSessionCredentials";

    public static String EXTRA_URL_CONFIGURATION = "urlConfiguration";
    /**
     * "videoId" here and "videoID" below differ only in case; Bundle keys are case-sensitive, so
     * they name separate entries.
     */
    public static String EXTRA_VIDEOID = "videoId";
    public static String EXTRA_VIDEO_ID = "videoID";
    public static String EXTRA_VIDEOREFERENCES = "videoRef";
    public static String EXTRA_VIDEOREFERENCES_VERSION = "videoRefVersion";
    public static String EXTRA_MULTICAM_TYPE = "multicamType";
    public static String EXTRA_VIDEO_FORMAT = "videoFormat";
    public static String EXTRA_VIDEODATA = "videoData";

    public static String EXTRA_VIDEOLIST_360 = "videolist360";

    public static String EXTRA_TRANSLATIONS = "translations";

    public static String EXTRA_FULL_MODE = "fullMode";
    /**
     * Ten separate keys, CS1 through CS10.
     */
    public static String EXTRA_CS1 = "CS1";
    public static String EXTRA_CS2 = "CS2";
    public static String EXTRA_CS3 = "CS3";
    public static String EXTRA_CS4 = "CS4";
    public static String EXTRA_CS5 = "CS5";
    public static String EXTRA_CS6 = "CS6";
    public static String EXTRA_CS7 = "CS7";
    public static String EXTRA_CS8 = "CS8";
    public static String EXTRA_CS9 = "CS9";
    public static String EXTRA_CS10 = "CS10";

    /**
     * Same text as DivaBaseFragment's deeplink keys, so either constant reaches the same bundle
     * entry.
     */
    public static String EXTRA_DEEPLINK_ABSOLUTE = "deeplinkAbsolute";
    public static String EXTRA_DEEPLINK_RELATIVE = "deeplinkRelative";

    /**
     * Preference keys share the "diva.settings." prefix.
     */
    public static final String KEY_CC_SELECTION = "diva.settings.userccselection";
    public static final String KEY_AUDIO_SELECTION = "diva.settings.useraudioselection";
    public static final String KEY_VR_ENABLED = "diva.settings.vr.enabled";
    public static final String ACTION_ENTITLEMENT_RESULT = "com.renrovo.diva.ENTITLEMENT_RESULT";

}
