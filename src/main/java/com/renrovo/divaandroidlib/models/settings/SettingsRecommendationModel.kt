/*
 * Mutable recommendation settings: a feed URL, empty by default, and an autoload time.
 */
package com.renrovo.divaandroidlib.models.settings

class SettingsRecommendationModel {
    var feedUrl : String = ""
    /**
     * Stays 10000 until a caller assigns another value.
     */
    var autoloadTime: Long = 10000
}
