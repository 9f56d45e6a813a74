package com.renrovo.divaandroidlib.models.settings

/** Alerts: where to poll them, how often, how long after an alert it is shown and for how long (ms). */
data class SettingsAlertsModel(
        val alertsPath: String = "",
        val pollingInterval: Long = 10000,
        val delayTime: Long = 0,
        val displayTime: Long = 10000)
