/*
 * Turns strings into DisplayType values. getByName matches the constant name, and getByTag looks
 * the string up in a fixed tag table. Both return EMPTY for null or empty input and UNKNOWN when
 * nothing matches.
 */
package com.renrovo.android.ottframework.core.dto

import com.renrovo.android.ottframework.core.dto.DisplayType.*
import kotlin.jvm.JvmStatic

object DisplayTypeMappings {

	/**
	 * Tags are matched exactly and case-sensitively. EMPTY has no tag, and the "unknown" tag gives
	 * the same UNKNOWN as an absent tag.
	 */
	private val MAPPING = mutableMapOf(
			"unknown" to UNKNOWN,
			"d3:layout:menu:header:cell:centeredLogoLeftClose" to MENU_LOGO,
			"d3:layout:menu:cell" to MENU_CELL,
			"d3:layout:menu:cell:mydownloads" to MENU_CELL_MY_DOWNLOADS,
			"d3:layout:menu:cell:settings" to MENU_CELL_SETTINGS,
			"d3:layout:menu:cell:help" to MENU_CELL_HELP,
			"d3:layout:menu:cell:feed" to MENU_CELL_FEED,
			"d3:layout:menu:footer:loginRightArrow" to MENU_FOOTER_NOT_SUBSCRIBED,
			"d3:layout:menu:footer:MyAccount" to MENU_FOOTER_SUBSCRIBED,
			"d3:layout:menu:cell:separator" to MENU_SEPARATOR,
			"d3:layout:table:cell_header" to TABLE_HEADER_CELL,
			"d3:layout:table:cell" to TABLE_CELL,
			"d3:layout:table:separator" to TABLE_SEPARATOR,
			"d3:layout:item:dialog:feedback" to FEEDBACK_DIALOG,
			"d3:layout:item:dialog:thanks" to THANKS_DIALOG,
			"d3:layout:item:dialog:rate" to RATE_DIALOG,
			"d3:layout:item:video:preview:link" to ITEM_WITH_PREVIEW_VIDEO_LINK,
			"d3:layout:item:video:preview:background" to ITEM_WITH_BACKGROUND
	)

	@JvmStatic
	fun getByName(name: String?) : DisplayType {
		if (name == null || name.isEmpty()) {
			return EMPTY
		}
		// valueOf throws for any string that is not a constant name, so a lower-case "menu_cell"
		// becomes UNKNOWN.
		return try {
			DisplayType.valueOf(name)
		} catch (e: Exception) {
			UNKNOWN
		}
	}

	@JvmStatic
	fun getByTag(tag : String?) : DisplayType {
		if (tag == null || tag.isEmpty()) {
			return DisplayType.EMPTY
		}
		return MAPPING[tag] ?: UNKNOWN
	}
}
