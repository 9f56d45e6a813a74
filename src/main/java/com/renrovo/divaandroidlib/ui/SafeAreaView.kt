/*
 * Constraint layout that, while the engine's zoom mode is active, pins itself inside its
 * ConstraintLayout parent with margins equal to the display cutout's safe insets, and reattaches
 * to the parent edges with no margin when zoom is off. On API 28 and above, initialize installs a
 * window-insets listener that applies the inset margins. refresh handles only the zoom-off case
 * and runs once at initialization and again on each zoom-mode change.
 */
package com.renrovo.divaandroidlib.ui

import android.content.Context
import android.graphics.Rect
import android.os.Build
import android.support.constraint.ConstraintLayout
import android.support.constraint.ConstraintSet
import android.util.AttributeSet
import com.renrovo.divaandroidlib.DivaEngine
import com.renrovo.divaandroidlib.logging.Logger

class SafeAreaView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : BackAwareConstraintLayout(context, attrs, defStyleAttr) {

    override fun dispose() {
        super.dispose()

        // Uses the same API check as initialize, so the listener is cleared only where it could
        // have been set.
        if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            this.setOnApplyWindowInsetsListener(null)
        }
    }

    override fun inflateLayout(context : Context) {
        super.inflateLayout(context)
    }

    override fun initialize(divaEngine: DivaEngine)
    {
        super.initialize(divaEngine)

        // WindowInsets exposes displayCutout only from API 28, so on older devices no inset
        // margins are ever applied.
        if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // While zoom mode is active, keep this view inside the display cutout's safe area
            this.setOnApplyWindowInsetsListener({ _, insets ->

                val isTheaterMode: Boolean = engine?.uiService?.zoomMode?.active ?: false
                if(isTheaterMode)
                {
                    val cut = insets.displayCutout

                    // Without a cutout there are no safe insets, so the existing constraints are
                    // left as they are.
                    if(cut != null)
                    {
                        val loc = IntArray(2)
                        this.getLocationOnScreen(loc)
                        val r = Rect(loc[0], loc[1], loc[0] + this.measuredWidth, loc[1] + this.measuredHeight)
                        val collision = cut.boundingRects


                        // Cloning the parent's whole set keeps every sibling's constraints; only
                        // this view's four edges are reset, each with a margin equal to its safe
                        // inset, e.g. a top inset of 80 gives a top margin of 80. The parent must
                        // be a ConstraintLayout or the cast throws.
                        val cs = ConstraintSet()
                        cs.clone(this.parent as ConstraintLayout)
                        cs.clear(this.id, ConstraintSet.TOP)
                        cs.clear(this.id, ConstraintSet.BOTTOM)
                        cs.clear(this.id, ConstraintSet.LEFT)
                        cs.clear(this.id, ConstraintSet.RIGHT)
                        cs.connect(this.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, cut.safeInsetTop)
                        cs.connect(this.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, cut.safeInsetBottom)
                        cs.connect(this.id, ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT, cut.safeInsetLeft)
                        cs.connect(this.id, ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT, cut.safeInsetRight)
                        cs.applyTo(this.parent as ConstraintLayout)
                        this.parent.requestLayout()

                        Logger.debug("SAFE INSETS: " + cut.safeInsetLeft + " " + cut.safeInsetRight + " " + cut.safeInsetTop + " " + cut.safeInsetBottom)
                    }
                }
                // Returning the insets unchanged passes them on without consuming them.
                insets
            })
        }

        // Applies the zoom-off layout immediately rather than waiting for the first zoom change.
        refresh()

        // refresh acts only when zoom is off; the cutout margins come solely from the insets
        // listener.
        disposables += engine?.uiService?.zoomMode?.activeChange?.subscribe{ _ -> refresh() }
    }

    /**
     * With zoom inactive, or no engine, reattaches all four edges to the parent with zero margin,
     * removing any cutout margins; with zoom active it leaves the constraints untouched.
     */
    fun refresh()
    {
        val isTheaterMode: Boolean = engine?.uiService?.zoomMode?.active ?: false
        if(!isTheaterMode)
        {
            val cs = ConstraintSet()
            cs.clone(this.parent as ConstraintLayout)
            cs.clear(this.id, ConstraintSet.TOP)
            cs.clear(this.id, ConstraintSet.BOTTOM)
            cs.clear(this.id, ConstraintSet.LEFT)
            cs.clear(this.id, ConstraintSet.RIGHT)
            cs.connect(this.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
            cs.connect(this.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
            cs.connect(this.id, ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT)
            cs.connect(this.id, ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT)
            cs.applyTo(this.parent as ConstraintLayout)
            this.parent.requestLayout()
            Logger.debug("SAFE INSETS REMOVED")
        }
    }
}
