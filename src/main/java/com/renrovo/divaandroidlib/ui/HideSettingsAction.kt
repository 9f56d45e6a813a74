/*
 * Function object that, whenever invoked, hides the settings by setting uiService.settingsVisible
 * to false.
 */
package com.renrovo.divaandroidlib.ui

import com.renrovo.divaandroidlib.DivaEngine

internal class HideSettingsAction (private val engine: DivaEngine) : (Unit) -> Unit {

    override fun invoke(p1: Unit) {
        engine.uiService.settingsVisible = false
    }
}
