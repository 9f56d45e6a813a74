/*
 * Holds the video data path and a polling interval. It converts the interval to milliseconds for
 * polling, keeping zero as "off" and raising any other value up to a minimum.
 */
package com.renrovo.divaandroidlib.models.settings

import com.renrovo.divaandroidlib.utils.TimeSpan

/**
 * Open, so subclasses may override pollingInterval and the millisecond getter.
 */
open class SettingsVideoDataModel
(
    var videoDataPath: SettingsParameterModel?,
    open var pollingInterval: TimeSpan = TimeSpan.EMPTY
)
{
    
    companion object {
        /**
         * A zero result from the getter means polling is off.
         */
        val DISABLED_POLLING_CODE = 0L
        /**
         * Only code inside this class can assign it, so to other callers it is read-only.
         */
        var MIN_POLLING_INTERVAL = 5000L
            private set
    }
    
    // A disabled interval is kept as is, any other is raised to the minimum
    open fun getPollingIntervalMillisec(): Long {
        val timeMillisec = pollingInterval.toMilliseconds()
        // For example, 2000 becomes 5000, 0 stays 0 and 8000 stays 8000; a negative value is also
        // raised to 5000.
        return when {
            timeMillisec == DISABLED_POLLING_CODE -> DISABLED_POLLING_CODE
            timeMillisec < MIN_POLLING_INTERVAL -> MIN_POLLING_INTERVAL
            else -> timeMillisec
        }
    }
}
