package com.renrovo.android.ottframework.ui.base.screens.view

import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout

import com.renrovo.android.ottframework.core.dto.AppDisplayTypeHelper
import com.renrovo.android.ottframework.core.dto.Item
import com.renrovo.android.ottframework.core.dto.Link
import com.renrovo.android.ottframework.core.dto.LinkBehavior
import com.renrovo.android.ottframework.core.dto.Section
import com.renrovo.android.ottframework.ui.base.activities.ShowHideToolbarInterface
import com.renrovo.android.ottframework.ui.base.screens.dialog.view.FeedDialogView
import com.renrovo.android.ottframework.ui.base.screens.presenter.BaseFeedPresenter
import com.renrovo.android.ottframework.ui.base.screens.router.BaseFeedRouter
import com.renrovo.android.ottframework.ui.feed.HeaderAndFooterViewManager
import com.renrovo.android.ottframework.ui.feed.elements.SectionViewHolderProcessor
import com.renrovo.android.ottframework.ui.feed.elements.adapters.SectionListAdapter
import com.renrovo.android.ottframework.ui.uicomponents.ErrorStyle
import com.renrovo.android.ottframework.ui.uicomponents.OnItemGestureListener
import com.renrovo.android.ottframework.ui.uicomponents.ScrollingCachingLayoutManager
import com.renrovo.android.ottframework.ui.uicomponents.SwipeRefreshLayoutWithEmpty
import com.renrovo.ottframework.R

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

import org.kodein.di.generic.instance

/**
 * The phone feed screen: the feed's sections in a list, with header and footer sections above and
 * below it and pull to refresh. The presenter loads the feed from the "URL" argument.
 */
abstract class BaseFeedView<V : BaseFeedView<V, P, Rt>, P : BaseFeedPresenter<V, P, Rt>, Rt : BaseFeedRouter<*>>
    : BaseView<V, P, Rt>(), OnItemGestureListener, PagerEventListener, DivaCheckAware {

    private val sectionViewHolderProcessor: SectionViewHolderProcessor by instance()
    private val appDisplayTypeHelper: AppDisplayTypeHelper by instance()

    protected lateinit var refreshLayout: SwipeRefreshLayoutWithEmpty
    protected lateinit var recyclerView: RecyclerView
    private lateinit var headerLayout: LinearLayout
    private lateinit var footerLayout: LinearLayout
    private lateinit var feedContent: RelativeLayout
    private lateinit var feedProgress: ProgressBar

    private lateinit var adapter: SectionListAdapter
    private lateinit var headerAndFooterViewManager: HeaderAndFooterViewManager
    private val feedUpdateSubject: PublishSubject<Boolean> = PublishSubject.create()

    override val contentLayoutID: Int = R.layout.dialog_feed

    /**
     * Whether the feed's links are resolved while it loads.
     */
    open val resolveFeedLinks: Boolean = false

    /**
     * Whether the feed's title becomes the screen title.
     */
    open val shouldUpdateTitle: Boolean = true

    /**
     * Emits true each time the list shows newly loaded sections.
     */
    val feedUpdates: Observable<Boolean>
        get() = feedUpdateSubject

    override val url: String?
        get() = presenter.url

    override fun bindViews() {
        super.bindViews()
        refreshLayout = rootView.findViewById(R.id.feed_refresh_layout)!!
        recyclerView = rootView.findViewById(R.id.feed_recycler_view)!!
        headerLayout = rootView.findViewById(R.id.feed_header)!!
        footerLayout = rootView.findViewById(R.id.feed_footer)!!
        feedContent = rootView.findViewById(R.id.feed_content)!!
        feedProgress = rootView.findViewById(R.id.feed_progress)!!
    }

    override fun onCreateViewFragment(view: View): View {
        presenter.processArguments(arguments)
        recyclerView.layoutManager = ScrollingCachingLayoutManager(requireContext()).apply {
            extraLayoutSpace = deviceInfoProvider.screenHeight
        }
        adapter = SectionListAdapter(this, sectionViewHolderProcessor, appDisplayTypeHelper)
        recyclerView.adapter = adapter
        refreshLayout.setOnRefreshListener { presenter.getFeed(true) }
        headerAndFooterViewManager = HeaderAndFooterViewManager(headerLayout, footerLayout, this, sectionViewHolderProcessor)
        return view
    }

    override fun onResume() {
        super.onResume()
        presenter.getFeed(false)
        presenter.updateSoftEntitlement()
    }

    fun showLoading() {
        // A pull to refresh shows its own indicator, so the list stays in place.
        if (!refreshLayout.isRefreshing) {
            feedContent.visibility = View.GONE
            feedProgress.visibility = View.VISIBLE
        }
    }

    fun hideLoading() {
        refreshLayout.isRefreshing = false
        feedContent.visibility = View.VISIBLE
        feedProgress.visibility = View.GONE
    }

    /**
     * The feed could not be loaded and there is no earlier one to go back to.
     */
    open fun showError() {
        adapter.items = listOf()
        showErrorDialog(ErrorStyle.CONTENT_NOT_AVAILABLE)
    }

    fun updateAdapter(sections: List<Section>) {
        adapter.items = sections
        headerAndFooterViewManager.addHeaderAndFooter(sections)
        feedUpdateSubject.onNext(true)
    }

    fun updateSection(position: Int, updater: SectionListAdapter.SectionUpdater) {
        adapter.notifyItemChanged(position, updater)
    }

    fun smoothScrollTo(position: Int) {
        recyclerView.smoothScrollToPosition(position)
    }

    fun checkVideo(item: Item, link: Link) {
        presenter.checkVideo(item, link)
    }

    override fun onItemClick(item: Item, link: Link?) {
        if (link == null) {
            presenter.onGesture(item, LinkBehavior.CLICK)
        } else {
            presenter.onGesture(item, link)
        }
    }

    override fun onArrowClick(position: Int) {
        recyclerView.smoothScrollToPosition(position)
        (activity as? ShowHideToolbarInterface)?.collapseToolbar()
    }

    override fun onSectionClick() {}

    override fun onSelect() {}

    override fun onDeselect() {}

    override fun reloadFeed() {
        presenter.getFeed(true)
    }

    override fun reloadFeed(url: String) {
        presenter.reloadFeed(url)
    }

    override fun checkDivaResult(data: Intent?) {
        data?.let { presenter.checkDivaResult(it) }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        presenter.onRequestPermissionsResult(requestCode, grantResults)
    }

    /**
     * A choice made in a FeedDialogView opened by this screen comes back as its item and link.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == FeedDialogView.REQUEST_CODE && resultCode == FeedDialogView.RESULT_CODE && data != null) {
            val item: Item? = data.getParcelableExtra("ITEM")
            item?.let { presenter.processDialogResult(it, data.getParcelableExtra("LINK")) }
        }
    }
}
