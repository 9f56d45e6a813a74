package com.renrovo.im.ott.android.common.onboarding.models

/** The final state handed to the page's setFinalState('value'). */
enum class OnBoardingFinalState(val value: String) {
    SUCCESS("success"),
    ERROR("error")
}
