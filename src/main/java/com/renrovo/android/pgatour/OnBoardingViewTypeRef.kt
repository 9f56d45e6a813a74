/*
 * Named Kodein TypeReference subclass that yields the OnBoardingView type at runtime.
 */
package com.renrovo.android.pgatour

import com.renrovo.android.pgatour.screens.onboarding.OnBoardingView
import org.kodein.di.TypeReference

class OnBoardingViewTypeRef: TypeReference<OnBoardingView>()
