/*
 * Feed screen fragment that gets its FeedPresenter from Kodein, hands it to the base feed view and
 * forwards activity results to it. Screens that FeedRouter opens for a result come back through
 * onActivityResult, and their extras are passed to processArguments. Error dialogs, the progress
 * dialog and the subscription upgrade prompt use the app's own dialog helpers.
 */
package com.renrovo.android.pgatour.screens.feed

import android.content.Intent
import android.os.Bundle

import com.afollestad.materialdialogs.MaterialDialog
import com.renrovo.android.ottframework.core.dto.Item
import com.renrovo.android.ottframework.ui.base.screens.view.BaseFeedView
import com.renrovo.android.pgatour.R
import com.renrovo.android.pgatour.screens.dialog.DialogView
import com.renrovo.android.pgatour.utils.createTransparentDialog
import com.renrovo.android.pgatour.utils.showCustomDialog

import org.kodein.di.android.support.closestKodein
import org.kodein.di.generic.instance

open class FeedView : BaseFeedView<FeedView, FeedPresenter, FeedRouter>() {
    override val kodein by closestKodein()
    /**
     * Built with this view as its argument; initPresenter returns this same instance to the base
     * class.
     */
    private val feedPresenter : FeedPresenter by instance(arg = this)
    override fun showErrorDialog(contentId: Int, titleId: Int) {
        showCustomDialog(R.string.okMessage, contentId)
    }

    /**
     * Any returned data is handed to the presenter, whatever the request or result code. This is
     * how results from FeedRouter's FEED_FILTER_LIST requests reload the feed. A result without data is
     * ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (data!=null) {
            presenter.processArguments(data.extras)
        }
        super.onActivityResult(requestCode, resultCode, data)
    }


    /**
     * Accepting the upgrade prompt opens subscription through the presenter with the same item,
     * which may be null.
     */
    fun showSubscriptionNotEnoughDialog(item: Item?) {
        DialogView.showUpgradeSubscriptionDialog(this, Runnable {
            presenter.openSubscribe(item)
        })
    }

    companion object {
        @JvmStatic
        fun getInstance(data: Bundle): FeedView {
            val frag = FeedView()
            frag.arguments = data
            return frag
        }
    }

    override fun createProgressDialog(): MaterialDialog {
        return createTransparentDialog()
    }

    override fun initPresenter(): FeedPresenter {
        return feedPresenter
    }

    override fun onResume() {
        super.onResume()
    }
}
