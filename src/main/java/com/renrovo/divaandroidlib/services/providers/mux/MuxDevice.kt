/*
 * Answers the stats SDK's device and player queries for this Android app. App identity and device
 * ID come from the given Context, hardware and OS details come from Build, and the player and
 * plugin names and versions are fixed strings. Without a context, the app name and device ID are
 * null.
 */
package com.renrovo.divaandroidlib.services.providers.mux

import android.content.Context
import android.os.Build
import android.os.SystemClock
import android.provider.Settings
import android.util.Log
import com.mux.stats.sdk.muxstats.IDevice
import com.renrovo.divaandroidlib.services.providers.MediaPlayerService

class MuxDevice (var context: Context?, var mediaPlayerService: MediaPlayerService?) : IDevice {
    private val OS = "Android"
    private val DIVA_SOFTWARE = "Diva Android ExoPlayer"
    private val DIVA_PLUGIN_SOFTWARE = "Diva Android MUX Plugin"

    override fun getAppName(): String? {
        return context?.packageName
    }

    override fun getAppVersion(): String? {
        return "4.9.5"
    }

    override fun getDeviceId(): String? {
        // Reads the ANDROID_ID secure setting through the context's content resolver, or returns
        // null when there is no context.
        return context?.let { Settings.Secure.getString(it.getContentResolver(), Settings.Secure.ANDROID_ID) }
    }

    override fun outputLog(tag: String?, msg: String?) {
        Log.v(tag, msg)
    }

    /**
     * Milliseconds since boot, including deep sleep, so it keeps advancing even when the wall
     * clock is changed.
     */
    override fun getElapsedRealtime(): Long {
        return SystemClock.elapsedRealtime()
    }

    override fun getHardwareArchitecture(): String? {
        return Build.HARDWARE
    }

    override fun getManufacturer(): String? {
        return Build.MANUFACTURER
    }

    override fun getModelName(): String? {
        return Build.MODEL
    }

    override fun getOSFamily(): String? {
        return OS
    }

    override fun getOSVersion(): String? {
        // Joins the release name with the API level, so release "11" on SDK 30 gives "11 (30)".
        return Build.VERSION.RELEASE + " (" + Build.VERSION.SDK_INT.toString() + ")"
    }

    override fun getPlayerSoftware(): String? {
        return DIVA_SOFTWARE
    }

    override fun getPlayerVersion(): String? {
        return "2.10.8"
    }

    override fun getPluginName(): String? {
        return DIVA_PLUGIN_SOFTWARE
    }

    override fun getPluginVersion(): String? {
        return "4.2.0"
    }
}
