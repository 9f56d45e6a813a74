/*
 * Answers questions about the running device: form factor, screen size and density, orientation,
 * current network type and the app label. Window and connectivity managers come from Kodein,
 * scoped to the given context, and every property is recomputed on each read, so values follow
 * rotation and network changes instead of being cached.
 */
package com.renrovo.android.ottframework.core.interactors

import android.content.Context
import android.content.res.Configuration
import android.graphics.Point
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.util.DisplayMetrics
import android.view.WindowManager

import com.renrovo.ottframework.R

import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.KodeinContext
import org.kodein.di.generic.instance
import org.kodein.di.generic.kcontext

const val DEVICE_TYPE = "Android"

class DeviceInfoProvider(override val kodein: Kodein,private val context: Context) : KodeinAware {
    /**
     * Binds this context so the instance() lookups below resolve against it.
     */
    override val kodeinContext: KodeinContext<*> = kcontext(context)
    private val windowManager : WindowManager by instance()
    private val connectivityManager : ConnectivityManager by instance()

    val isPhone: Boolean get() = context.resources.getBoolean(R.bool.is_phone)
    /**
     * The mask keeps only the device-type bits of uiMode and drops the night-mode bits.
     */
    val isTelevision: Boolean get() = (context.resources.configuration.uiMode and Configuration.UI_MODE_TYPE_MASK) == Configuration.UI_MODE_TYPE_TELEVISION

    private val screenSize : Point
        get() {
            val screenSize = Point()
            windowManager.defaultDisplay.getSize(screenSize)
            return screenSize
        }

    val screenDensity: Float get() {
            val displaymetrics = DisplayMetrics()
            windowManager.defaultDisplay.getMetrics(displaymetrics)
            return  displaymetrics.density
    }

    /**
     * Width and height each query the display separately.
     */
    val screenWidth: Int get() = screenSize.x
    val screenHeight: Int get() = screenSize.y

    val isPortrait: Boolean get() = context.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT

    private fun isConnected(connectionType: Int):Boolean {
        val activeNetwork: NetworkInfo? = connectivityManager.activeNetworkInfo

        // True only when an active network exists, is connected or connecting, and its type equals
        // the requested one; no active network gives false.
        return activeNetwork?.isConnectedOrConnecting == true &&
            activeNetwork?.type == connectionType

    }

    val isOnWifi: Boolean get() = isConnected(ConnectivityManager.TYPE_WIFI)
    val isOnMobile: Boolean get() = isConnected(ConnectivityManager.TYPE_MOBILE)

    /**
     * Unlike isConnected, any network type counts here.
     */
    val hasConnection: Boolean get() = connectivityManager.activeNetworkInfo?.isConnectedOrConnecting == true

    fun getApplicationName(): String {
        return context.applicationInfo.loadLabel(context.packageManager).toString()
    }
}
