/*
 * Enum of type codes whose toString is the raw code; getByName matches that code, so "40" gives
 * GAME_40 and anything else gives UNKNOWN.
 */
package com.renrovo.android.ottframework.core.dto

enum class TypeCode(private val value: String){
    UNKNOWN("unknown"), COACH("coach"), BROADCAST("broadcast"), GAME_40("40");

    override fun toString(): String {
        return value
    }

    companion object {
        fun getByName(name: String?): TypeCode = if (name.isNullOrEmpty()) UNKNOWN else values().find { it.toString() == name } ?: UNKNOWN
    }
}
