/*
 * Shows a feed of sections inside a dialog fragment, with the list in a RecyclerView backed by
 * SectionListAdapter and the data fetched through FeedDialogPresenter. A feed URL comes either
 * from the fragment arguments or from a filter screen result under the "URL" key, and is handed to
 * the presenter before a fetch. Fetches start on every resume, on pull-to-refresh and after a
 * filter result. The shouldShowProgress flag connects those triggers to showLoading and
 * hideLoading, choosing between the full-screen progress bar and the swipe spinner.
 */
package com.renrovo.android.ottframework.ui.base.screens.dialog.view

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout

import butterknife.BindView

import com.afollestad.materialdialogs.MaterialDialog
import com.renrovo.android.ottframework.core.dto.AppDisplayTypeHelper
import com.renrovo.android.ottframework.core.dto.Item
import com.renrovo.android.ottframework.core.dto.Link
import com.renrovo.android.ottframework.core.dto.Section
import com.renrovo.android.ottframework.core.interactors.DeviceInfoProvider
import com.renrovo.android.ottframework.ui.base.activities.ShowHideToolbarInterface
import com.renrovo.android.ottframework.ui.base.dialogs.presenter.BaseDialogPresenter
import com.renrovo.android.ottframework.ui.base.dialogs.view.BaseDialogView
import com.renrovo.android.ottframework.ui.base.screens.dialog.presenter.FeedDialogPresenter
import com.renrovo.android.ottframework.ui.base.screens.router.BaseFeedRouter
import com.renrovo.android.ottframework.ui.feed.HeaderAndFooterViewManager
import com.renrovo.android.ottframework.ui.feed.elements.SectionViewHolderProcessor
import com.renrovo.android.ottframework.ui.feed.elements.adapters.SectionListAdapter
import com.renrovo.android.ottframework.ui.uicomponents.ErrorStyle
import com.renrovo.android.ottframework.ui.uicomponents.OnItemGestureListener
import com.renrovo.android.ottframework.ui.uicomponents.ScrollingCachingLayoutManager
import com.renrovo.android.ottframework.ui.uicomponents.SwipeRefreshLayoutWithEmpty
import com.renrovo.ottframework.R

import org.kodein.di.generic.instance

class FeedDialogView : BaseDialogView(), OnItemGestureListener {
    companion object {

        const val REQUEST_CODE = 891323974
        const val RESULT_CODE = 1238812


        /**
         * Uses the given Bundle as the arguments unchanged, so a URL is only picked up if it sits
         * under the "URL" key.
         */
        fun getInstance(data: Bundle): FeedDialogView {
            val fragment = FeedDialogView()
            fragment.arguments = data
            return fragment
        }

        /**
         * Stores href under "URL", the same key that processArguments and onActivityResult read.
         */
        fun getInstance(href: String): FeedDialogView {
            val fragment = FeedDialogView()
            val args = Bundle ()
            args.putString("URL", href)
            fragment.arguments = args
            return fragment
        }
    }
    @BindView(R.id.feed_refresh_layout) internal lateinit var refreshLayout: SwipeRefreshLayoutWithEmpty
    @BindView(R.id.feed_header) internal lateinit var headerLayout: LinearLayout
    @BindView(R.id.feed_footer) internal lateinit var footerLayout: LinearLayout
    @BindView (R.id.feed_recycler_view) internal lateinit var recyclerView: RecyclerView
    @BindView(R.id.feed_content) internal lateinit var feedContent: RelativeLayout
    @BindView(R.id.feed_progress) internal lateinit var feedProgress: ProgressBar

    /**
     * One-shot switch: while false, the next showLoading keeps the content visible and only resets
     * it to true, so a single load is affected.
     */
    private var shouldShowProgress = true

    /**
     * Set only in onCreateViewFragment; calling updateAdapter before the view exists throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var headerAndFooterViewManager: HeaderAndFooterViewManager

    private lateinit var adapter: SectionListAdapter
    override val contentLayoutID = com.renrovo.ottframework.R.layout.dialog_feed
    override fun initPresenter(): BaseDialogPresenter<*, *> = presenter

    private val sectionViewHolderProcessor: SectionViewHolderProcessor by instance()
    private val appDisplayTypeHelper: AppDisplayTypeHelper by instance()
    private val deviceInfoProvider: DeviceInfoProvider by instance()
    /**
     * Created on first access, which is usually through initPresenter, and keeps a reference to
     * this view.
     */
    private val presenter: FeedDialogPresenter by lazy { FeedDialogPresenter(this) }


