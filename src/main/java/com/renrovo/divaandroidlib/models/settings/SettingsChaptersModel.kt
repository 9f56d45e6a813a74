/*
 * Immutable pair of a chapter type and a display choice, both enums.
 */
package com.renrovo.divaandroidlib.models.settings

class SettingsChaptersModel(val type: ChaptersType, val display: ChaptersDisplay)
