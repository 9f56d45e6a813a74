// Stand-in for the 360/VR video library com.asha.vrlib (an OpenGL renderer, not served by any registry, not rebuilt): called members only; it keeps its settings and plugins and draws nothing.
package com.asha.vrlib

import android.content.Context
import android.graphics.PointF
import android.opengl.GLSurfaceView
import android.view.Surface
import com.asha.vrlib.d.a.ViewPlugin

/**
 * The 360 renderer bound to a GLSurfaceView. Display, interactive and projection modes are plain
 * numbers; plugins are found by their tag. No GL context is made, so no surface is ever reported.
 */
class VrLibrary private constructor(builder: Builder, val glSurfaceView: GLSurfaceView) {

    interface OnSurfaceReadyListener {
        fun onSurfaceReady(surface: Surface?)
    }

    class Builder internal constructor(val context: Context) {
        internal var interactiveMode = 0
        internal var projectionMode = 0
        internal var surfaceCallback: OnSurfaceReadyListener? = null
        internal var touchConfig: com.asha.vrlib.b.TouchConfig? = null
        internal var gyroEnabled = true
        internal var directorFactory: DirectorFactory? = null
        internal var pinchConfig: com.asha.vrlib.b.PinchConfig? = null

        fun setInteractiveMode(mode: Int) = apply { interactiveMode = mode }
        fun setProjectionMode(mode: Int) = apply { projectionMode = mode }
        fun setSurfaceCallback(callback: OnSurfaceReadyListener?) = apply { surfaceCallback = callback }
        fun setTouchConfig(config: com.asha.vrlib.b.TouchConfig) = apply { touchConfig = config }
        fun setGyroEnabled(enabled: Boolean) = apply { gyroEnabled = enabled }
        fun setDirectorFactory(factory: DirectorFactory) = apply { directorFactory = factory }
        fun setPinchConfig(config: com.asha.vrlib.b.PinchConfig) = apply { pinchConfig = config }
        fun build(view: GLSurfaceView): VrLibrary = VrLibrary(this, view)
    }

    companion object {
        @JvmStatic
        fun with(context: Context): Builder = Builder(context)
    }

    private val plugins = mutableListOf<ViewPlugin>()
    private val director: Director? = builder.directorFactory?.createDirector(0)
    var interactiveMode = builder.interactiveMode
        private set
    var displayMode = 0
        private set
    var touchEnabled = true
    var touchDelta: PointF? = PointF()
        private set
    var resumed = false
        private set
    var destroyed = false
        private set

    fun setInteractiveMode(context: Context?, mode: Int) { interactiveMode = mode }
    fun setDisplayMode(context: Context?, mode: Int) { displayMode = mode }
    fun applyTouchDelta(delta: PointF) { touchDelta = PointF(delta.x, delta.y) }
    fun onPause(context: Context?) { resumed = false }
    fun onResume(context: Context?) { resumed = true }
    fun onConfigurationChanged(context: Context?) {}
    fun findPlugin(tag: String): ViewPlugin? = plugins.firstOrNull { it.params.tag == tag }
    fun addPlugin(plugin: ViewPlugin) { plugins += plugin }
    fun removePlugin(plugin: ViewPlugin) { plugins -= plugin }
    fun destroy() {
        plugins.clear()
        destroyed = true
    }
}
