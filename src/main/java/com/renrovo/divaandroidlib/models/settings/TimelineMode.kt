/*
 * Two timeline modes, ENHANCED and ALTERNATE, held by SettingsBehaviourModel.timelineMode.
 */
package com.renrovo.divaandroidlib.models.settings

enum class TimelineMode {
    ENHANCED,
    ALTERNATE
}
