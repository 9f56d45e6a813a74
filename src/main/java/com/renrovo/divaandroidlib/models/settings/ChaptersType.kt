/*
 * Enum of chapter types whose only value is TRIMMED.
 */
package com.renrovo.divaandroidlib.models.settings

enum class ChaptersType {
    TRIMMED
}
