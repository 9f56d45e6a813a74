/*
 * Labels a download quality and adds an estimated size when one is known. The label is matched by
 * substring to an extension key, and that key's value is parsed as a Double; if any step finds
 * nothing, the bare label is returned.
 */
package com.renrovo.android.ottframework.ui.feed.elements.items.quality

import java.util.Locale

class DownloadQualityLabelFormatter(private val qualityLabel: String, private val extensions: Map<String, String>) {
    private fun getExtensionKeyByQualityLabel(key: String): String? {
        val lowerCaseKey = key.toLowerCase()
        var extensionKey: String? = null

        // Order matters: a label containing both "low" and "high" maps to estimatedLow.
        if (lowerCaseKey.contains("low"))
            extensionKey = "estimatedLow"
        else if (lowerCaseKey.contains("medium"))
            extensionKey = "estimatedMedium"
        else if (lowerCaseKey.contains("high"))
            extensionKey = "estimatedHigh"

        return extensionKey
    }

    private fun getLabelWithSize(label: String, gb: Double): String {
        // E.g. "High" with "1.5" gives "High - 1.50 GB"; the decimal separator follows the device
        // locale.
        return String.format(Locale.getDefault(), "%s - %.2f GB", label, gb)
    }

    fun getLabel(): String {
        val extensionKey = getExtensionKeyByQualityLabel(qualityLabel)
        var label: String? = null

        if (extensionKey != null) {
            val value = extensions[extensionKey]
            val gb = value?.toDoubleOrNull()

            if (gb != null)
                label = getLabelWithSize(qualityLabel, gb)
        }

        return label ?: qualityLabel
    }
}
