/*
 * Holds eight feature flags, all true by default, so Capabilities() enables everything unless a
 * flag is passed as false.
 */
package com.renrovo.divaandroidlib.models

data class Capabilities (
        val score:Boolean = true,
        val commentary:Boolean = true,
        val timeline:Boolean = true,
        val multicam:Boolean = true,
        val multicam360 :Boolean = true,
        val dataPanels :Boolean = true,
        val cc: Boolean = true,
        val xRay: Boolean = true
)
