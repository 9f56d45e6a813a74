/*
 * Exposes the lifecycle of the hosting activity and fragment to player services as subscribable
 * events, along with orientation, configuration, player-view and back-press notifications. It also
 * offers state queries and controls such as minimize, maximize and back handling. Implementations
 * are meant to raise these events while other services listen to them.
 */
package com.renrovo.divaandroidlib.services

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.support.annotation.CallSuper
import android.support.v4.app.FragmentManager
import android.view.View
import android.view.ViewGroup
import com.renrovo.divaandroidlib.events.Event
import com.renrovo.divaandroidlib.ui.DivaFragment
import com.renrovo.divaandroidlib.ui.PlayerWrapperFrameLayout

interface ActivityService : DivaService {
    enum class VideoDisplayMode {
        MODE_SINGLE,
        MODE_360,
        MODE_VR,
        CHROMECAST,
        MULTICAM,
        MULTICAM_360,
        MULTIVIDEO,
        MULTIVIDEO_ZOOMED,
        MODAL,
        MODAL_360,
        MODAL_VR,
        UNKNOWN;

        /**
         * True for exactly the three MODAL variants; every other mode, including UNKNOWN and
         * CHROMECAST, yields false.
         */
        fun isModal() =
                when (this) {
                    MODAL, MODAL_360, MODAL_VR -> true
                    else -> false
                }
    }
    enum class DisplayOrientation { PORTRAIT, LANDSCAPE }

    /**
     * The start, resume, pause and stop events carry a Boolean, onViewCreated passes the created
     * View, and the rest carry Unit.
     */
    val onCreate:                 Event<Unit>
    val onStart:                Event<Boolean>
    val onActivityCreated:        Event<Unit>
    val onCreateView:             Event<Unit>
    val onViewCreated:            Event<View>
    val onResume:               Event<Boolean>
    val onPause:                Event<Boolean>
    val onStop:                 Event<Boolean>
    val onDestroyView:            Event<Unit>
    val onDestroy:                Event<Unit>
    val onAttach:                 Event<Unit>
    val onDetach:                 Event<Unit>

    val onOrientationChanged:               Event<DisplayOrientation>
    val onConfigurationChanged:             Event<Configuration>
    val onPlayerViewChanged:                Event<ViewGroup>

    val onBackPressed:                      Event<Unit>
    fun canShowControls():                  Boolean
    fun handleBackPressed()
    fun triggerBackPressed()

    val isForeground:                       Boolean
    val isVisible:                          Boolean
    fun minimize()
    fun maximize()
    val currentOrientation:                 DisplayOrientation
    val currentVideoDisplayMode:            VideoDisplayMode
    /**
     * The configuration, activity, player wrapper and player view are nullable and may be absent,
     * while the fragment manager, fragment and context are declared non-null.
     */
    val currentConfiguration:               Configuration?
    val activity:                           Activity?
    val childFragmentManager:               FragmentManager
    val divaFragment:                       DivaFragment
    val playerWrapper:                      PlayerWrapperFrameLayout?
    val playerView:                         ViewGroup?
    val applicationContext:                 Context

    @CallSuper override fun dispose() { super.dispose() }
}
