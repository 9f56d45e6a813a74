/*
 * Enumerates image kinds by their tag string, and toString returns that tag so that lookups can
 * compare names against it.
 */
package com.renrovo.android.pgatour.items

enum class PgaImageType constructor(private val value: String) {
    EMPTY(""),
    UNKNOWN("unknown"),
    SCHEDULE_IMAGE("d3:data:image:schedule"),
    LOGO_A("d3:data:image:logoA"),
    LOGO_B("d3:data:image:logoB");

    override fun toString(): String {
        return value
    }

    companion object {

        /**
         * A null or empty name returns EMPTY before any search. Any other name that equals no tag
         * exactly returns UNKNOWN.
         */
        fun getByName(name: String?): PgaImageType {
            if (name == null || name.isEmpty())
                return EMPTY

            return values().firstOrNull {
                it.toString() == name
            } ?: UNKNOWN
        }
    }
}
