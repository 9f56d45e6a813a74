/*
 * Two constants for how chapters are displayed: TIMELINE or LIST.
 */
package com.renrovo.divaandroidlib.models.settings

enum class ChaptersDisplay {
    TIMELINE,
    LIST
}
