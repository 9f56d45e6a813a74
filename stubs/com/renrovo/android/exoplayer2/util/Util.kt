// Stand-in for the utilities of the renrovo ExoPlayer 2.10 fork that this library calls.
package com.renrovo.android.exoplayer2.util

import android.content.Context
import android.os.Build

object Util {
    /** "<app>/<version> (Linux;Android <release>) ExoPlayerLib/2.10.8", as the player sends it. */
    @JvmStatic
    fun getUserAgent(context: Context, applicationName: String): String {
        val version = try {
            context.packageManager.getPackageInfo(context.packageName, 0).versionName
        } catch (e: Exception) {
            "?"
        }
        return "$applicationName/$version (Linux;Android ${Build.VERSION.RELEASE}) ExoPlayerLib/2.10.8"
    }
}
