// Stand-in for the 360/VR video library com.asha.vrlib (an OpenGL renderer, not served by any registry, not rebuilt): called members only; it keeps its settings and plugins and draws nothing.
package com.asha.vrlib.d.a

import com.asha.vrlib.b.PlaneParams

/** A plugin that puts a view on a plane of the 360 scene. */
class ViewPlugin(val params: PlaneParams) {
    var created = false
        private set

    fun create() { created = true }
}
