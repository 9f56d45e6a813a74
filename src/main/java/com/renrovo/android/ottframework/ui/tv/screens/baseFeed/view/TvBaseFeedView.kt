/*
 * A base TV feed fragment that fills a scroll view with a full-screen top editorial followed by
 * feed rows, and moves focus and scrolling between them. A `Feed` given to `updateContent` flows
 * to the subclass through `updateFeedAdapter`, then into the top editorial container, then into
 * `setInitialFocus`, and finally out through `feedUpdateSubject`. The protected key helpers
 * (`selectNextRow`, `showTopEditorial`, `hideTopEditorial`, `menuTv`, `switchNextTab`) decide
 * focus from shared state: `rowsList` order, `lastSelectedRow` and the scroll offset. The top
 * editorial is either an item holder (`topEditorialHolder`) or a rail-with-preview section
 * (`sectionViewHolder`), and each focus helper checks both. `bindViews` must run before any method
 * that reads the lateinit views.
 */
package com.renrovo.android.ottframework.ui.tv.screens.baseFeed.view

import android.annotation.SuppressLint
import android.support.v4.app.Fragment
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import com.renrovo.android.ottframework.core.dto.AppDisplayTypeHelper
import com.renrovo.android.ottframework.core.dto.Feed
import com.renrovo.android.ottframework.core.dto.Item
import com.renrovo.android.ottframework.core.dto.Link
import com.renrovo.android.ottframework.core.dto.LinkBehavior
import com.renrovo.android.ottframework.core.dto.Section
import com.renrovo.android.ottframework.core.dto.SectionType
import com.renrovo.android.ottframework.ui.base.activities.TvToolbarListener
import com.renrovo.android.ottframework.ui.feed.elements.AppLayoutsOverrides
import com.renrovo.android.ottframework.ui.feed.elements.ItemViewProcessor
import com.renrovo.android.ottframework.ui.feed.elements.SectionViewHolderProcessor
import com.renrovo.android.ottframework.ui.feed.elements.sections.SectionViewHolderAbstract
import com.renrovo.android.ottframework.ui.tv.IBaseFeedView
import com.renrovo.android.ottframework.ui.tv.TvAnimationListener
import com.renrovo.android.ottframework.ui.tv.TvBaseActivity
import com.renrovo.android.ottframework.ui.tv.TvDialogDismissListener
import com.renrovo.android.ottframework.ui.tv.TvFocusRequestListener
import com.renrovo.android.ottframework.ui.tv.TvListRow
import com.renrovo.android.ottframework.ui.tv.TvScrollView
import com.renrovo.android.ottframework.ui.tv.items.topEditorials.TvItemTopEditorial
import com.renrovo.android.ottframework.ui.tv.items.topEditorials.TvItemTopEditorialEmpty
import com.renrovo.android.ottframework.ui.tv.screens.base.view.TvBaseView
import com.renrovo.android.ottframework.ui.tv.screens.baseFeed.presenter.TvBaseFeedPresenter
import com.renrovo.android.ottframework.ui.tv.screens.baseFeed.router.TvBaseFeedRouter
import com.renrovo.android.ottframework.ui.tv.sections.TvSectionViewHolderTopWithPreview
import com.renrovo.android.ottframework.ui.uicomponents.CustomTypeface
import com.renrovo.android.ottframework.ui.uicomponents.ErrorStyle
import com.renrovo.android.ottframework.ui.uicomponents.OnItemGestureListener
import com.renrovo.android.ottframework.ui.uicomponents.TypefaceResolver
import com.renrovo.android.ottframework.ui.utils.setVisible
import com.renrovo.ottframework.R

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

import org.kodein.di.generic.instance

/**
 * The self-referential type parameters let the presenter and router be typed against the concrete
 * subclass of this view.
 */
