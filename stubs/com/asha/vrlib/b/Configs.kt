// Stand-in for the 360/VR video library com.asha.vrlib (an OpenGL renderer, not served by any registry, not rebuilt): called members only; it keeps its settings and plugins and draws nothing.
package com.asha.vrlib.b

import android.view.View

/** How touch drags turn and scale the 360 view. */
class TouchConfig {
    var defaultValue = 1f
        private set
    var maxValue = 1f
        private set
    var minValue = 1f
        private set

    fun setDefaultValue(value: Float) = apply { defaultValue = value }
    fun setMaxValue(value: Float) = apply { maxValue = value }
    fun setMinValue(value: Float) = apply { minValue = value }
}

/** Whether, and how much, a pinch zooms the 360 view. */
class PinchConfig {
    var enabled = true
        private set
    var scale = 1f
        private set

    fun setEnabled(enabled: Boolean) = apply { this.enabled = enabled }
    fun setScale(scale: Float) = apply { this.scale = scale }
}

/** A position in the 360 scene. */
class Translation private constructor() {
    var z = 0f
        private set

    fun setZ(z: Float) = apply { this.z = z }

    companion object {
        @JvmStatic
        fun create() = Translation()
    }
}

/** A flat plane in the 360 scene that shows an Android view. */
class PlaneParams private constructor() {
    var view: View? = null
        private set
    var width = 0
        private set
    var height = 0
        private set
    var scaleX = 1f
        private set
    var scaleY = 1f
        private set
    var translation: Translation? = null
        private set
    var title: String? = null
        private set
    var tag: String? = null
        private set

    fun setView(view: View, width: Int, height: Int) = apply { this.view = view; this.width = width; this.height = height }
    fun setScale(x: Float, y: Float) = apply { scaleX = x; scaleY = y }
    fun setTranslation(translation: Translation) = apply { this.translation = translation }
    fun setTitle(title: String) = apply { this.title = title }
    fun setTag(tag: String) = apply { this.tag = tag }

    companion object {
        @JvmStatic
        fun create() = PlaneParams()
    }
}
