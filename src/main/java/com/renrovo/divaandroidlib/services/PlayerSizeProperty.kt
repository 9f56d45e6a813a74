/*
 * Delegate holding the current player size and announcing changes through the UI service's
 * playerSizeChange event.
 */
package com.renrovo.divaandroidlib.services

import com.renrovo.divaandroidlib.ui.PlayerSizes
import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

class PlayerSizeProperty(initialValue : Any?, value : PlayerSizes, private val uiService: UIService) : ObservableProperty<PlayerSizes>(value)
{
    override fun afterChange(property: KProperty<*>, oldValue: PlayerSizes, newValue: PlayerSizes) {
        // Identity comparison: an equal but distinct PlayerSizes instance still counts as a
        // change.
        if (oldValue !== newValue)
            uiService.playerSizeChange.trigger(newValue)
    }
}
