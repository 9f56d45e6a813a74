package com.renrovo.divaandroidlib.services

/** The format of a video source, as named by the video data's format attribute. */
enum class Format {
    HLS,
    HLS_V3,
    DASH,
    IIS,
    MP4,
    CHROMECAST,
    UNSUPPORTED,
    NO_VALUE;

    companion object {
        /** Matches a name ignoring case, underscores and dashes; blank gives NO_VALUE, anything else UNSUPPORTED. */
        fun fromString(string: String?): Format {
            if (string == null || string.isBlank()) return NO_VALUE
            val key = string.trim().replace("_", "").replace("-", "")
            return values().firstOrNull { it != NO_VALUE && it.name.replace("_", "").equals(key, ignoreCase = true) } ?: UNSUPPORTED
        }
    }
}
