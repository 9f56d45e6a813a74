/*
 * Three spoiler modes, one of which SettingsBehaviourModel.spoilerMode holds.
 */
package com.renrovo.divaandroidlib.models.settings

enum class SpoilerMode {
    NOT_SPOILED,
    CHAPTER_NOT_SPOILED,
    HIGHLIGHTS
}
