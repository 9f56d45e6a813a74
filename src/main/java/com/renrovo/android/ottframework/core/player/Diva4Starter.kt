/*
 * Starts the player screen from the given activity and expects a result back under the screen's
 * request code. The configuration travels as an intent extra, so it must be Parcelable or
 * Serializable.
 */
package com.renrovo.android.ottframework.core.player

import android.app.Activity
import android.content.Intent

import com.renrovo.android.ottframework.ui.base.activities.DivaActivity

import util.logging.ErrorLogger

object Diva4Starter {
    fun startDivaPlayer(activity: Activity, configuration: DivaPlayerConfiguration) {
        val intent = Intent(activity, DivaActivity::class.java)
        intent.putExtra("KEY_DIVA_CONFIGURATION", configuration)
        val  componentName = activity.componentName
        ErrorLogger.log("Diva started: ${componentName.packageName}")
        // The result comes back to this activity's onActivityResult, tagged with
        // DIVA_REQUEST_CODE.
        activity.startActivityForResult(intent, DivaActivity.DIVA_REQUEST_CODE)
    }
}
