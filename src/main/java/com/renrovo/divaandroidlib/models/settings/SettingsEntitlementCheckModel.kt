/*
 * Mutable data class for entitlement-check settings; equality and copy cover all six properties,
 * each with a default.
 */
package com.renrovo.divaandroidlib.models.settings

/**
 * The default heartbeat interval is 5 * 60 * 1000 = 300000, which is five minutes.
 */
data class SettingsEntitlementCheckModel(var processingUrlCallPath : String = "",
                                         var other : String = "",
                                         var secretTxt : String = "",
                                         var failOnNetworkError : Boolean = true,
                                         var heartBeatCallPath : String = "",
                                         var heatBeatInterval : Long = 5 * 60 * 1000) //milliseconds
