/*
 * Pairs each FreeWheel ad config value with its lowercase string key.
 */
package com.renrovo.android.pgatour.core.dto

enum class FreeWheelAdvConfigValueEnum(val key: String) {
    CSID("csid"),
    SFID("sfid");
}
