/*
 * Declares the settings service: it holds a SettingsModel, loads settings from a URL, exposes a
 * loaded event and looks up tracking items by key.
 */
package com.renrovo.divaandroidlib.services

import android.support.annotation.CallSuper

import com.renrovo.divaandroidlib.events.Event0
import com.renrovo.divaandroidlib.models.SettingsModel
import com.renrovo.divaandroidlib.models.settings.SettingsTrackingModel

interface SettingsServiceContract : DivaService {
    fun settingsLoaded():Event0
    var settingData:SettingsModel
    fun loadFromUrl(url:String)
    fun lookupTrackingItem(key:String):SettingsTrackingModel.ItemModel?
    fun setSharedKey(key:String)
    @CallSuper
    override fun dispose() {
        super.dispose()
    }
}
