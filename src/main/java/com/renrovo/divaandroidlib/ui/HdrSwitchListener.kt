/*
 * Forwards the HDR switch state to the engine's uiService.hdrEnabled, then records an analytics
 * event for enabling or disabling to match the new state.
 */
package com.renrovo.divaandroidlib.ui

import android.widget.CompoundButton

class HdrSwitchListener internal constructor(private val settingsView: SettingsView) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        // Every engine access is null-safe, so with no engine attached the toggle changes nothing
        // and records nothing.
        settingsView.engine?.uiService?.hdrEnabled = isChecked

        if (isChecked) {
            settingsView.engine?.analyticService?.trackSettingsHDREnable()
        } else {
            settingsView.engine?.analyticService?.trackSettingsHDRDisable()
        }
    }
}
