package com.renrovo.android.pgatour

import com.renrovo.android.pgatour.screens.onboarding.OnBoardingPresenter
import h.b.a.U

/**
 * Concrete subclass keeps OnBoardingPresenter recorded as its generic supertype argument.
 */
class OnBoardingPresenterTypeRef: U<OnBoardingPresenter>()
