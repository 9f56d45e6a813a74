/*
 * Base TV feed fragment that shows a list of sections in a RecyclerView, with header and footer
 * rows and an error panel that replaces the list when content is missing. bindViews must run
 * before onCreateViewFragment, because the latter reads the lateinit recyclerView, headerLayout
 * and footerLayout that bindViews assigns. onCreateViewFragment passes the URL arguments to the
 * presenter and wires the adapter. Each onResume then asks the presenter for the feed.
 * updateAdapter and showContentNotAvailable switch between the list and the error panel. Focus is
 * remembered on item click and restored after dialogs, falling back to the top item.
 */
package com.renrovo.android.ottframework.ui.tv.screens.customFeed.view

import android.view.View
import android.view.ViewGroup
import android.support.v7.widget.RecyclerView
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.renrovo.android.ottframework.core.dto.AppDisplayTypeHelper
import com.renrovo.android.ottframework.core.dto.Item
import com.renrovo.android.ottframework.core.dto.Link
import com.renrovo.android.ottframework.core.dto.LinkBehavior
import com.renrovo.android.ottframework.core.dto.Section
import com.renrovo.android.ottframework.ui.feed.HeaderAndFooterViewManager
import com.renrovo.android.ottframework.ui.feed.elements.SectionViewHolderProcessor
import com.renrovo.android.ottframework.ui.feed.elements.adapters.SectionListAdapter
import com.renrovo.android.ottframework.ui.tv.IBaseFeedView
import com.renrovo.android.ottframework.ui.tv.TvAnimationListener
import com.renrovo.android.ottframework.ui.tv.TvBaseActivity
import com.renrovo.android.ottframework.ui.tv.TvDialogDismissListener
import com.renrovo.android.ottframework.ui.tv.TvFocusRequestListener
import com.renrovo.android.ottframework.ui.tv.screens.base.view.TvBaseView
import com.renrovo.android.ottframework.ui.tv.screens.baseFeed.router.TvBaseFeedRouter
import com.renrovo.android.ottframework.ui.tv.screens.customFeed.presenter.TvBaseCustomFeedPresenter
import com.renrovo.android.ottframework.ui.uicomponents.CustomTypeface
import com.renrovo.android.ottframework.ui.uicomponents.ErrorStyle
import com.renrovo.android.ottframework.ui.uicomponents.OnItemGestureListener
import com.renrovo.android.ottframework.ui.uicomponents.ScrollingCachingLayoutManager
import com.renrovo.android.ottframework.ui.uicomponents.TypefaceResolver
import com.renrovo.android.ottframework.ui.utils.setVisible
import com.renrovo.ottframework.R

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

import org.kodein.di.generic.instance

