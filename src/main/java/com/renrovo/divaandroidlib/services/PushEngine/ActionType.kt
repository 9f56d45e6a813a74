/*
 * Maps a push action string to an ActionType, falling back to noaction.
 */
package com.renrovo.divaandroidlib.services.PushEngine

enum class ActionType {
    companion,
    external,
    inapp,
    noaction;

    companion object {
        fun parse(string: String): ActionType {
            // Matching ignores case, and only the hyphenated "in-app" form yields inapp.
            return when(string.toUpperCase()) {
                "COMPANION" -> companion
                "EXTERNAL" -> external
                "IN-APP" -> inapp
                else -> noaction
            }
        }
    }
}
