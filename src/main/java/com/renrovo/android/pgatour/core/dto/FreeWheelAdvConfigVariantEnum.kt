/*
 * FreeWheel ad config variant keys covering both Android device types, phone and tablet.
 */
package com.renrovo.android.pgatour.core.dto

/**
 * Each key follows android_<device>_<tier>; two devices times four tiers gives eight constants.
 */
enum class FreeWheelAdvConfigVariantEnum(val key: String) {
    PHONE_GUEST("android_smartphone_guest"),
    PHONE_REGISTERED("android_smartphone_registered"),
    PHONE_BASIC("android_smartphone_basic"),
    PHONE_PREMIUM("android_smartphone_premium"),
    TABLET_GUEST("android_tablet_guest"),
    TABLET_REGISTERED("android_tablet_registered"),
    TABLET_BASIC("android_tablet_basic"),
    TABLET_PREMIUM("android_tablet_premium");
}
