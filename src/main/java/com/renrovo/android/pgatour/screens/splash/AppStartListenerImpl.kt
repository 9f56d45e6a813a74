package com.renrovo.android.pgatour.screens.splash

import com.renrovo.android.ottframework.core.interactors.AppStartInteractor

/**
 * Forwards each app-start callback to the splash presenter. Both update notices are ignored, so
 * startup carries on as if neither had arrived.
 */
class AppStartListenerImpl(var splashPresenter: SplashPresenter) : AppStartInteractor.AppStartListener {

    override fun onSuccess() {
        splashPresenter.onAppStartSuccess()
    }

    override fun onCriticalError(error: Throwable?) {
        splashPresenter.onAppStartCriticalError(error)
    }

    override fun onError(error: Throwable) {
        splashPresenter.onAppStartError(error)
    }

    override fun onUpdateNeeded() {
        // deliberately empty

    }

    override fun onOptionalUpdate() {
        // deliberately empty
    }

    override fun setProgress(progress: Int) {
        splashPresenter.onAppStartSetProgress(progress)
    }
}
