package com.renrovo.im.ott.android.common.onboarding.models

/** The user the page is given after an onboarding status update. */
class User(val fullName: String?)
