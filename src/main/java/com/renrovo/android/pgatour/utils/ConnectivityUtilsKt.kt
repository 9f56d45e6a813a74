/*
 * Reports the current network as a short label, and whether any network is up, using Android's
 * ConnectivityManager and TelephonyManager. getConnectionType picks its path by API level through
 * ConnectivityUtils. It reads the active network's transport or legacy type, then turns cellular
 * codes into generation labels with getMobileNetworkType. The system-service getters and the
 * mapper are top-level so tests can call or replace them, and JvmName keeps Java callers on
 * ConnectivityUtilsKt.
 */
@file:JvmName("ConnectivityUtilsKt")

package com.renrovo.android.pgatour.utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.support.annotation.VisibleForTesting
import android.telephony.TelephonyManager

private const val UNKNOWN_TXT = "unknown"

fun getConnectionType(context: Context): String {
    var result = UNKNOWN_TXT
    // API 23 added activeNetwork and NetworkCapabilities, so older releases fall back to the
    // NetworkInfo type and subtype; the check goes through ConnectivityUtils so tests can force
    // either branch.
    if (ConnectivityUtils.isSdk23orAbove()) {
        val network = getConnectivityManager(context).activeNetwork

        if (network != null) {
            getConnectivityManager(context).getNetworkCapabilities(network)?.apply {
                // Transports are tested in order, so a network reporting both Wi-Fi and VPN is
                // labelled Wi-Fi; no active network or no capabilities leaves the result as
                // unknown.
                result = when {
                    hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> "Wi-Fi"
                    hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> getMobileNetworkType(getTelephonyManager(context).networkType)
                    hasTransport(NetworkCapabilities.TRANSPORT_VPN) -> "VPN"
                    else -> UNKNOWN_TXT
                }
            }
        }
    } else {
        getConnectivityManager(context).activeNetworkInfo?.apply {
            result = when (type) {
                ConnectivityManager.TYPE_WIFI -> "Wi-Fi"
                ConnectivityManager.TYPE_MOBILE -> getMobileNetworkType(subtype)
                else -> UNKNOWN_TXT
            }
        }
    }
    return result
}

@VisibleForTesting
fun getConnectivityManager(context: Context): ConnectivityManager {
    return context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
}

@VisibleForTesting
fun getTelephonyManager(context: Context): TelephonyManager {
    return context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
}

/**
 * If device is connected or trying to connect to WIFI or mobile data
 */
fun isNetworkAvailable(context: Context): Boolean {
    val ni = getConnectivityManager(context).activeNetworkInfo
    return ni?.isConnectedOrConnecting ?: false
}

@VisibleForTesting
fun getMobileNetworkType(networkType: Int): String {
    // Several codes share a label, e.g. NETWORK_TYPE_HSPAP and NETWORK_TYPE_UMTS both give 3G,
    // while unlisted codes such as NETWORK_TYPE_UNKNOWN give unknown.
    val type: String = when (networkType) {
        TelephonyManager.NETWORK_TYPE_GPRS -> "GPRS"
        TelephonyManager.NETWORK_TYPE_CDMA -> "CDMA"
        TelephonyManager.NETWORK_TYPE_EVDO_0,
        TelephonyManager.NETWORK_TYPE_EVDO_A -> "EVDO"
        TelephonyManager.NETWORK_TYPE_1xRTT -> "1xRTT"
        TelephonyManager.NETWORK_TYPE_UMTS,
        TelephonyManager.NETWORK_TYPE_EVDO_B,
        TelephonyManager.NETWORK_TYPE_EHRPD,
        TelephonyManager.NETWORK_TYPE_HSPA,
        TelephonyManager.NETWORK_TYPE_HSDPA,
        TelephonyManager.NETWORK_TYPE_HSPAP,
        TelephonyManager.NETWORK_TYPE_HSUPA -> "3G"
        TelephonyManager.NETWORK_TYPE_LTE -> "4G"
        TelephonyManager.NETWORK_TYPE_EDGE -> "EDGE"
        TelephonyManager.NETWORK_TYPE_IDEN-> "IDEN"
        else -> UNKNOWN_TXT
    }

    return type
}
