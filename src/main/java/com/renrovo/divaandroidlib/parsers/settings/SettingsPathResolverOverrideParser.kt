/*
 * Collects the parameter nodes under the override node into a SettingsPathResolverOverrideModel as
 * name/value items, or returns null without a node.
 */
package com.renrovo.divaandroidlib.parsers.settings

import com.renrovo.divaandroidlib.models.settings.SettingsPathResolverOverrideModel
import com.renrovo.divaandroidlib.parsers.Parser
import com.renrovo.divaandroidlib.parsers.findIgnoreCaseAll
import com.renrovo.divaandroidlib.parsers.getAttributeOrElse
import org.w3c.dom.Node

class SettingsPathResolverOverrideParser(
        private val node: Node?
) : Parser<SettingsPathResolverOverrideModel?> {
    @Throws(Exception::class)
    override fun parse(): SettingsPathResolverOverrideModel? {
        node ?: return null

        return SettingsPathResolverOverrideModel(node.findIgnoreCaseAll("parameter")
                .mapNotNull {
                    // Passing null as the fallback lets mapNotNull drop parameters with no name,
                    // while a missing value becomes an empty string; duplicate names are all kept
                    // in document order.
                    it.getAttributeOrElse("name", null)?.let { name ->
                        SettingsPathResolverOverrideModel.ItemModel(
                                name,
                                it.getAttributeOrElse("value", "") ?: ""
                        )
                    }
                }
        )
    }
}
