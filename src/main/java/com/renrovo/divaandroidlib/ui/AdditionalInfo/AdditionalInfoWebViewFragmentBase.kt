/*
 * Tracks whether a page is on screen and turns real changes into becomesVisible or
 * becomesInvisible calls for subclasses. Visibility is set by display(), forced to false on
 * destroy, and recomputed on resume by comparing position with the menu's selected index.
 */
package com.renrovo.divaandroidlib.ui.AdditionalInfo

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.renrovo.divaandroidlib.DivaEngine
import kotlin.properties.Delegates

abstract class AdditionalInfoWebViewFragmentBase : Fragment(), Displayable {

    var engine: DivaEngine? = null

    var position: Int = 0

    // Notifies subclasses whenever the visibility actually changes
    private var visible: Boolean by Delegates.observable(false) { _, oldValue, newValue ->
        if (oldValue != newValue) {
            if (newValue) {
                // Without a view, the page reports invisible; onViewCreated later calls
                // becomesVisible, since visible is still true.
                if (view == null)
                    becomesInvisible()
                else
                    becomesVisible()
            } else {
                becomesInvisible()
            }
        }
    }

    override fun display(display: Boolean) {
        visible = display
    }

    override fun onDestroy() {
        super.onDestroy()
        engine = null
        // engine is cleared first, so any becomesInvisible fired by this assignment runs with a
        // null engine.
        visible = false
    }

    abstract override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        if (visible) {
            becomesVisible()
        }
    }

    open fun becomesVisible() {

    }

    open fun becomesInvisible() {

    }

    override fun onResume() {
        super.onResume()
        // A missing engine or menu service counts as index 0, so only the page at position 0
        // becomes visible.
        visible = position == (engine?.menuService?.indexSelected ?: 0)
    }
}