abstract class TvBaseFeedView<V : TvBaseFeedView<V, P, Rt>, P : TvBaseFeedPresenter<V, P, Rt>, Rt : TvBaseFeedRouter<*>>
    : TvBaseView<V, P, Rt>(),
        OnItemGestureListener,
        IBaseFeedView,
        TvDialogDismissListener,
        TvAnimationListener,
        TvFocusRequestListener {

    /**
     * Emits true only from `onFeedLoadingComplete`; as a `PublishSubject` it replays nothing, so a
     * subscriber misses loads that finished before it subscribed.
     */
    private val feedUpdateSubject = PublishSubject.create<Boolean>()

    protected lateinit var topEditorial: FrameLayout
    protected lateinit var scrollView: TvScrollView
    protected lateinit var feedContainer: LinearLayout
    /**
     * Assigned only in `addHideTopEditorialButton`, and only when the presenter reports feed
     * content; reading it before that throws `UninitializedPropertyAccessException`.
     */
    protected lateinit var hideTopEditorialView: TextView
    protected lateinit var errorLayout: FrameLayout

    /**
     * Kodein `instance()` delegates resolve lazily on first access, not at construction.
     */
    protected val typefaceResolver: TypefaceResolver by instance()
    protected val itemProcessor: ItemViewProcessor by instance()
    protected val sectionViewHolderProcessor: SectionViewHolderProcessor by instance()
    protected val appDisplayTypeHelper: AppDisplayTypeHelper by instance()
    protected val appLayoutsOverrides: AppLayoutsOverrides by instance()
    /**
     * Set in `addTopEditorial` only when the item holder is not the empty variant; null means the
     * item-holder path is absent and focus checks fall back to `sectionViewHolder`.
     */
    protected var topEditorialHolder: TvItemTopEditorial? = null
    /**
     * Set only when the first section is a rail with preview shown in place of an empty top
     * editorial item.
     */
    private var sectionViewHolder: SectionViewHolderAbstract? = null
    override val contentLayoutID: Int = R.layout.fragment_feed
    /**
     * Index into `rowsList` of the row focused at the last item click; -1 means none, and
     * `requestViewFocus` range-checks it before use.
     */
    protected var lastSelectedRow: Int = -1

    /**
     * The list order is treated as vertical order: `getNextFocusableRow` moves to index minus or
     * plus one.
     */
    protected var rowsList: List<TvListRow> = mutableListOf()

    //region lifecycle
    override fun onStart() {
        super.onStart()
        // Hidden on every start because this screen draws its own toolbar handling through
        // `TvBaseActivity`.
        baseActivity.supportActionBar?.hide()
    }

    override fun onResume() {
        super.onResume()
        // Refreshes when nothing is loaded yet, or when this fragment or its parent is the last
        // fragment in the activity's manager, so a screen covered by another fragment is not
        // refreshed on resume.
        if (!presenter.isLoaded() || isThisLastVisibleScreen()) {
            updateFeed()
            updateSoftEntitlemnt()
        }
    }
    //endregion

    //region elements
    override fun bindViews() {
        super.bindViews()
        // Each `!!` throws if `fragment_feed` lacks the id, so a layout override must keep all
        // four ids.
        errorLayout = rootView.findViewById(R.id.error_layout)!!
        topEditorial = rootView.findViewById(R.id.top_editorial_container)!!
        scrollView = rootView.findViewById(R.id.scroll_view)!!
        // The top editorial is sized to exactly one screen height, and the feed container to at
        // least that height, so a scroll to `topEditorial.bottom` has enough content below to
        // reach that offset even for a short feed.
        topEditorial.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, deviceInfoProvider.screenHeight)
        feedContainer = rootView.findViewById(R.id.feed_container)!!
        feedContainer.minimumHeight = deviceInfoProvider.screenHeight
    }

    override fun onItemClick(item: Item, link: Link?) {
        // Remembers which row held focus before the action runs, so `requestViewFocus` can restore
        // it when the screen regains focus; -1 if no row had focus.
        lastSelectedRow = rowsList.find { it.hasFocus() }?.let { rowsList.indexOf(it) } ?: -1
        // Also stores the focused item's adapter position in its `FeedListRow`.
        updateFeedItemPosition()
        handleAction(item, link)
    }

    override fun isAnimating(): Boolean = scrollView.isScrolling()
    //endregion

    override fun onCreateViewFragment(view: View): View {
        // Both values are read only when a "URL" key exists; `IS_PAGER_SCREEN` then defaults to
        // true when absent.
        arguments?.let {
            if (!it.containsKey("URL")) return@let
            presenter.url = it.getString("URL")
            presenter.isPagerScreen = it.getBoolean("IS_PAGER_SCREEN", true)
        }
        return view
    }

    override fun onDialogDismissed() {
        // Posted so focus is requested after the dialog's dismissal is processed; nothing happens
        // if the view is already gone.
        view?.handler?.post {
            requestViewFocus()
        }
    }

    override fun isTopItemFocused(): Boolean {
        // Without an item holder, a focused rail-with-preview counts as the top item.
        val holder = topEditorialHolder ?: return isRailFocusedOnTopEditorial()

        val focusedView = activity?.currentFocus ?: return false

        // Compares view ids rather than instances; `first()` throws if the holder has no focusable
        // views.
        return focusedView.id == holder.focusableViews.first().id
    }

    override fun disableFeedItemsFocus(disable: Boolean) {
        topEditorialHolder?.focusableViews?.forEach { view ->
            view.isFocusable = !disable
            view.isFocusableInTouchMode = !disable
        }

        (sectionViewHolder as? TvSectionViewHolderTopWithPreview)?.disableFocus(disable)
    }

    //region Private methods


    @SuppressLint("InflateParams")
    private fun addHideTopEditorialButton(sections: List<Section>) {
        // No button is added for a feed without content; the text is the first top editorial
        // section's description and may be null.
        if (presenter.hasFeedContent()) {
            hideTopEditorialView = LayoutInflater.from(activity).inflate(R.layout.tv_view_top_editorial_hide, null, false) as TextView
            hideTopEditorialView.text = getDescriptionText(sections)
            topEditorial.addView(hideTopEditorialView)
        }
    }

    private fun addTopEditorial(sections: List<Section>) {
        // Clearing first keeps repeated `updateContent` calls from stacking old holders and hide
        // buttons in the container.
        topEditorial.removeAllViews()
        presenter.findTopEditorialItem()?.let {
            val topEditorialViewHolder = itemProcessor.getItemViewTopEditorialHolder(topEditorial, it.rawDisplayType)
            // With the empty variant, the top slot is filled only if the first section is a rail
            // with preview; otherwise it holds only the hide button.
            if (topEditorialViewHolder !is TvItemTopEditorialEmpty) {
                topEditorialViewHolder.bindData(it, this)
                topEditorialHolder = topEditorialViewHolder
                topEditorial.addView(topEditorialViewHolder.itemView)
            } else if (sections.isNotEmpty() && sections[0].type == SectionType.RAIL_WITH_PREVIEW) {
                val holder = sectionViewHolderProcessor.getSectionViewHolder(
                        presenter.sectionTypeInt(sections[0]),
                        topEditorial,
                        this
                )
                sectionViewHolder = holder
                holder.bindData(sections[0], 0)
                topEditorial.addView(holder.itemView)
            }
            addHideTopEditorialButton(sections)
        } ?: topEditorial.setVisible(false)
    }

    private fun getSelectedFeedItemPosition(): Int {
        val focusedView = activity?.currentFocus
        val recyclerView = focusedView?.parent as? RecyclerView
        // Returns -1 when nothing is focused or the focused view is not a direct child of a
        // `RecyclerView`.
        return recyclerView?.getChildAdapterPosition(focusedView) ?: -1
    }

    /**
     * Only the first top editorial section is used; the result is null if there is none.
     */
    private fun getDescriptionText(sections: List<Section>) = sections
            .filter { SectionType.isTopEditorial(it.type) }
            .map { it.description }
            .firstOrNull()

    private fun setInitialFocus() {
        // On a pager screen, only the selected page takes initial focus.
        if (!presenter.isPageSelected && presenter.isPagerScreen) {
            return
        }

        // Priority order: a row tagged to be pointed at, then the top editorial, then a restored
        // or first feed row.
        if (scrollToViewWithPointTag()) {
            return
        } else if (isTopEditorialExist()) {
            if (scrollView.scrollY != 0) {
                // Jumps back without animation; `scrollUpToTopEditorial` then shows the toolbar or
                // focuses the editorial itself.
                scrollUpToTopEditorial(false)
            } else if (presenter.isPagerScreen) {
                (activity as? TvToolbarListener)?.showToolbar(false)
            } else {
                // Posted so the newly added holder views are attached before focus is requested.
                topEditorial.post { focusTopEditorialItem() }
            }
        } else {
            view?.handler?.post {
                requestViewFocus()
            }
        }
    }

    // Scrolls to the row tagged to be pointed at and focuses it, if such a row exists
    private fun scrollToViewWithPointTag(): Boolean {
        if (shouldBlockScrolling()) {
            return false
        }

        // Only the first tagged row in list order is used.
        val listRow = rowsList.find { it.hasPointToMeTag() } ?: return false

        (activity as? TvToolbarListener)?.hideToolbar()
        val scrollY = getScrollY(listRow, false)
        scrollView.scrollTo(0, scrollY)
        view?.handler?.post {
            // Focus is posted so it runs after the jump made by `scrollTo`.
            listRow.requestFocus()
        }
        return true
    }

    private fun shouldBlockScrolling(): Boolean {
        // Scrolling is blocked for an empty feed or while the error layout is shown.
        if (!presenter.hasFeedContent()) {
            return true
        }
        return errorLayout.visibility == View.VISIBLE
    }

    private fun isRailFocusedOnTopEditorial(): Boolean {
        return (sectionViewHolder as? TvSectionViewHolderTopWithPreview)?.isFocused() ?: false
    }

    private fun isThisLastVisibleScreen(): Boolean {
        val visibleScreen: Fragment = getLastVisibleScreen()
        return visibleScreen == this || visibleScreen == parentFragment
    }

    private fun handleAction(item: Item, link: Link?) {
        // A missing link falls back to the plain CLICK behavior.
        link?.let {
            presenter.onGesture(item, link)
        } ?: presenter.onGesture(item, LinkBehavior.CLICK)

    }

    private fun getLastVisibleScreen() = baseActivity.supportFragmentManager.fragments.last()

    //endregion

    //region Internal methods for children

    protected fun switchNextTab(toTheRight: Boolean): Boolean {
        // Returns false, leaving the key unhandled, unless the toolbar is showing; otherwise it
        // asks the activity to change page and returns true.
        if (!baseActivity.isToolbarShowing()) {
            return false
        }

        if (toTheRight) {
            baseActivity.changePageToTheRight()
        } else {
            baseActivity.changePageToTheLeft()
        }

        return true
    }

    protected fun hideToolbar(): Boolean {
        if (!baseActivity.isToolbarShowing()) {
            return false
        }
        // Leaving the toolbar also tries to move from the top editorial down to the feed.
        hideTopEditorial()
        baseActivity.hideToolbar()
        return true
    }

    protected fun hideTopEditorial(): Boolean {
        // Moves down only from the last editorial button, or from anywhere when there are no
        // buttons, so focus can still travel between earlier buttons.
        if (isTopEditorialVisible()
                && (!hasTopEditorialButtons() || isLastButtonOnTopEditorial())) {
            return scrollDownToFeed(true)
        }
        return false
    }

    fun focusFirstFeedItem(): Boolean {
        // Tries rows in list order and stops at the first one that accepts focus.
        return rowsList.firstOrNull { it.requestFocus() } != null
    }

    fun focusTopEditorialItem(): Boolean {
        // The item holder's first focusable view is tried first; if it refuses focus, the rail is
        // tried next.
        topEditorialHolder?.focusableViews?.firstOrNull()?.apply {
            if (requestFocus()) return true
        }

        (sectionViewHolder as? TvSectionViewHolderTopWithPreview)?.let {
            return it.focusfirstItem()
        }

        return false
    }

    protected fun isLoading() = baseActivity.isLoading

    protected fun forceScrollUpToTopEditorial() {
        if (isTopEditorialExist() && !isTopEditorialVisible()) {
            scrollUpToTopEditorial()
        }
    }

    protected fun selectNextRow(above: Boolean): Boolean {
        // At the top, returns false so the caller handles the key, for example inside the top
        // editorial.
        if (isOnTop()) {
            return false
        }

        // With no neighbour, or with no focused row, the key is consumed without any movement.
        val nextRow = getNextFocusableRow(above) ?: return true

        updateFeedItemPosition()

        val scrollY = getScrollY(nextRow, above)
        when {
            // A sub-row move inside the same row only scrolls; a move to another row also
            // deselects the other feed headers.
            nextRow.requestNextSubRowFocus(above) -> {
                scrollView.smoothScrollTo(scrollView.scrollX, scrollY)
            }
            nextRow.requestFocus() -> {
                deactivateFeedHeaders(nextRow)
                scrollView.smoothScrollTo(scrollView.scrollX, scrollY)
            }
            else -> return false
        }
        return true
    }

    private fun deactivateFeedHeaders(keepSelected: TvListRow) {
        rowsList.forEach {
            if (it is TvListRow.FeedListRow && it != keepSelected) {
                it.deselectHeader()
            }
        }
    }

    private fun getScrollY(rowToFocus: TvListRow, above: Boolean): Int {
        val height = deviceInfoProvider.screenHeight
        // Example with screenHeight 1080: a center value of 300 gives 840, which is below 1080, so
        // the target becomes `topEditorial.bottom` (or 0 with no editorial); a value of 800 gives
        // 1340, which is used as is.
        return (rowToFocus.calculateCenterScrollY(above) + height / 2).let {
            when {
                it >= height -> it
                isTopEditorialExist() -> topEditorial.bottom
                else -> 0
            }
        }
    }

    private fun findFocusedRow() = rowsList.find { it.hasFocus() }

    private fun updateFeedItemPosition() {
        (findFocusedRow() as? TvListRow.FeedListRow)
                ?.lastSelectedViewPosition = getSelectedFeedItemPosition()
    }

    private fun getNextFocusableRow(isUp: Boolean): TvListRow? {
        val currentRow = findFocusedRow() ?: return null

        val currentIndex = rowsList.indexOf(currentRow)

        return if (isUp) {
            when {
                // A row with a sub-row in that direction returns itself, so the caller moves
                // within it through `requestNextSubRowFocus`.
                currentRow.hasSubRow(isUp) -> rowsList[currentIndex]
                currentIndex > 0 -> rowsList[currentIndex - 1]
                else -> return null
            }
        } else {
            when {
                currentRow.hasSubRow(isUp) -> rowsList[currentIndex]
                currentIndex < rowsList.size - 1 -> rowsList[currentIndex + 1]
                else -> return null
            }
        }
    }

    fun hasTopEditorialButtons(): Boolean {
        return topEditorialHolder?.hasButtons == true
                || (sectionViewHolder as? TvSectionViewHolderTopWithPreview) != null
    }

    protected fun blockFocusNextFeedItem(toTheRight: Boolean): Boolean {
        val focusedView = activity?.currentFocus
        val recyclerView = focusedView?.parent as? RecyclerView
        if (recyclerView != null) {
            val currentPosition = getSelectedFeedItemPosition()

            val isAtTheEdge = when {
                // With a null adapter, the right edge compares against -1, which also matches the
                // -1 returned when no position is found.
                toTheRight -> currentPosition == (recyclerView.adapter?.itemCount ?: 0) - 1
                else -> currentPosition == 0
            }

            return isAtTheEdge
        }
        return false
    }

    fun isTopEditorialVisible(): Boolean {
        return topEditorial.visibility == View.VISIBLE && isOnTop()
    }

    protected fun showTopEditorial(): Boolean {
        val topEditorialExist = isTopEditorialExist()

        // Scrolls up only when focus is on the first item of a feed row, so a left or up move
        // inside a row is not captured.
        if (topEditorialExist
                && !isTopEditorialVisible()
                && isFirstFeedRowItemFocused()) {

            scrollUpToTopEditorial()

            return true
        }
        return false
    }

    protected fun menuTv(): Boolean {
        // Always returns true: it hides the toolbar, returns a pager screen to its top editorial,
        // or goes back in the activity.
        if (baseActivity.isToolbarShowing()) {
            baseActivity.hideToolbar()
        } else if (presenter.isPagerScreen) {
            forceScrollUpToTopEditorial()
        } else {
            baseActivity.goBack()
        }
        return true
    }

    //endregion

    //region Public methods

    override fun neglectAnimation(keyCode: Int): Boolean = false

    override fun updateFeed() {
        updateFeed(false)
    }

    override fun reloadFeed(url: String) {
        presenter.reloadFeed(url)
    }

    /**
     * Subscribers receive only loads completed after they subscribe.
     */
    override fun isFeedLoadedObservable(): Observable<Boolean> = feedUpdateSubject

    override fun onDeselect() {
        presenter.isPageSelected = false
    }

    override fun onSelect() {
        presenter.isPageSelected = true
        // Lets the presenter reload stale content each time the page is selected, then replays the
        // editorial holder's animation.
        presenter.updateFeedIfExpired()
        applyAnimation()
    }

    override fun requestViewFocus(): Boolean {
        return when {
            // An empty `rowsList` gives the empty range 0..-1, so a stale `lastSelectedRow` is
            // never used as an index.
            lastSelectedRow in 0..(rowsList.size - 1) ->
                rowsList[lastSelectedRow].requestFocus()
            isTopEditorialVisible() ->
                focusTopEditorialItem()
            else ->
                focusFirstFeedItem()
        }
    }

    override fun isOnTop(): Boolean {
        // Both conditions are needed: a hidden editorial at scroll 0 means the feed itself is at
        // the top.
        return scrollView.scrollY == 0 && topEditorial.visibility == View.VISIBLE
    }

    fun isFirstFeedRowItemFocused(): Boolean {
        val childrenCount = feedContainer.childCount
        // Only the first child that has focusables decides the result; later children are never
        // checked.
        for (i in 0..childrenCount - 1) {
            val child = feedContainer.getChildAt(i)
            if (child.hasFocusable()) {
                if (child !is RecyclerView ||
                        child.focusedChild == null) {
                    return child.hasFocus()
                }

                val layoutManager = child.layoutManager

                return when (layoutManager) {
                    is GridLayoutManager -> {
                        // Example: with 4 spans, adapter position 8 gives 8 % 4 == 0, the first
                        // column, so true; position 9 gives false.
                        val spanCount = layoutManager.spanCount
                        (spanCount == 1 || child.getChildAdapterPosition(child.focusedChild) % spanCount == 0)
                    }
                    else -> {
                        // For non-grid layout managers, any focused child counts, since
                        // `focusedChild` is known to be non-null here.
                        child.hasFocus()
                    }
                }
            }
        }

        return false
    }

    fun isRailExistsOnTopEditorial(): Boolean {
        return sectionViewHolder as? TvSectionViewHolderTopWithPreview != null
    }

    fun isLastButtonOnTopEditorial(): Boolean {
        // A focused rail counts as the last button. With no holder and no focused view, both ids
        // are null and the result is true.
        if (!isRailFocusedOnTopEditorial()) {
            val focusedViewId = activity?.currentFocus?.id
            return focusedViewId == topEditorialHolder?.focusableViews?.lastOrNull()?.id
        }
        return true
    }

    fun scrollDownToFeed(smoothScroll: Boolean): Boolean {
        if (shouldBlockScrolling()) {
            return false
        }
        (activity as? TvToolbarListener)?.hideToolbar()
        if (smoothScroll) {
            scrollView.smoothScrollTo(0, topEditorial.bottom)
        } else {
            scrollView.scrollTo(0, topEditorial.bottom)
        }
        // Focus is posted after the scroll is started, so the first row is focused on a later loop
        // pass.
        view?.handler?.apply {
            post {
                focusFirstFeedItem()
            }
        }
        return true
    }

    fun scrollUpToTopEditorial(smoothScroll: Boolean = true) {
        if (smoothScroll) {
            scrollView.smoothScrollTo(0, topEditorial.top)
        } else {
            scrollView.scrollTo(0, topEditorial.top)
        }

        // Pager screens hand focus to the toolbar; other screens focus the editorial directly.
        if (presenter.isPagerScreen) {
            (activity as? TvToolbarListener)?.showToolbar(true)
        } else {
            focusTopEditorialItem()
        }
    }

    fun updateContent(feed: Feed) {
        setTitle(feed.title)
        feed.sections.let { sections ->
            if (presenter.hasFeedContent()) {
                updateFeedAdapter(sections)
            }
            addTopEditorial(sections)
        }
        // Runs after the rows and top editorial exist, because focus targets come from both;
        // listeners are notified last.
        setInitialFocus()
        onFeedLoadingComplete()
    }

    /**
     * Content availability and the error state are both derived only from the error layout's
     * visibility.
     */
    override fun isContentAvailable(): Boolean = errorLayout.visibility != View.VISIBLE
    fun isErrorShown(): Boolean = errorLayout.visibility == View.VISIBLE

    fun onFeedLoadingComplete() {
        feedUpdateSubject.onNext(true)
    }

    fun showContentNotAvailable() {
        // The `!!` throws if the error layout lacks `error_text`.
        errorLayout.findViewById<TextView>(R.id.error_text)!!.apply {
            text = translator.apply(ErrorStyle.CONTENT_NOT_AVAILABLE.contentId)
            typeface = typefaceResolver.resolveTypeface(CustomTypeface.MEDIUM)
        }
        setContentVisibility(false)
    }

    fun setContentVisibility(isContentVisible: Boolean) {
        // The error layout and the content views are always set to opposite visibility.
        errorLayout.setVisible(!isContentVisible)
        feedContainer.setVisible(isContentVisible)
        topEditorial.setVisible(isContentVisible)
    }

    private fun applyAnimation() {
        topEditorialHolder?.animate()
    }

    private fun updateFeed(forceUpdate: Boolean) {
        // The public `updateFeed()` always passes false.
        presenter.getFeed(forceUpdate)
    }

    override fun updateSoftEntitlemnt() {
        presenter.updateSoftEntitlement()
    }

    override fun proceedWithSelectionResult(item: Item, link: Link) {
        handleAction(item, link)
    }

    fun isTopEditorialExist(): Boolean = presenter.isTopEditorialExist()

    protected val baseActivity: TvBaseActivity
        get() = activity as TvBaseActivity

    /**
     * Called only when the presenter reports feed content; the focus and scroll helpers here
     * traverse only `rowsList`, so rows not listed there are not reached by `selectNextRow` or
     * `requestViewFocus`.
     */
    abstract fun updateFeedAdapter(sections: List<Section>)
    //endregion
}
