/*
 * Base for screen presenters: it takes its dependencies from the view's Kodein container and owns
 * two groups of Rx subscriptions. Subscriptions passed to addDisposable last until unregisterBus,
 * which disposes them and installs a fresh container so that registerBus can add more. Those
 * passed to addLifetimeDisposable last until onDestroy. Errors go through processErrorOccurred,
 * which logs them and asks the view for a dialog unless the shared state model marks a failed
 * token refresh.
 */
package com.renrovo.android.ottframework.ui.base.screens.presenter

import android.content.Context
import com.renrovo.android.ottframework.core.interactors.DeviceInfoProvider
import com.renrovo.android.ottframework.core.interactors.ErrorHelper
import com.renrovo.android.ottframework.core.model.StateModel
import com.renrovo.android.ottframework.ui.base.screens.router.BaseRouter
import com.renrovo.android.ottframework.ui.base.screens.view.BaseView
import com.renrovo.android.ottframework.ui.uicomponents.ErrorStyle
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import timber.log.Timber
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.generic.instance

abstract class BasePresenter<V : BaseView<V, P, R>, P : BasePresenter<V, P, R>, R : BaseRouter<*>>(
        val view: V,
        val router: R
) : KodeinAware {

    /**
     * The view must implement KodeinAware, or construction throws ClassCastException.
     */
    override val kodein: Kodein = (view as KodeinAware).kodein

    /**
     * A disposed CompositeDisposable immediately disposes anything added later, which is why
     * unregisterBus replaces it.
     */
    protected var compositeDisposable: CompositeDisposable = CompositeDisposable()
    protected val lifetimeDisposable: CompositeDisposable = CompositeDisposable()
    /**
     * Throws NullPointerException at construction if view.context is null.
     */
    val context: Context = view.context!!

    /**
     * Resolved lazily by Kodein on first access, not at construction.
     */
    private val stateModel: StateModel by instance()
    protected val deviceInfoProvider: DeviceInfoProvider by instance()
    protected val errorHelper: ErrorHelper by instance()

    protected fun addDisposable(disposable: Disposable) {
        compositeDisposable.add(disposable)
    }

    protected fun addLifetimeDisposable(disposable: Disposable) {
        lifetimeDisposable.add(disposable)
    }

    open fun registerBus() {}

    open fun unregisterBus() {
        compositeDisposable.dispose()
        compositeDisposable = CompositeDisposable()
    }

    protected open fun showError(errorStyle: ErrorStyle) {
        view.showErrorDialog(errorStyle)
    }

    protected fun processErrorOccurred(error: Throwable?) {
        error?.let { Timber.e(it) }
        // No error dialog when a token refresh has already failed; the flag is reset afterwards
        if (!stateModel.isTokeRefreshFailed) showError(errorHelper.getErrorStyle(error))

        // The flag is cleared on every call, so only the first error after a failed refresh skips
        // the dialog.
        stateModel.isTokeRefreshFailed = false
    }

    open fun onDestroy() {
        // compositeDisposable is not touched here; only unregisterBus disposes it.
        lifetimeDisposable.dispose()
    }
}
