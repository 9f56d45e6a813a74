/*
 * Builds Intent objects through companion factories, either empty or aimed at a given Activity
 * class.
 */
package com.renrovo.android.pgatour.utils

import android.app.Activity
import android.content.Context
import android.content.Intent

class IntentUtil {

    companion object {
        fun createIntent(): Intent {
            return Intent()
        }

        fun createIntent(context: Context, clazz: Class<out Activity>): Intent {
            return Intent(context, clazz)
        }
    }
}
