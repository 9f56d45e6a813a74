/*
 * Presenter for the privacy dialog that builds its own router from the view's activity and
 * forwards link requests to it.
 */
package com.renrovo.android.pgatour.screens.dialogprivacy

import com.renrovo.android.ottframework.ui.base.activities.BaseActivity
import com.renrovo.android.ottframework.ui.base.dialogs.presenter.BaseDialogPresenter
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.android.support.closestKodein

class DialogPrivacyPresenter(view: DialogPrivacyView): BaseDialogPresenter<DialogPrivacyView, DialogPrivacyRouter>(view), KodeinAware {

    override val kodein: Kodein by closestKodein(view)

    init {
        // Throws if the view has no activity or it is not a BaseActivity, so construct only while
        // attached.
        router = DialogPrivacyRouter((view.activity as BaseActivity?)!!)
    }

    fun openLink(url: String) {
        router?.openWebView(url)
    }
}
