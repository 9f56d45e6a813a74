/*
 * Lists the layout kinds a display element can take, with EMPTY for a missing value and UNKNOWN
 * for an unrecognised one; toString returns the constant name.
 */
package com.renrovo.android.ottframework.core.dto

enum class DisplayType {
	EMPTY,

	UNKNOWN,

	ITEM_WITH_PREVIEW_VIDEO_LINK,

	/**
	 *  determina il tipo di layout con immagine in background
	 */
	ITEM_WITH_BACKGROUND,

	MENU_LOGO,

	MENU_CELL,

	MENU_CELL_MY_DOWNLOADS,

	MENU_CELL_SETTINGS,

	MENU_CELL_HELP,

	MENU_CELL_FEED,

	MENU_FOOTER_NOT_SUBSCRIBED,

	MENU_FOOTER_SUBSCRIBED,

	MENU_SEPARATOR,

	TABLE_HEADER_CELL,

	TABLE_CELL,

	TABLE_SEPARATOR,

	RATE_DIALOG,

	FEEDBACK_DIALOG,

	THANKS_DIALOG;

	override fun toString() : String {
		return name;
	}
}
