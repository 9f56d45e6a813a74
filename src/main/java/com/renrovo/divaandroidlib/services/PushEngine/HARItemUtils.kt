/*
 * Parses the mode and the track name out of raw HAR item strings.
 */
package com.renrovo.divaandroidlib.services.PushEngine

import kotlin.jvm.JvmStatic

class HARItemUtils {
    companion object {
        @JvmStatic
        fun parseMode(mode: String?): HARItemMode {
            return if (mode.equals("contextual", true)) HARItemMode.CONTEXTUAL
            else HARItemMode.DEFAULT
        }

        @JvmStatic
        fun parseTrackName(navigationLink : String) : String? {
            // For example, "open('news')" splits into "open", "news" and "", giving "news"; a link
            // with no delimiter gives null.
            val elements = navigationLink.split("('", "')", "',")
            return elements.getOrNull(1)
        }
    }
}