    /**
     * Without a "URL" key the presenter's URL is left as it was.
     */
    private fun processArguments(b: Bundle) {
        if (b.containsKey("URL")) {
            presenter.setUrl(b.getString("URL"))
        }
    }


    override fun onCreateViewFragment(view: View): View {
        // Arguments are applied before the list is set up, so the presenter already has its URL
        // when onResume asks for the feed.
        arguments?.let { processArguments(it) }

        recyclerView.layoutManager = ScrollingCachingLayoutManager(requireContext()).apply {
            extraLayoutSpace = deviceInfoProvider.screenHeight
        }
        adapter = SectionListAdapter(this, sectionViewHolderProcessor, appDisplayTypeHelper)
        recyclerView.adapter = adapter

        // On pull-to-refresh the swipe spinner is already showing, so the full-screen progress is
        // suppressed and the fetch is forced.
        refreshLayout.setOnRefreshListener {
            shouldShowProgress = false
            updateFeed(true)
        }
        // Built after the adapter and given this view as its listener, so header and footer clicks
        // reach the same handlers as list items.
        headerAndFooterViewManager = HeaderAndFooterViewManager(headerLayout, footerLayout, this, this.sectionViewHolderProcessor)
        return view
    }

    override fun onSectionClick() {
        dismiss()
    }

    override fun onItemClick(item: Item, link: Link?) {
        presenter.onClick(item, link)
    }

    /**
     * The cast with as? makes the toolbar collapse a no-op when the host activity does not
     * implement ShowHideToolbarInterface.
     */
    override fun onArrowClick(position: Int) {
        recyclerView.smoothScrollToPosition(position)
        (activity as? ShowHideToolbarInterface)?.collapseToolbar()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results other than an OK filter-list result carrying data are ignored beyond the
        // superclass handling.
        if (requestCode == BaseFeedRouter.FEED_FILTER_LIST && resultCode == Activity.RESULT_OK && data != null) {
            data.extras?.let {
                if (it.containsKey("URL")) {
                    // The new URL is applied, the list jumps to the top and the swipe spinner
                    // stands in for the full-screen progress during a non-forced reload.
                    presenter.setUrl(data.getStringExtra("URL"))
                    recyclerView.scrollToPosition(0)
                    refreshLayout.isRefreshing = true
                    shouldShowProgress = false
                    updateFeed(false)
                }
            }
        }
    }

    /**
     * Nothing is shown when the fragment is detached; closing the error dialog also dismisses this
     * feed dialog.
     */
    override fun showErrorDialog(style: ErrorStyle) {
        activity?.let {
            MaterialDialog.Builder(it)
                    .title(translator.apply(style.titleId))
                    .content(translator.apply(style.contentId))
                    .dismissListener { dialog -> dismiss() }
                    .build()
                    .show()
        }
    }

    override fun onResume() {
        super.onResume()
        updateFeed(false)
    }

    private fun updateFeed(forceUpdate: Boolean) {
        presenter.getFeed(forceUpdate)
    }

    /**
     * Example: after a swipe refresh the flag is false, so this call leaves the content visible
     * and sets the flag back to true; on a plain resume the content is hidden and the progress bar
     * is shown.
     */
    fun showLoading() {
        if (shouldShowProgress) {
            refreshLayout.isRefreshing = false
            feedContent.visibility = View.GONE
            feedProgress.visibility = View.VISIBLE
        } else {
            shouldShowProgress = true
        }
    }

    /**
     * Does nothing while the flag is false, leaving the current view state as it is.
     */
    fun hideLoading() {
        if (shouldShowProgress) {
            refreshLayout.isRefreshing = false
            feedContent.visibility = View.VISIBLE
            feedProgress.visibility = View.GONE
        }
    }

    /**
     * Compares the lists with equals, so an equal list causes neither a rebind nor a rebuild of
     * the header and footer.
     */
    fun updateAdapter(sections: List<Section>) {
        if(adapter.items != sections){
            adapter.items = sections
            headerAndFooterViewManager.addHeaderAndFooter(sections)
        }
    }
}
