/*
 * Builds an OnBoardingPresenter for a given OnBoardingView by first creating an OnBoardingRouter
 * from the view's activity and the binding scope's Kodein.
 */
package com.renrovo.android.pgatour

import com.renrovo.android.ottframework.ui.base.activities.BaseActivity
import com.renrovo.android.pgatour.screens.onboarding.OnBoardingPresenter
import com.renrovo.android.pgatour.screens.onboarding.OnBoardingRouter
import com.renrovo.android.pgatour.screens.onboarding.OnBoardingView

import org.kodein.di.bindings.BindingKodein

internal object OnBoardingPresenterFactory : (BindingKodein<out Any>, OnBoardingView) -> OnBoardingPresenter {
    override fun invoke(scope: BindingKodein<out Any>, view: OnBoardingView): OnBoardingPresenter {
        // The cast fails at runtime unless view.activity is a BaseActivity.
        val routerT = OnBoardingRouter(view.activity as BaseActivity, scope.kodein)
        return OnBoardingPresenter(view, routerT)
    }
}
