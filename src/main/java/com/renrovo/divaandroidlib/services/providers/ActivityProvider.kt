/*
 * Relays a DivaFragment's lifecycle callbacks into this provider's own events. Most relays are
 * posted to the main handler, while resume, pause, stop, destroy and destroyView fire inline. It
 * also tracks display orientation from configuration changes and the current player view from
 * fragment notifications, firing change events only for real changes or non-null views. Every
 * subscription, plus a final teardown entry, is appended to disposables. The remaining properties
 * read through to the fragment each time they are accessed.
 */
package com.renrovo.divaandroidlib.services.providers

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.support.v4.app.FragmentManager
import android.view.View
import android.view.ViewGroup
import com.renrovo.divaandroidlib.events.Disposable
import com.renrovo.divaandroidlib.events.Event
import com.renrovo.divaandroidlib.services.ActivityService
import com.renrovo.divaandroidlib.services.ActivityService.DisplayOrientation
import com.renrovo.divaandroidlib.services.ActivityService.VideoDisplayMode
import com.renrovo.divaandroidlib.ui.DivaFragment
import com.renrovo.divaandroidlib.ui.PlayerWrapperFrameLayout
import com.renrovo.divaandroidlib.utils.DivaHandlers
import kotlin.properties.Delegates

class ActivityProvider(
    val context: Context,
    override val divaFragment: DivaFragment
) : ActivityService {

    override val onAttach = Event<Unit>()
    override val onCreate = Event<Unit>()
    override val onCreateView = Event<Unit>()
    override val onViewCreated = Event<View>()
    override val onActivityCreated = Event<Unit>()
    override val onStart = Event<Boolean>()
    override val onPause = Event<Boolean>()
    override val onResume = Event<Boolean>()
    override val onStop = Event<Boolean>()
    override val onDestroy = Event<Unit>()
    override val onDestroyView = Event<Unit>()
    override val onDetach = Event<Unit>()
    override val onBackPressed = Event<Unit>()
    override val onConfigurationChanged = Event<Configuration>()
    override val onOrientationChanged = Event<DisplayOrientation>()
    override val onPlayerViewChanged = Event<ViewGroup>()
    /**
     * Holds the init subscriptions in the order they are appended, with the teardown entry last.
     */
    override var disposables: List<Disposable> = listOf()

    /**
     * The main handler defers relays to a later main-loop turn, after the fragment's callback has
     * returned; the teardown entry disposes it.
     */
    val handlers = DivaHandlers()

    /**
     * Starts at PORTRAIT, so a first configuration that is already portrait fires nothing. Going
     * from PORTRAIT to LANDSCAPE fires onOrientationChanged, and assigning LANDSCAPE again does
     * not.
     */
    override var currentOrientation: DisplayOrientation by Delegates.observable(DisplayOrientation.PORTRAIT) { _, old, new ->
            if (old != new) {
                onOrientationChanged.trigger(new)
            }
        }

    init {

        // Posting means onAttach listeners run after the fragment's onAttached subscribers finish,
        // not during them.
        disposables += divaFragment.onAttached.subscribe(this) {
            handlers.main.post {
                onAttach.trigger(Unit)
            }
        }

        disposables += divaFragment.onCreate.subscribe(this) {
            handlers.main.post {
                onCreate.trigger(Unit)
            }
        }

        disposables += divaFragment.onStart.subscribe(this) {
            handlers.main.post {
                onStart.trigger(it)
            }
        }

        // Unlike the posted relays, this one fires synchronously inside the fragment callback, as
        // do pause, stop, destroy and destroyView.
        disposables += divaFragment.onResume.subscribe(this) {
            onResume.trigger(it)
        }

        disposables += divaFragment.onCreateView.subscribe(this) {
            handlers.main.post {
               onCreateView.trigger(Unit)
            }
        }

        disposables += divaFragment.onViewCreated.subscribe(this) {
            handlers.main.post {
                onViewCreated.trigger(it)
            }
        }

        disposables += divaFragment.onActivityCreated.subscribe(this) {
            handlers.main.post {
                onActivityCreated.trigger(Unit)
            }
        }

        disposables += divaFragment.onPause.subscribe(this) {
            onPause.trigger(it)
        }

        disposables += divaFragment.onStop.subscribe(this) {
            onStop.trigger(it)
        }

        disposables += divaFragment.onDetach.subscribe(this) {
            handlers.main.post {
                onDetach.trigger(Unit)
            }
        }

        disposables += divaFragment.onDestroy.subscribe(this) {
            onDestroy.trigger(Unit)
        }

        disposables += divaFragment.onDestroyView.subscribe(this) {
            onDestroyView.trigger(Unit)
        }

        // Always fires onBackPressed through handleBackPressed, without asking the fragment's
        // handleBack first.
        disposables += divaFragment.onBackPress.subscribe(this) {
            handleBackPressed()
        }

        // Null views are ignored. A non-null view is assigned on the main handler, and that
        // assignment fires onPlayerViewChanged through the playerView observer.
        disposables += divaFragment.onPlayerViewChanged.subscribe(this) {
            if (it != null) {
                handlers.main.post {
                    playerView = it
                }
            }
        }

        // Orientation is updated first, so onOrientationChanged listeners run before
        // onConfigurationChanged ones, and the latter already see the new currentOrientation.
        disposables += divaFragment.onConfigurationChanged.subscribe(this) {
            handlers.main.post {
                currentOrientation = computeOrientation(it)
                onConfigurationChanged.trigger(it)
            }
        }

        // Teardown entry that disposes the handler and the events on both this provider and the
        // fragment.
        disposables += object : Disposable {
            override fun dispose() {
                handlers.dispose()
                onAttach.dispose()
                onCreate.dispose()
                onCreateView.dispose()
                onViewCreated.dispose()
                onActivityCreated.dispose()
                onStart.dispose()
                onPause.dispose()
                onResume.dispose()
                onStop.dispose()
                onDestroyView.dispose()
                onDestroy.dispose()
                onDetach.dispose()
                onBackPressed.dispose()
                onPlayerViewChanged.dispose()
                onConfigurationChanged.dispose()
                onOrientationChanged.dispose()

                divaFragment.onAttached.dispose()
                divaFragment.onCreate.dispose()
                divaFragment.onCreateView.dispose()
                divaFragment.onViewCreated.dispose()
                divaFragment.onActivityCreated.dispose()
                divaFragment.onDestroy.dispose()
                divaFragment.onDetach.dispose()
                divaFragment.onBackPress.dispose()
                divaFragment.onPlayerViewChanged.dispose()
                divaFragment.onStart.dispose()
                divaFragment.onPause.dispose()
                divaFragment.onResume.dispose()
                divaFragment.onStop.dispose()
                divaFragment.onDestroyView.dispose()
                divaFragment.onConfigurationChanged.dispose()
            }
        }
    }

    /**
     * A null assignment is stored silently. Any non-null assignment fires, even when it repeats
     * the same view, because the check only rejects null.
     */
    override var playerView: ViewGroup? by Delegates.observable<ViewGroup?>(null) { _, _, new ->
            if (new != null) {
                onPlayerViewChanged.trigger(new)
            }
        }

    /**
     * Returns the constructor's context exactly as it was given.
     */
    override val applicationContext: Context get() = context

    override fun canShowControls(): Boolean {
        // Returns false when the fragment has no player wrapper.
        return playerWrapper?.canShowControls() ?: false
    }

    /**
     * Null while the fragment is not attached to an activity.
     */
    override val currentConfiguration: Configuration?
        get() = divaFragment.activity?.resources?.configuration


    override val currentVideoDisplayMode: VideoDisplayMode
        get() = divaFragment.getCurrentDisplayMode() ?: VideoDisplayMode.MODE_SINGLE

    override val childFragmentManager: FragmentManager
        get() = divaFragment.childFragmentManager

    override val activity: Activity?
        get() = divaFragment.activity

    override val playerWrapper: PlayerWrapperFrameLayout?
        get() = divaFragment.playerWrapper

    /**
     * Maps only ORIENTATION_PORTRAIT to PORTRAIT; landscape, undefined or any other value becomes
     * LANDSCAPE, and a null configuration gives PORTRAIT.
     */
    fun computeOrientation(configuration: Configuration?): DisplayOrientation
    {
        configuration ?: return DisplayOrientation.PORTRAIT
        val orientation = configuration.orientation
        return if (orientation == Configuration.ORIENTATION_PORTRAIT) DisplayOrientation.PORTRAIT else DisplayOrientation.LANDSCAPE
    }

    override fun dispose() {
        // Uses ActivityService's default dispose; nothing here runs the disposables list directly.
        super.dispose()
    }

    override fun handleBackPressed() {
        onBackPressed.trigger(Unit)
    }

    override val isForeground get() = divaFragment.isForeground

    override val isVisible get() = divaFragment.isVisible

    override fun maximize() {
        divaFragment.maximize()
    }

    override fun minimize() {
        divaFragment.minimize()
    }

    /**
     * Gives the fragment the first chance to consume the back press. onBackPressed fires only when
     * handleBack returns false, unlike handleBackPressed, which always fires it.
     */
    override fun triggerBackPressed() {
        if (!divaFragment.handleBack()) {
            onBackPressed.trigger(Unit)
        }
    }
}
