package com.renrovo.im.ott.android.common.onboarding.helpers

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log

/** True when the link's path names a PDF document. */
val Uri.isPdf: Boolean
    get() = path?.endsWith(".pdf", ignoreCase = true) == true

/** Opens the PDF in a viewer app; without a context, a link or a viewer it only logs. */
fun openPdf(context: Context?, uri: Uri?) {
    if (context == null || uri == null) return
    val intent = Intent(Intent.ACTION_VIEW).setDataAndType(uri, "application/pdf")
        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    try {
        context.startActivity(intent)
    } catch (e: ActivityNotFoundException) {
        Log.w("openPdf", "no viewer for $uri", e)
    }
}
