/*
 * Callback that hides the settings when called with true and does nothing when called with false.
 */
package com.renrovo.divaandroidlib.ui

import com.renrovo.divaandroidlib.DivaEngine

internal class HideSettingsOnToggle (private val engine: DivaEngine) : (Boolean) -> Unit {

    override fun invoke(visible: Boolean) {
        if (visible)
            engine.uiService.settingsVisible = false
    }
}
