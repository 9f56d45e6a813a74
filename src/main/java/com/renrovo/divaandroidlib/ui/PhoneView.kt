/*
 * Lays out the phone screen and places the player wrapper by orientation and player size. It does
 * this once at initialize and again on every activity configuration change.
 */
package com.renrovo.divaandroidlib.ui

import android.content.Context
import android.content.res.Configuration
import android.support.constraint.ConstraintSet
import android.util.AttributeSet

import com.renrovo.divaandroidlib.DivaEngine
import com.renrovo.divaandroidlib.R

class PhoneView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BackAwareConstraintLayout(context, attrs, defStyleAttr) {

    override fun initialize(divaEngine: DivaEngine) {
        super.initialize(divaEngine)

        // Runs only when the base initialize has set engine.
        engine?.let { engine ->
            update()
            // The subscription is kept in disposables, so it is held with the view's other
            // subscriptions.
            disposables += engine.activityService.onConfigurationChanged.subscribe {
                update()
            }
        }
    }

    // Pins the player wrapper to the top at 16:9 when fullscreen in portrait, otherwise stretches it to fill the parent.
    fun update() {
        engine?.let { engine ->
            val isPortrait =
                resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT
            ConstraintSet().also { set ->
                set.clone(this)
                set.clear(R.id.player_wrapper, ConstraintSet.LEFT)
                set.clear(R.id.player_wrapper, ConstraintSet.RIGHT)
                set.clear(R.id.player_wrapper, ConstraintSet.TOP)
                set.clear(R.id.player_wrapper, ConstraintSet.BOTTOM)
                set.connect(R.id.player_wrapper, ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT)
                set.connect(R.id.player_wrapper, ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT)
                set.connect(R.id.player_wrapper, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
                // A width of 0 means match constraints, so the wrapper spans the parent from left
                // to right.
                set.constrainWidth(R.id.player_wrapper, 0)
                if (engine.uiService.playerSize.isFullscreen && isPortrait) {
                    // With no bottom anchor, the height comes from the width: a 1080 px wide
                    // wrapper gets about 608 px of height (1080 × 9 / 16) and stays pinned to the
                    // top.
                    set.setDimensionRatio(R.id.player_wrapper, "16:9")
                    set.constrainHeight(R.id.player_wrapper, 0)
                } else {
                    // Clearing the ratio is needed, or a 16:9 ratio left from an earlier portrait
                    // fullscreen pass would persist after rotation.
                    set.setDimensionRatio(R.id.player_wrapper, null)
                    set.connect(R.id.player_wrapper, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
                    set.constrainHeight(R.id.player_wrapper, 0)
                }
                set.applyTo(this)
            }
        }
    }

}
