/*
 * Pairs each push interaction action with its string code, numeric or word.
 */
package com.renrovo.android.pgatour.core.analytics

enum class AdobePushImpressionsAction(val value: String) {
    CLICK("1"),
    OPEN("2"),
    IMPRESSION("7"),
    NAVIGATE("navigate"),
    ONBOARDING("onboarding")
}
