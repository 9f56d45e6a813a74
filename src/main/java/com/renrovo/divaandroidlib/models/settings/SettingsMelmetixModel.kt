/*
 * Data class holding one client id, which defaults to an empty string.
 */
package com.renrovo.divaandroidlib.models.settings

data class SettingsMelmetixModel(val clientId: String = "")