abstract class TvBaseCustomFeedView<V, P, Rt> : TvBaseView<V, P, Rt>(), OnItemGestureListener, IBaseFeedView, TvDialogDismissListener, TvAnimationListener,
    TvFocusRequestListener where V : TvBaseCustomFeedView<V, P, Rt>, P : TvBaseCustomFeedPresenter<V, P, Rt>, Rt : TvBaseFeedRouter<*> {

    private lateinit var feedContent: RelativeLayout
    private lateinit var recyclerView: RecyclerView
    private lateinit var headerLayout: LinearLayout
    private lateinit var footerLayout: LinearLayout
    private lateinit var errorLayout: FrameLayout
    /**
     * Holds the view that had focus when an item was last clicked; it stays null until the first
     * click.
     */
    protected var lastSelectedView: View? = null
    private lateinit var adapter: SectionListAdapter
    
    private val sectionViewHolderProcessor: SectionViewHolderProcessor by instance()
    private val appDisplayTypeHelper: AppDisplayTypeHelper by instance()
    private val typefaceResolver: TypefaceResolver by instance()
    /**
     * Emits true after every updateAdapter call, and never false in this class; subscribers get
     * only the emissions made after they subscribe.
     */
    private val feedUpdateSubject = PublishSubject.create<Boolean>()
    private lateinit var headerAndFooterViewManager: HeaderAndFooterViewManager

    override val contentLayoutID: Int = R.layout.fragment_tv_custom_feed

    /**
     * Returns false for every key code.
     */
    override fun neglectAnimation(keyCode: Int): Boolean {
        return false
    }

    // Focuses the first focusable view of the first child that can take focus
    private fun focusTopItem(): Boolean {
        var focusRequested = false
        val childCount = recyclerView.childCount
        for (i in 0 until childCount) {
            val child = recyclerView.getChildAt(i)
            if (child.hasFocusable()) {
                // Only the first child that has focusable content is tried: if its first focusable
                // refuses focus, the loop still breaks and false is returned.
                val focusables = child.getFocusables(View.FOCUS_DOWN)
                focusRequested = focusables.firstOrNull()?.requestFocus() ?: false
                break
            }
        }
        return focusRequested
    }

    override fun proceedWithSelectionResult(item: Item, link: Link) {
        onItemClick(item, link)
    }

    private fun setViewsVisibility(isContentVisible: Boolean) {
        if (isContentVisible) {
            errorLayout.setVisible(false)
            feedContent.setVisible(true)
        }
        else {
            errorLayout.setVisible(true)
            feedContent.setVisible(false)
        }
    }

    override fun bindViews() {
        super.bindViews()
        // Each lookup uses !!, so a layout missing any of these ids throws a NullPointerException
        // here.
        recyclerView = rootView.findViewById(R.id.feed_recycler_view)!!
        headerLayout = rootView.findViewById(R.id.feed_header)!!
        footerLayout = rootView.findViewById(R.id.feed_footer)!!
        errorLayout = rootView.findViewById(R.id.error_layout)!!
        feedContent = rootView.findViewById(R.id.feed_content)!!
    }

    override fun disableFeedItemsFocus(disable: Boolean) {
        if (disable){
            // Blocking descendants before clearing focus stops the cleared item, or any of its
            // siblings, from taking focus back.
            recyclerView.descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
            recyclerView.focusedChild?.clearFocus()
        } else {
            // The recycler itself is made non-focusable so that focus goes to an item inside it;
            // the result of focusTopItem is ignored.
            recyclerView.descendantFocusability = ViewGroup.FOCUS_AFTER_DESCENDANTS
            recyclerView.isFocusable = false;   
            focusTopItem()
        }
    }
    
    override fun onDialogDismissed() {
        lastSelectedView?.let {
            // Nothing happens when no item was ever clicked; the top item is used only when the
            // remembered view refuses focus.
            if (!it.requestFocus()) {
                focusTopItem()
            }
        }
    }
    
    override fun onCreateViewFragment(view: View): View {
        // The URL and the pager flag are set only when the arguments contain "URL";
        // IS_PAGER_SCREEN defaults to false.
        arguments?.let {
            if (it.containsKey("URL")) {
                presenter.url = it.getString("URL")
                presenter.setPagerScreen(it.getBoolean("IS_PAGER_SCREEN", false))
            }
        }

        val context = requireContext()
        recyclerView.layoutManager = ScrollingCachingLayoutManager(context).apply { extraLayoutSpace = deviceInfoProvider.screenHeight }
        adapter = SectionListAdapter(this, sectionViewHolderProcessor, appDisplayTypeHelper)
        recyclerView.adapter = adapter
        headerAndFooterViewManager = HeaderAndFooterViewManager(headerLayout, footerLayout, this, sectionViewHolderProcessor)
        return view
    }

    override fun isFeedLoadedObservable(): Observable<Boolean> = feedUpdateSubject
    
    /**
     * Any scroll state other than idle, whether dragging or settling, counts as animating.
     */
    override fun isAnimating(): Boolean = recyclerView.scrollState != RecyclerView.SCROLL_STATE_IDLE

    /**
     * Content counts as available until the error panel is shown, including before any feed has
     * loaded.
     */
    override fun isContentAvailable() = errorLayout.visibility != View.VISIBLE

    fun showContentNotAvailable() {
        // The error layout must contain error_text, or the !! throws.
        val errorTitleTextView = errorLayout.findViewById<TextView>(R.id.error_text)!!
        
        setViewsVisibility(false)
        errorTitleTextView.text = translator.apply(ErrorStyle.CONTENT_NOT_AVAILABLE.contentId)
        errorTitleTextView.typeface = typefaceResolver.resolveTypeface(CustomTypeface.MEDIUM)
    }

    override fun isOnTop(): Boolean {
        // canScrollVertically(-1) is false when the list cannot move further up, which means it is
        // at the top.
        return !recyclerView.canScrollVertically(-1)
    }

    override fun isTopItemFocused(): Boolean {
        var topItemFocused = false
        val childCount = recyclerView.childCount
        for (i in 0 until childCount) {
            val child = recyclerView.getChildAt(i)
            if (child.hasFocusable()) {
                // Only the first child that has focusables is checked. For example, if that row
                // has two buttons and the second is focused, the result is false.
                val focusables = child.getFocusables(View.FOCUS_UP)
                topItemFocused = if (focusables.isEmpty()) {
                    false
                } else {
                    focusables[0].isFocused
                }
                break
            }
        }
        return topItemFocused
    }

    override fun onItemClick(item: Item, link: Link?) {
        // Focus is captured before the presenter handles the gesture, so that onDialogDismissed
        // and requestViewFocus can return to this view later.
        lastSelectedView = activity?.currentFocus
        // A null link is handled as a plain CLICK behaviour.
        if (link == null) {
            presenter.onGesture(item, LinkBehavior.CLICK)
        }
        else {
            presenter.onGesture(item, link)
        }
    }

    fun updateAdapter(sections: List<Section>) {
        setViewsVisibility(true)
        // Scrolls back to the top, swaps in the sections, rebuilds the header and footer from the
        // same list, refreshes everything, and only then signals that the feed has loaded.
        recyclerView.scrollToPosition(0)
        adapter.items = sections
        headerAndFooterViewManager.addHeaderAndFooter(sections)
        adapter.notifyDataSetChanged()
        feedUpdateSubject.onNext(true)
    }

    override fun onStart() {
        super.onStart()
        (activity as TvBaseActivity).supportActionBar?.hide()
    }

    override fun onResume() {
        super.onResume()
        // Each resume requests the feed without forcing an update, then refreshes the soft
        // entitlement.
        updateFeed()
        updateSoftEntitlemnt()
    }

    override fun updateFeed() {
        updateFeed(false)
    }

    override fun updateSoftEntitlemnt() {
        presenter.updateSoftEntitlement()
    }

    private fun updateFeed(forceUpdate: Boolean) {
        presenter.getFeed(forceUpdate)
    }

    override fun onSelect() {
        presenter.updateFeedIfExpired()
    }

    /**
     * Deselection, arrow clicks and section clicks need no handling in this base class.
     */
    override fun onDeselect() {
    }

    override fun onArrowClick(position: Int) {
    }

    override fun onSectionClick() {
    }
    
    override fun reloadFeed(url: String) {
        presenter.reloadFeed(url)
    }

    /**
     * Because of short-circuiting, focusTopItem runs only when no view was remembered or the
     * remembered view refuses focus.
     */
    override fun requestViewFocus(): Boolean = lastSelectedView?.requestFocus() == true || focusTopItem()
}
