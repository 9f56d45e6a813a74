/*
 * Names the messages the onboarding page sends through its custom scheme and tags each one as a
 * state or a command. getOnBoardingState turns a URL host into one of these objects. setOnlyState
 * keeps a running state that commands do not overwrite.
 */
package com.renrovo.im.ott.android.common.onboarding

sealed class OnBoardingState {
    object DOCUMENT_READY : OnBoardingState(), Companion.MinisiteCommand
    object PRODUCT_SELECTED : OnBoardingState(), Companion.MinisiteState
    object SUBSCRIPTION_SELECTED : OnBoardingState(), Companion.MinisiteState
    object ACCESSTOKEN : OnBoardingState(), Companion.MinisiteState
    object ONBOARDING_STATUS : OnBoardingState(), Companion.MinisiteState
    object CONTENT_AVAILABLE : OnBoardingState(), Companion.MinisiteState
    object EXIT : OnBoardingState(), Companion.MinisiteState
    object ANALYTICS : OnBoardingState(), Companion.MinisiteCommand
    object ERROR : OnBoardingState(), Companion.MinisiteState
    object IDLE : OnBoardingState(), Companion.MinisiteState

    companion object {
        /**
         * Matching is exact and case-sensitive; a null or unknown host gives IDLE.
         */
        fun getOnBoardingState(state: String?): OnBoardingState {
            return when (state) {
                "documentReady" -> DOCUMENT_READY
                "productSelected" -> PRODUCT_SELECTED
                "subscriptionSelected" -> SUBSCRIPTION_SELECTED
                "accessToken" -> ACCESSTOKEN
                "onboardingStatus" -> ONBOARDING_STATUS
                "contentAvailability" -> CONTENT_AVAILABLE
                "exit" -> EXIT
                "analytics" -> ANALYTICS
                "error" -> ERROR
                else -> IDLE
            }
        }

        /**
         * Commands leave the previous state in place. With a previous state of PRODUCT_SELECTED,
         * passing DOCUMENT_READY or ANALYTICS returns PRODUCT_SELECTED, while passing EXIT returns
         * EXIT.
         */
        fun setOnlyState(
            previousState: OnBoardingState,
            onBoardingState: OnBoardingState
        ): OnBoardingState {
            return if (onBoardingState is MinisiteState) {
                onBoardingState
            } else previousState
        }

        interface MinisiteCommand
        interface MinisiteState
    }
}
