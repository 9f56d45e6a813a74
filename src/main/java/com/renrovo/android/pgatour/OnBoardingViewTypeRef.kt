package com.renrovo.android.pgatour

import com.renrovo.android.pgatour.screens.onboarding.OnBoardingView
import h.b.a.U

/**
 * Concrete subclass keeps OnBoardingView recorded as its generic supertype argument.
 */
class OnBoardingViewTypeRef: U<OnBoardingView>()
