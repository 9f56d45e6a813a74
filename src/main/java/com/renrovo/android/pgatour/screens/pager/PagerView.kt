/*
 * Drives the pager screen on top of BasePagerView, delegating to a PgaPagerPresenter resolved
 * through Kodein. A ViewPager listener asks the presenter for the item at each selected position,
 * and onItemFound relays items to the registered PagerListener. Each start checks for a timed
 * popup, which showTimedMessage renders as a dialog with clickable links.
 */
package com.renrovo.android.pgatour.screens.pager

import android.os.Bundle
import android.support.v4.view.ViewPager
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

import com.renrovo.android.ottframework.core.dto.Item
import com.renrovo.android.ottframework.ui.base.screens.pager.BasePagerPresenter
import com.renrovo.android.ottframework.ui.base.screens.pager.BasePagerView
import com.renrovo.android.pgatour.BuildConfig
import com.renrovo.android.pgatour.core.analytics.AdobePushDataMapKeys
import com.renrovo.android.pgatour.core.analytics.AdobePushImpressionsAction
import com.renrovo.android.pgatour.core.api.responses.TimedMessage
import com.renrovo.android.pgatour.screens.dialog.DialogView

import timber.log.Timber

import org.kodein.di.generic.instance

class PagerView : BasePagerView() {

    /**
     * Resolved lazily by Kodein on first access, with this view passed as the factory argument.
     */
    val pagerPresenter: PgaPagerPresenter by instance(arg = this)

    companion object {
        // This is companion state, so every PagerView in the process shares it, and nothing here
        // resets it.
        var updateDialogShowed = false
        fun getInstance(data: Bundle) = PagerView().apply {
            arguments = data
        }
    }

    // Shows the update dialog at most once per process
    fun checkUpdate() {
        if(!updateDialogShowed){
            // Set before the version checks, so the single check is used up even when neither
            // dialog applies.
            updateDialogShowed = true
            if(appConfig.customParameters.minVersion > BuildConfig.VERSION_CODE)
                DialogView.showMandatoryUpdateDialog(this)
            else if(appConfig.customParameters.minVersion < BuildConfig.VERSION_CODE && appConfig.customParameters.currentVersion > BuildConfig.VERSION_CODE)
                DialogView.showOptionalUpdateDialog(this)
        }
    }

    fun onItemFound(item: Item) {
        pagerListener?.onPageSelected(item)
    }

    fun onPageLoaded() {
        val bundle = activity?.intent?.extras
        if (bundle != null && bundle.isEmpty.not()) {
            if (bundle.containsKey(AdobePushDataMapKeys.ACTION.key)) {
                // Handled once: later page loads, e.g. after a state change, must not repeat it.
                activity?.intent?.removeExtra(AdobePushDataMapKeys.ACTION.key)
                // Actions compare case-insensitively, and any other action value is ignored. A
                // NAVIGATE action with no slug passes an empty string to openScreen.
                if (bundle.getString(AdobePushDataMapKeys.ACTION.key).equals(AdobePushImpressionsAction.NAVIGATE.value, true)) {
                    val slug = bundle.getString(AdobePushDataMapKeys.SLUG.key, "")
                    (presenter as? PgaPagerPresenter)?.openScreen(slug)
                }
                else if (bundle.getString(AdobePushDataMapKeys.ACTION.key).equals(AdobePushImpressionsAction.ONBOARDING.value, true)) {
                    (presenter as? PgaPagerPresenter)?.openOnboarding()
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        pagerPresenter.checkTimedPopup()
        // Removing first keeps repeated onStart calls from registering the same listener twice.
        pager.removeOnPageChangeListener(pageChangeListener)
        pager.addOnPageChangeListener(pageChangeListener)
    }

    private val pageChangeListener = object : ViewPager.OnPageChangeListener{
            override fun onPageScrolled(p0: Int, p1: Float, p2: Int) {}

            override fun onPageScrollStateChanged(p0: Int) {}

            override fun onPageSelected(position: Int) {
                (presenter as? PgaPagerPresenter)?.getItemFromPosition(position)
            }
        }

    override fun initPresenter(): BasePagerPresenter {
        // Triggers page loading before the presenter is returned to the base class.
        pagerPresenter.updatePagesAndShowScreens()
        return pagerPresenter
    }

    private var pagerListener: PagerListener? = null

    fun setOnPagerListener(callback: PagerListener) {
        pagerListener = callback
    }

    fun showTimedMessage(message: TimedMessage) {
        val messageBuilder = SpannableStringBuilder()
        messageBuilder.append(message.text)
        message.links?.forEach { link ->
            val indexStart = messageBuilder.indexOf(link.placeholder)
            // indexStop marks the end of the link text after replacement, since the replacement
            // begins at indexStart. For example, "Tap {L} now" with placeholder "{L}" and text
            // "here" becomes "Tap here now", with the span covering 4 to 8.
            val indexStop = indexStart + link.text.length
            // Links whose placeholder is absent are skipped, and only the first occurrence of each
            // placeholder is replaced.
            if (indexStart >= 0) {
                messageBuilder.replace(indexStart, messageBuilder.indexOf(link.placeholder)+link.placeholder.length, link.text)
                val onClickSpan = object : ClickableSpan() {
                    override fun updateDrawState(ds: TextPaint) {
                        super.updateDrawState(ds)
                        // Removes the underline that ClickableSpan draws by default while keeping
                        // its link color.
                        ds.isUnderlineText = false
                    }
                    override fun onClick(textView: View) {
                        Timber.d("Span Clicked -> ${link.url}")
                        pagerPresenter.openLink(link.url)
                    }
                }
                messageBuilder.setSpan(onClickSpan, indexStart, indexStop, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
        DialogView.showMessageDialog(this, messageBuilder)
    }

}
