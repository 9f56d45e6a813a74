/*
 * Device checks and app lifecycle helpers on Context. Detection reads Build.MANUFACTURER and
 * Build.MODEL. Quitting and rebooting both finish the Context when it is an Activity and then end
 * the process. Rebooting first starts SplashActivity in a new task so the app comes back up.
 */
package com.renrovo.android.pgatour.utils.debug

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build

import com.renrovo.android.pgatour.activities.SplashActivity

import java.util.Locale

fun Context.isKindleFire() : Boolean{
    if(Build.MANUFACTURER != "Amazon") return false

    // This is reached only when the manufacturer is exactly "Amazon", and any model starting with
    // KF also counts.
    if(Build.MODEL == "Kindle Fire" || Build.MODEL.startsWith("KF"))
        return true

    return false
}

// Returns false for manufacturers whose devices are not supported
fun Context.isManufacturerSupported(): Boolean {

    // This is a case-insensitive substring match, so "NVIDIA" or "Amlogic Inc" also return false.
    if (Build.MANUFACTURER.toLowerCase(Locale.getDefault()).contains("amazon")
            || Build.MANUFACTURER.toLowerCase(Locale.getDefault()).contains("rockchip")
            || Build.MANUFACTURER.toLowerCase(Locale.getDefault()).contains("mtk")
            || Build.MANUFACTURER.toLowerCase(Locale.getDefault()).contains("amlogic")
            || Build.MANUFACTURER.toLowerCase(Locale.getDefault()).contains("shiningworth")
            || Build.MANUFACTURER.toLowerCase(Locale.getDefault()).contains("nvidia")
            || Build.MANUFACTURER.toLowerCase(Locale.getDefault()).contains("hisilicon")
            || Build.MANUFACTURER.toLowerCase(Locale.getDefault()).contains("kogan")
            || Build.MANUFACTURER.toLowerCase(Locale.getDefault()).contains("mbx"))
        return false

    return true
}

fun Context.quitApp() {

    if (this is Activity) this.finish()

    Runtime.getRuntime().exit(0)

}

fun Context.rebootApp() {

    val i = Intent(this, SplashActivity::class.java)
    // This flag is required when starting an activity from a non-Activity Context.
    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

    this.startActivity(i)

    if (this is Activity) this.finish()

    Runtime.getRuntime().exit(0)
}
