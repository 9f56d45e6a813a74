package com.renrovo.divaandroidlib.models

/** How a deep link value is read: an absolute date/time or a position relative to the start. */
enum class DeepLinkType {
    ABSOLUTE,
    RELATIVE
}
