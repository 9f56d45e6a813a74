/*
 * Kodein type token for OnBoardingPresenter, read from this subclass's generic superclass.
 */
package com.renrovo.android.pgatour

import com.renrovo.android.pgatour.screens.onboarding.OnBoardingPresenter
import org.kodein.di.TypeReference

class OnBoardingPresenterTypeRef: TypeReference<OnBoardingPresenter>()
