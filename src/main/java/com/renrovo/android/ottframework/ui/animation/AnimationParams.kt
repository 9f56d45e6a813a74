/*
 * Start delay and duration that OnceAnimation subclasses hand to their animators.
 */
package com.renrovo.android.ottframework.ui.animation

data class AnimationParams(val delay: Long, val duration: Long)
