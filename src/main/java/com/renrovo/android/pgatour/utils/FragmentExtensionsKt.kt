/*
 * Fragment helpers that build a non-cancelable transparent progress dialog and show a titled
 * DialogView tied back to the calling fragment.
 */
@file:JvmName("FragmentExtensionsKt")

package com.renrovo.android.pgatour.utils

import android.graphics.Color
import android.os.Bundle
import android.support.annotation.StringRes
import android.support.v4.app.Fragment
import android.view.ContextThemeWrapper
import com.afollestad.materialdialogs.MaterialDialog
import com.renrovo.android.pgatour.R
import com.renrovo.android.pgatour.screens.dialog.DialogView

fun Fragment.createTransparentDialog(): MaterialDialog {
    val alertDialog = MaterialDialog.Builder(ContextThemeWrapper(context, R.style.PgaProgressDialog))
    alertDialog.customView(R.layout.progress_layout, false)
    alertDialog.cancelable(false)
    return alertDialog.build().apply {
        // Clears the window background so only the progress layout is visible.
        this.window?.decorView?.setBackgroundColor(Color.TRANSPARENT)
    }
}

fun Fragment.showCustomDialog(@StringRes title: Int, @StringRes content: Int) {
    // A fragment that is not yet attached has no manager, so nothing is shown.
    val fm = fragmentManager ?: return

    val bundle = Bundle().apply {
        putInt("TITLE", title)
        putInt("CONTENT", content)
    }

    DialogView.getInstance(bundle).apply {
        // Targets the calling fragment so the dialog can address it as its target.
        setTargetFragment(this@showCustomDialog, 23423)
        isCancelable = false
        show(fm, "dlg2")
    }
}
