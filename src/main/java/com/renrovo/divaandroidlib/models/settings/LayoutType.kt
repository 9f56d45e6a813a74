/*
 * Two layout constants, DIVA and EMBEDDED, held by SettingsBehaviourModel.type.
 */
package com.renrovo.divaandroidlib.models.settings

enum class LayoutType {
    DIVA,
    EMBEDDED
}
