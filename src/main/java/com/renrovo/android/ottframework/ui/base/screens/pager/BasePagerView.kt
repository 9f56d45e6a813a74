/*
 * Hosts a ViewPager whose pages come from the presenter's adapter, and passes page changes,
 * returned results and lifecycle events on to that presenter. When the view is created, the pager
 * is bound to the adapter and a listener reports each selected page. Any indicator or tab layout
 * offered by the host activity is also attached at that point. On pause the current page is stored
 * in the presenter so reselectPage can jump back to it, and titles are refreshed on every resume.
 */
package com.renrovo.android.ottframework.ui.base.screens.pager

import android.content.Intent
import android.support.v4.view.ViewPager
import android.view.View

import butterknife.BindView

import com.renrovo.android.ottframework.core.dto.Item
import com.renrovo.android.ottframework.core.dto.Link
import com.renrovo.android.ottframework.ui.base.activities.ActivityWithIndicator
import com.renrovo.android.ottframework.ui.base.activities.ActivityWithTabs
import com.renrovo.android.ottframework.ui.base.screens.router.BaseFeedRouter
import com.renrovo.android.ottframework.ui.base.screens.view.BaseView
import com.renrovo.android.ottframework.ui.base.screens.view.DivaCheckAware
import com.renrovo.android.ottframework.ui.uicomponents.PageSelectedListener
import com.renrovo.ottframework.R

import org.kodein.di.generic.instance

open class BasePagerView : BaseView<BasePagerView, BasePagerPresenter, BaseFeedRouter<*>>(), DivaCheckAware {

    companion object {
        /**
         * Passed to offscreenPageLimit, so up to ten pages on each side of the current one are
         * kept alive instead of being torn down while swiping.
         */
        private const val PAGES_LIMIT = 10

        fun newInstance() = BasePagerView()
    }

    @BindView(R.id.pager) lateinit var pager: ViewPager

    private val pagerPresenter: BasePagerPresenter by instance(arg = this)

    override val contentLayoutID: Int = R.layout.fragment_pager

    override fun checkDivaResult(data: Intent?) {
        presenter.checkDivaResult(data!!)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a result carrying both an ITEM and a LINK extra is treated as a link click; any
        // other result gets only the superclass handling above.
        if (data != null && data.hasExtra("ITEM") && data.hasExtra("LINK")) {
            val item = data.getParcelableExtra<Item>("ITEM")!!
            val link = data.getParcelableExtra<Link>("LINK")!!
            presenter.onLinkClick(link, item)
        }
    }

    override fun onCreateViewFragment(view: View): View {
        pager.adapter = presenter.adapter
        pager.addOnPageChangeListener(ChangePageListener())
        pager.offscreenPageLimit = PAGES_LIMIT
        setupIndicator()
        setupTabs()
        return view
    }

    override fun onPause() {
        super.onPause()
        // Saved so that reselectPage can later return to this page.
        presenter.pageToSelect = pager.currentItem
    }

    override fun onResume() {
        super.onResume()
        presenter.updateTitles()
    }

    fun reselectPage() {
        pager.currentItem = presenter.pageToSelect
    }

    fun switchToPage(item: Item) = presenter.switchToPage(item)
    /**
     * Jumps straight to the page, without the scroll animation.
     */
    fun switchToPage(position: Int) = pager.setCurrentItem(position, false)

    override fun initPresenter() = pagerPresenter.apply { updatePages() }

    private inner class ChangePageListener : PageSelectedListener() {
        override fun onPageSelected(position: Int) {
            presenter.onPageChanged(position)
        }
    }

    private fun setupIndicator() {
        (activity as? ActivityWithIndicator)
                ?.indicator
                ?.apply {
                    setViewPager(pager)
                    // Registering the indicator's observer on the adapter lets the indicator
                    // follow later changes to the page list.
                    presenter.adapter.registerDataSetObserver(dataSetObserver)
                }
    }

    private fun setupTabs() {
        (activity as? ActivityWithTabs)
                ?.tabLayout
                ?.setupWithViewPager(pager)
    }

}
