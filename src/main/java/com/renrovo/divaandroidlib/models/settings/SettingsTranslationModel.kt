/*
 * Holds an optional vocabulary source parameter, null until set.
 */
package com.renrovo.divaandroidlib.models.settings

data class SettingsTranslationModel (
        var vocabularySource: SettingsParameterModel? = null
)
