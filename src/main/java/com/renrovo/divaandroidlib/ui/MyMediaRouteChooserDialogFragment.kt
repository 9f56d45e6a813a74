/*
 * Opens the media-route chooser dialog in immersive full-screen mode and raises onDismiss when the
 * fragment detaches.
 */
package com.renrovo.divaandroidlib.ui

import android.content.Context
import android.os.Bundle
import android.support.v7.app.MediaRouteChooserDialog
import android.support.v7.app.MediaRouteChooserDialogFragment
import android.view.View

import com.renrovo.divaandroidlib.events.Event

class MyMediaRouteChooserDialogFragment : MediaRouteChooserDialogFragment() {
    val onDismiss = Event<Unit>()
    override fun onCreateChooserDialog(context: Context, savedInstanceState: Bundle?): MediaRouteChooserDialog {
        val dialog =  super.onCreateChooserDialog(context, savedInstanceState)


        // The new flags are OR'd into the current ones so existing flags stay; sticky immersive
        // lets the bars show briefly on a swipe and then hide again.
        val decorView = dialog.window.decorView
        val uiOptions = dialog.window.decorView.systemUiVisibility
        var newUiOptions = uiOptions
        newUiOptions = newUiOptions or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        newUiOptions = newUiOptions or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        newUiOptions = newUiOptions or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        decorView.systemUiVisibility = newUiOptions

        return dialog
    }

    override fun onDetach() {
        // Fires on every detach, not only an explicit dismiss, and before the base class detaches.
        this.onDismiss.trigger(Unit)
        super.onDetach()
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }
}
