package com.renrovo.im.ott.android.common.onboarding.models

/** Why the onboarding page could not be loaded. */
enum class NetworkErrorType {
    NO_CONNECTION
}
