/*
 * Hosts the multicam view in a fragment and switches its layout in and out of VR mode. The engine
 * must be supplied through initialize before the view is created, or onCreateView throws.
 * onCreateView inflates the view, wires back handling and the VR close icon, and subscribes to VR
 * mode changes. onViewCreated then announces the view and player layer and turns VR back on if it
 * was last on.
 */
package com.renrovo.divaandroidlib.ui

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.renrovo.divaandroidlib.DivaEngineMulticam
import com.renrovo.divaandroidlib.R
import com.renrovo.divaandroidlib.services.State

class MulticamFragment : DivaFragment() {

    companion object {
        @JvmStatic
        fun newInstance() : MulticamFragment{
            val fragment = MulticamFragment()
            // Only fragments with legit set build a view; newInstance sets it.
            fragment.legit = true
            return fragment
        }
    }

    fun initialize(engine: DivaEngineMulticam) {
        this.engine = engine
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // Without legit no view is built, and onViewCreated returns early too.
        if (!legit) {
            return null
        }
        val engineLocal = engine ?: throw RuntimeException("Multicam fragment not initialized")

        val createdview = inflater.inflate(R.layout.diva_fragment_multicam, container, false)
        // The layout root must be a MulticamView; these casts throw otherwise.
        view = createdview as UIView
        (view as MulticamView).let {
            it.initializeComponents(engineLocal)
            it.onBackPressedListener = { handleBack() }
            it.requestFocus()
        }
        initialized = true
        (view as MulticamView).findViewById<View>(R.id.vr_close_icon_multicam).setOnClickListener {
            engineLocal.uiService.vrMode = false
        }
        engineLocal.uiService.vrModeChanged.subscribe(this) { isOn ->
            if (isOn) {
                vrModeON()
            } else {
                vrModeOFF()
                // Leaving VR also clears vrCycle.
                engineLocal.uiService.vrCycle = false
            }
        }
        return createdview

    }


    override fun onViewCreated(createdView: View, savedInstanceState: Bundle?) {
        if (!legit) {
            return
        }

        onViewCreated.trigger(createdView)
        onPlayerViewChanged.trigger((view as MulticamView).layerPlayer)
        engine?.let {
            // Restores VR mode when it was on last time.
            if (it.uiService.vrModelLast) {
                it.uiService.vrMode = true
            }
        }

    }

    /**
     * Configuration changes are ignored here.
     */
    override fun update(configuration: Configuration) {
    }

    override fun vrModeON() {
        this.activity?.let { activity ->
            engine?.let { engine ->
                val viewL = (view as MulticamView)
                // Entering VR resumes playback if it was paused.
                if (engine.mediaPlayerService.state == State.PAUSED)
                    engine.mediaPlayerService.play()
                viewL.setVRLayout(activity, true)
            }
        }
    }

    override fun vrModeOFF() {
        this.activity?.let { activity ->
            engine?.let {
                val viewL = (view as MulticamView)
                viewL.setVRLayout(activity, false)
            }
        }
    }
}
