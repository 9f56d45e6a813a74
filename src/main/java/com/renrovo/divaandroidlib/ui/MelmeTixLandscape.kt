/*
 * Hosts the MelmeTix widget and decides whether it is shown again each time the device orientation
 * or the service's visibility changes. Each time the view becomes visible, it passes the service's
 * current session to the widget. MelmeTixPortrait swaps in the portrait check.
 */
package com.renrovo.divaandroidlib.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.renrovo.divaandroidlib.Commons
import com.renrovo.divaandroidlib.DivaEngine
import com.renrovo.divaandroidlib.R
import com.renrovo.divaandroidlib.logging.Logger
import com.renrovo.divaandroidlib.services.ActivityService
import com.melmetix.engagementsdk.widget.view.WidgetView

/**
 * Shown only when the orientation check passes, MelmeTix is visible and the device is not a TV.
 * Subclasses override only the orientation check.
 */
open class MelmeTixLandscape @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : UIView(context, attrs) {

    open val orientationIsOk: Boolean
        get() = engine?.activityService?.currentOrientation == ActivityService.DisplayOrientation.LANDSCAPE


    protected override fun initialize(divaEngine: DivaEngine) {
        super.initialize(divaEngine)
        val engine = engine
        if (engine != null) {
            // Both subscriptions go into disposables, so they end with the view.
            disposables += engine.activityService.onOrientationChanged.subscribe {
                refresh()
            }
            disposables += engine.melmeTixService.visibleChange.subscribe(true) {
                refresh()
            }
        }
    }

    fun isTv() = Commons.Android.isTv(context)

    fun refresh() {
        val engine = engine ?: return
        // All three conditions must hold. If any one fails, the view is set to GONE.
        if (orientationIsOk && engine.melmeTixService.visible && !isTv()) {
            visibility = VISIBLE
            Logger.debug("visible")
            val session = engine.melmeTixService.session
            // With no session, the view is shown but the widget keeps whatever session it already
            // had.
            if (session != null) {
                Logger.debug("Applying session $session")
                findViewById<WidgetView>(R.id.diva_melmetix_widget_view).setSession(session)
            }
        } else {
            visibility = View.GONE
        }
    }
}
