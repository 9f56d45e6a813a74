/*
 * Loads principle partners as soon as the presenter is built and passes the first section's items
 * to the view. Any load failure, and any response without a non-empty first section, goes to
 * onLoadError, which shows an error dialog and closes the screen.
 */
package com.renrovo.android.pgatour.screens.partners

import com.renrovo.android.ottframework.core.api.reponses.principlePartners.PrinciplePartnersResponse
import com.renrovo.android.ottframework.core.interactors.PrinciplePartnersInteractor
import com.renrovo.android.ottframework.ui.base.screens.presenter.BasePresenter
import org.kodein.di.generic.instance

class PrincliplePartnersPresenter(view: PrincliplePartnersView, router: PrincliplePartnersRouter)
  : BasePresenter<PrincliplePartnersView, PrincliplePartnersPresenter, PrincliplePartnersRouter>(view, router) {
  private val interactor: PrinciplePartnersInteractor by instance()

  init {
    loadPrinciplePartners()
  }

  private fun loadPrinciplePartners() {
    // Held in compositeDisposable alongside the presenter's other subscriptions.
    compositeDisposable.add(interactor.getPrinciplePartners()
      .subscribe({ onDataLoaded(it) }, { onLoadError(it) }))
  }

  private fun onDataLoaded(partnersResponse: PrinciplePartnersResponse) {
    partnersResponse.sections?.let {
        if (!it.isNullOrEmpty() && !it.first()?.items.isNullOrEmpty()) {
          it.first()?.items?.let {
            view.showPrinciplePartners(partnersResponse.sections!!.first()?.items!!)
            return
          }
        }
      }
    // Reached when sections is null or empty or its first entry has no items.
    onLoadError(null)
  }

  private fun onLoadError(error: Throwable?) {
    view.showErrorDialog(errorHelper.getErrorStyle(error))
    view.onBackPress()
  }
}
