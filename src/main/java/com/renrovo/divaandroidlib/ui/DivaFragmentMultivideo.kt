/*
 * Shows several players at once in a landscape, full-screen grid, with one child DivaFragment per
 * configuration in up to four cells. onCreateView enters full-screen, locks orientation, passes
 * the parameters to the view model and builds a child fragment and engine per cell. It then wires
 * mute and pinch events into the model's state, which the binding renders. onDestroyView undoes
 * these steps and disposes the subscriptions. Create the fragment through newInstance so that
 * divaParams is set before the view is built.
 */
package com.renrovo.divaandroidlib.ui

import android.arch.lifecycle.ViewModelProviders
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.renrovo.divaandroidlib.R
import com.renrovo.divaandroidlib.databinding.DivaFragmentMultivideoBinding
import com.renrovo.divaandroidlib.events.Disposable
import com.renrovo.divaandroidlib.extensions.hitRect
import com.renrovo.divaandroidlib.models.DivaConfigurationMultivideo
import com.renrovo.divaandroidlib.utils.DivaHandlers
import com.renrovo.divaandroidlib.utils.OrientationLocker
import kotlin.jvm.JvmOverloads
import kotlin.jvm.JvmStatic

class DivaFragmentMultivideo : Fragment() {
    companion object {
        @JvmStatic
        @JvmOverloads
        fun newInstance(divaParams: DivaConfigurationMultivideo): DivaFragmentMultivideo {
            return DivaFragmentMultivideo().apply { initialize(divaParams) }
        }
    }

    //region Properties

    var divaParams: DivaConfigurationMultivideo? = null
    var vm: DivaFragmentQuadViewModel? = null
    val fullScreenMode = FullScreenMode()

    /**
     * Subscriptions made in onCreateView are disposed and cleared in onDestroyView, so a recreated
     * view does not add a second set of listeners.
     */
    var subs: List<Disposable> = emptyList()

    //endregion

    //region Initializer

    private fun initialize(divaParams: DivaConfigurationMultivideo) {
        // divaParams is set only here and is not written to arguments, so keeping the instance
        // across configuration changes is what preserves it.
        retainInstance = true
        this.divaParams = divaParams
    }

    //endregion

    //region Overrides

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Nothing can be set up without an attached activity, so a plain empty view is returned.
        val activity = activity ?: return View(context)

        fullScreenMode.activity = activity
        fullScreenMode.enter()

        OrientationLocker.lock(activity, ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE)

        val binding = DivaFragmentMultivideoBinding.inflate(inflater, container, false)

        binding.root.apply {
            systemUiVisibility = (systemUiVisibility
                    or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
        }

        vm = ViewModelProviders.of(this)[DivaFragmentQuadViewModel::class.java]

        vm?.apply {
            // Without parameters no players can be built, so a plain view is returned instead of
            // the layout.
            val divaParams = divaParams ?: return@onCreateView View(context)

            receiveDivaParams(divaParams)

            subs += stateChange.subscribe { binding.state = it }

            binding.handlers = this

            // A back press tells the first invocation's listener to exit on the main handler one
            // millisecond later, and returning true consumes the event.
            binding.root.findViewById<BackAwareConstraintLayout>(R.id.back_aware_constraint_layout)
                .onBackPressedListener = {
                    state.invocations.firstOrNull()?.divaListener?.let { DivaHandlers.main.postDelayed({ it.onExit() }, 1) }
                    true
                }

            val quadLayouts: List<FrameLayout> = listOf(
                binding.root.findViewById(R.id.first),
                binding.root.findViewById(R.id.second),
                binding.root.findViewById(R.id.third),
                binding.root.findViewById(R.id.fourth))

            // zip pairs each invocation with a cell, so configurations past the fourth are dropped
            // and fewer than four leave cells empty.
            val divaFragments: List<DivaFragment> = state.invocations.zip(quadLayouts).map {
                val divaFragment = DivaFragment.newInstance(it.first)
                divaFragment.engine?.uiService?.playerSize = PlayerSizes.EMBEDDED_MULTIVIDEO

                childFragmentManager.beginTransaction()
                    .replace(it.second.id, divaFragment)
                    .commitAllowingStateLoss()

                divaFragment
            }

            // Fragments whose engine is null are left out of the engine list.
            val divaEngines = divaFragments.mapNotNull { it.engine }

            // Only the first engine starts audible. When any engine is unmuted, every other engine
            // is force-muted, and selectedIndex becomes the first unmuted engine, or -1 if all are
            // muted. For example, unmuting engine 2 mutes 0, 1 and 3 and sets selectedIndex to 2.
            divaEngines.forEach { engine ->
                engine.mediaPlayerService.mutedForce = engine != divaEngines[0]

                subs += engine.mediaPlayerService.muteForceChange.subscribe { isMuted ->
                    if (!isMuted) {
                        divaEngines.forEach { it.mediaPlayerService.mutedForce = engine != it }
                    }
                    state = state.copy(selectedIndex = divaEngines.indexOfFirst { !it.mediaPlayerService.mutedForce })
                }
            }

            state = state.copy(engines = divaEngines)

            subs += binding.root.findViewById<BackAwareConstraintLayout>(R.id.back_aware_constraint_layout)
                .pinchDetectorListener.event.subscribe { eventData ->

                if (eventData.direction == ScalePinchDetectorListener.Direction.IN) {
                    // Pinching in zooms the cell whose hit rectangle contains the focus point. If
                    // no cell contains it, indexOfFirst gives -1.
                    state = state.copy(zoomedIndex = quadLayouts
                        .map {
                            it.hitRect.contains(eventData.focusPoint.x.toInt(), eventData.focusPoint.y.toInt())
                        }
                        .indexOfFirst { it }
                    )

                    // Unmuting the zoomed player fires the mute listener above, which mutes the
                    // rest. getOrNull skips this when zoomedIndex is -1.
                    state.engines.getOrNull(state.zoomedIndex)?.mediaPlayerService?.mutedForce = false
                } else {
                    state = state.copy(zoomedIndex = -1)
                }
            }

            return binding.root
        }

        return View(context)
    }

    override fun onDestroyView() {
        super.onDestroyView()

        fullScreenMode.exit()
        subs.forEach(Disposable::dispose)
        subs = emptyList()

        activity?.let { OrientationLocker.restore(it) }

        vm?.apply {
            // The view model outlives the view, so engines tied to the destroyed child fragments
            // are dropped from its state.
            state = state.copy(engines = emptyList())
        }
    }

    //endregion
}
