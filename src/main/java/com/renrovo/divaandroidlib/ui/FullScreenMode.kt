/*
 * Puts the activity's window into full screen with the screen kept on, and saves the prior flags
 * so exit can restore them.
 */
package com.renrovo.divaandroidlib.ui

import android.app.Activity
import android.view.WindowManager

class FullScreenMode {
    var activity: Activity? = null
    private var oldWindowFlags: Int? = null

    fun enter() {
        oldWindowFlags = activity?.window?.attributes?.flags
        activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN or WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    fun exit() {
        oldWindowFlags?.let {
            // Only the bits under mask 0xFFFF are rewritten.
            activity?.window?.setFlags(it, 0xFFFF)
        }
        oldWindowFlags = null
    }
}
