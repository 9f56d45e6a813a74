/*
 * Lists image roles, each with a tag string. getByName matches its input against each constant's
 * tag, not its name, and returns EMPTY for null or empty input and UNKNOWN when no tag matches.
 */
package com.renrovo.android.ottframework.core.dto

enum class ImageType(private val value: String) {
	EMPTY(""),
	UNKNOWN("unknown"),
	BACKGROUND("d3:data:image:background"),
	BACKGROUND_A("d3:data:image:background:A"),
	BACKGROUND_B("d3:data:image:background:B"),
	BACKGROUND_A_NOSPOILER("d3:data:image:background:A:no_spoiler"),
	BACKGROUND_B_NOSPOILER("d3:data:image:background:B:no_spoiler"),
	OPONENT_A("d3:data:image:opponent:A"),
	OPONENT_B("d3:data:image:opponent:B"),
	EDITORIAL_BACKGROUD("d3:data:image:editorial"),
	RED_ZONE_LOGO("d3:data:image:redzone"),
	CALENDAR("d3:data:image:calendar"),
	LOGO("d3:data:image:logo"),
	CLOSE("d3:data:image:close"),
	ENTER("d3:data:image:enter");

	companion object {
		fun getByName(name: String?): ImageType {
			if (name == null || name.isEmpty()) {
				return EMPTY
			}
			// The match goes through toString, so "d3:data:image:logo" gives LOGO, while "LOGO"
			// gives UNKNOWN.
			return values().firstOrNull { it.toString() == name } ?: UNKNOWN
		}
	}

	/**
	 * Only toString returns the tag; name still gives the constant name that Image's parcel code
	 * relies on.
	 */
	override fun toString(): String {
		return value
	}
}
