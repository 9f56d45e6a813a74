/*
 * Holds the p, s and g values read by PushSentinelParser.
 */
package com.renrovo.divaandroidlib.services.PushEngine

class PushSentinel(
        val p: Int,
        val s: Int,
        val g: String
)
