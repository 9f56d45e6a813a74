package com.renrovo.android.pgatour.screens.splash

import com.renrovo.android.ottframework.core.interactors.AppStartInteractor

/**
 * Forwards each app-start callback to the splash presenter: an update below the minimum version
 * stops the start with the update dialog; an optional one lets the start carry on.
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
        splashPresenter.onUpdateNeeded()
    }

    override fun onOptionalUpdate() {
        splashPresenter.onOptionalUpdate()
    }

    override fun setProgress(progress: Int) {
        splashPresenter.onAppStartSetProgress(progress)
    }
}
