/*
 * Maps behavior tag strings to constants. Each constant carries its tag, and toString returns it.
 * getByName returns the constant whose tag equals the input, EMPTY for null or empty input, and
 * UNKNOWN otherwise. For example, "CLICK" gives UNKNOWN because only tags are compared.
 */
package com.renrovo.android.ottframework.core.dto

enum class LinkBehavior(private val value: String) {
    EMPTY(""),
    UNKNOWN("unknown"),
    CLICK("d3:actions:nfl:gamepass:type:main"),
    SWIPE("d3:actions:nfl:gamepass:type:swipe");

    override fun toString(): String = value

    companion object {
        fun getByName(name: String?): LinkBehavior {
            return when {
                name.isNullOrEmpty() -> {
                    EMPTY
                }
                else -> values().firstOrNull { it.toString() == name } ?: UNKNOWN
            }
        }
    }
}
