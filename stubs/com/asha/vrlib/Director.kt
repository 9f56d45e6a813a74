// Stand-in for the 360/VR video library com.asha.vrlib (an OpenGL renderer, not served by any registry, not rebuilt): called members only; it keeps its settings and plugins and draws nothing.
package com.asha.vrlib

/** The camera of the 360 scene: where it looks (pitch, degrees). */
class Director private constructor(val pitch: Float) {
    class Builder internal constructor() {
        private var pitch = 0f
        fun setPitch(pitch: Float) = apply { this.pitch = pitch }
        fun build() = Director(pitch)
    }

    companion object {
        @JvmStatic
        fun builder() = Builder()
    }
}

/** Makes the director of each eye. */
abstract class DirectorFactory {
    abstract fun createDirector(index: Int): Director
}
