package com.renrovo.divaandroidlib.models.settings

import android.app.Activity
import com.renrovo.divaandroidlib.Commons
import com.renrovo.divaandroidlib.models.SettingsModel
import com.renrovo.divaandroidlib.services.StringResolverService

/** The video lists (MRSS feeds) of the settings, each shown as a list, a modal or a multistream. */
class SettingsVideoListModel(val items: List<ItemModel>) {

    enum class Behaviours {
        SWITCH, MODAL, MULTISTREAM_SWITCH, MULTISTREAM_MULTIVIEW;

        /** The behaviour as the settings write it, which analytics report. */
        val value: String get() = name.toLowerCase()
    }

    enum class Templates { SIDEBYSIDE }

    class ItemModel(
            val feedUrl: String,
            val wordTag: String,
            val wordTagNoVideo: String,
            val behaviour: Behaviours,
            val redirectOnClick: Boolean,
            val template: Templates,
            val highlightColor: String?,
            val highlightColorLight: String?,
            val analyticsTag: String,
            val pollingInterval: Long,
            val wordTagHeader: String) {

        companion object {
            /** The list's own highlight colour, else the settings' overlay highlight colour. */
            fun getColor(activity: Activity, item: ItemModel?, settingData: SettingsModel, resolver: StringResolverService?): Int {
                val light = !Commons.Android.isSmartPhone(activity)
                val own = if (light) item?.highlightColorLight ?: item?.highlightColor else item?.highlightColor
                own?.let { color -> Commons.Colors.parseColor(resolver?.resolve(color) ?: color)?.let { return it } }
                return settingData.customColor.getColor(if (light) "overlayHighlightFgLight" else "overlayHighlightFg", resolver)
            }
        }
    }
}
