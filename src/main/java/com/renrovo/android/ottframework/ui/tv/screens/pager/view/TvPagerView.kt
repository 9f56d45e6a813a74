/*
 * Base screen for a TV pager: it builds one feed fragment per page through a factory and shows
 * them in a ViewPager, which it mirrors in the activity's TabLayout and optional circle indicator.
 * D-pad actions go to the page at pageToSelect, and feedUpdates emits once every page has reported
 * its feed as loaded. onCreateViewFragment must run before setPages, because it creates the
 * lateinit pagerAdapter and tabLayout. pageToSelect is shared state: arguments, tab selection and
 * onPause write it, and setPages, key dispatch and updatePageUrl read it.
 */
package com.renrovo.android.ottframework.ui.tv.screens.pager.view

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.support.v4.view.ViewPager
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.renrovo.android.ottframework.core.dto.Item
import com.renrovo.android.ottframework.core.dto.Link
import com.renrovo.android.ottframework.ui.base.activities.ActivityWithIndicator
import com.renrovo.android.ottframework.ui.base.screens.pager.Page
import com.renrovo.android.ottframework.ui.base.screens.pager.PagerFragmentFactory
import com.renrovo.android.ottframework.ui.base.screens.pager.PagerFragmentsAdapter
import com.renrovo.android.ottframework.ui.tv.TvAnimationListener
import com.renrovo.android.ottframework.ui.tv.TvBaseActivity
import com.renrovo.android.ottframework.ui.tv.TvCustomViewPager
import com.renrovo.android.ottframework.ui.tv.TvDpadListener
import com.renrovo.android.ottframework.ui.tv.TvPagerEventListener
import com.renrovo.android.ottframework.ui.tv.screens.base.view.TvBaseView
import com.renrovo.android.ottframework.ui.tv.screens.pager.presenter.TvPagerPresenter
import com.renrovo.android.ottframework.ui.tv.screens.pager.router.TvPagerRouter
import com.renrovo.android.ottframework.ui.utils.CustomScaleAnimation
import com.renrovo.ottframework.R

import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.PublishSubject

import java.util.concurrent.atomic.AtomicInteger

import me.relex.circleindicator.CircleIndicator

/**
 * The self-referential type parameters let the view, presenter and router types refer to each
 * other's exact subclasses.
 */
abstract class TvPagerView<V : TvPagerView<V, P, Rt>, P : TvPagerPresenter<V, P, Rt>, Rt : TvPagerRouter<*>> :
        TvBaseView<V, P, Rt>(),
        TvDpadListener,
        TvAnimationListener {
    protected abstract val pager: TvCustomViewPager
    protected abstract val titleTypeface: Typeface?
    protected lateinit var pagerAdapter: PagerFragmentsAdapter
    private lateinit var tabLayout: TabLayout
    override val contentLayoutID: Int
        get() = R.layout.fragment_pager
    /**
     * Used as the ViewPager's offscreenPageLimit, so this many pages on each side of the current
     * one stay alive.
     */
    protected abstract val pagesLimit: Int
    /**
     * Holds the feed-loaded subscription of each created page fragment and is cleared when a
     * loading round completes.
     */
    protected val disposable = CompositeDisposable()
    /**
     * Counts feed-loaded emissions in the current round and resets to a new counter once it
     * reaches the page count.
     */
    private var loadedFragmentsCount = AtomicInteger()
    /**
     * A PublishSubject, so subscribers to feedUpdates only get rounds that complete after they
     * subscribe.
     */
    private val feedUpdateSubject = PublishSubject.create<Boolean>()

    val feedUpdates: Observable<Boolean>
        get() = feedUpdateSubject

    private fun getTabView(context: Context, position: Int): View {
        val inflater = LayoutInflater.from(context)
        // Inflated with no parent, so the root's layout params from the XML are not applied.
        val view = inflater.inflate(R.layout.tab_custom_view, null)

        val tv = view.findViewById<View>(R.id.tab_title_text) as TextView
        // Position must be a valid index into pagerAdapter.pages.
        tv.text = pagerAdapter.pages[position].title
        tv.typeface = titleTypeface

        setOnFocusChangeListener(tv)

        return view
    }

    private fun setupIndicator() {
        // The indicator is set up only when the host activity implements ActivityWithIndicator.
        val indicator: CircleIndicator? = (activity as? ActivityWithIndicator)?.indicator
        indicator?.let {
            it.setViewPager(pager)
            // Registering the indicator's observer makes it redraw its dots when setPages calls
            // notifyDataSetChanged.
            pager.adapter?.registerDataSetObserver(it.dataSetObserver)
        }
    }

    private fun setupTabs() {
        val len = tabLayout.tabCount
        for (i in 0 until len) {
            tabLayout.getTabAt(i)?.let {
                // context!! throws if the fragment is detached when tabs are rebuilt.
                it.customView = getTabView(context!!, i)
            }
        }
        (activity as TvBaseActivity).let {
            if (it.isToolbarShowing()) it.selectTab()
        }
    }

    private fun subscribeToUpdates(feedView: TvPagerEventListener) {
        this.disposable.add(
                feedView.isFeedLoadedObservable().subscribe({ _ ->
                    // Once every page has reported its feed as loaded, notify the update listeners
                    if (loadedFragmentsCount.incrementAndGet() == pagerAdapter.pages.size) {
                        loadedFragmentsCount = AtomicInteger()
                        // This disposes every page subscription currently held in the composite;
                        // pages created later add new subscriptions for the next round.
                        disposable.clear()
                        feedUpdateSubject.onNext(true)
                    }
                }))
    }

    /**
     * Returns false when the adapter has no fragment at pageToSelect.
     */
    override fun actionDown(): Boolean =
            getPagerEventListener(pageToSelect)?.actionDown() ?: false

    override fun actionLeft(): Boolean =
            getPagerEventListener(pageToSelect)?.actionLeft() ?: false

    override fun actionMenu(): Boolean =
            getPagerEventListener(pageToSelect)?.actionMenu() ?: false

    override fun actionRight(): Boolean =
            getPagerEventListener(pageToSelect)?.actionRight() ?: false

    override fun actionUp(): Boolean =
            getPagerEventListener(pageToSelect)?.actionUp() ?: false

    override fun neglectAnimation(keyCode: Int): Boolean {
        // Only left and right D-pad keys return true; every other key returns false.
        if (KeyEvent.KEYCODE_DPAD_RIGHT == keyCode || KeyEvent.KEYCODE_DPAD_LEFT == keyCode) {
            return true
        }
        return false
    }

    fun getPageAnimationListener(position: Int): TvAnimationListener? {
        return pagerAdapter.getFragment(position) as TvAnimationListener?
    }

    fun getPagerEventListener(position: Int): TvPagerEventListener? {
        return pagerAdapter.getFragment(position) as TvPagerEventListener?
    }

    override fun isAnimating(): Boolean {
        // True while the pager is dragging or settling, or while the current page reports an
        // animation.
        return  isPaging || getPageAnimationListener(pageToSelect)?.isAnimating() ?: false
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        data ?: return
        // Both extras must be present; the presenter then receives them as (link, item).
        if (data.hasExtra("ITEM") && data.hasExtra("LINK")) {
            val item = data.getParcelableExtra<Item>("ITEM")!!
            val link = data.getParcelableExtra<Link>("LINK")!!
            presenter.onLinkClick(link, item)
        }
    }

    protected open fun onFirstFragmentCreated(fragment: Fragment) { }

    override fun onCreateViewFragment(view: View): View {

        // A factor of 6.0 makes page transitions about six times longer than the pager's normal
        // scroll.
        pager.setScrollDurationFactor(SLOW_PAGER_ANIMATION_FACTOR) // Slow down animation

        // The adapter calls onFirstFragmentCreated, a no-op hook subclasses can override.
        pagerAdapter = PagerFragmentsAdapter(requireFragmentManager(), fragmentsFactory, this::onFirstFragmentCreated)
        pager.adapter = pagerAdapter
        pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) { }
            override fun onPageSelected(position: Int) { }
            // isPaging is true in DRAGGING and SETTLING and false only in IDLE, so isAnimating
            // blocks input for the whole transition.
            override fun onPageScrollStateChanged(state: Int) {
                when (state) {
                    ViewPager.SCROLL_STATE_IDLE -> isPaging = false
                    ViewPager.SCROLL_STATE_DRAGGING, ViewPager.SCROLL_STATE_SETTLING -> isPaging = true
                }
            }

        })
        pager.offscreenPageLimit = pagesLimit

        setupIndicator()
        tabLayout = (activity as TvBaseActivity).tabLayout
        tabLayout.setupWithViewPager(pager)

        // An initial page from the SELECTED_PAGE argument only takes effect when setPages later
        // sets currentItem.
        this.arguments?.let { args ->
            if (args.containsKey("SELECTED_PAGE")) {
                this.pageToSelect = args.getInt("SELECTED_PAGE")
            }
        }

        return view
    }

    override fun onPause() {
        super.onPause()
        // Saving currentItem lets a later setPages restore the same page after the view returns.
        pageToSelect = pager.currentItem
        // The tab listener is attached only between onResume and onPause, so tab changes while
        // paused do not move the pager or call onSelect/onDeselect.
        tabLayout.removeOnTabSelectedListener(tabListener)
    }

    override fun onResume() {
        super.onResume()
        tabLayout.addOnTabSelectedListener(tabListener)
    }

    override fun onStart() {
        super.onStart()
        (activity as TvBaseActivity).supportActionBar?.hide()
    }

    protected fun setOnFocusChangeListener(viewToSelect: TextView) {
        viewToSelect.isFocusable = true
        viewToSelect.isFocusableInTouchMode = true

        // The animation is built once per tab view and reused on each focus gain.
        val scaleAnimation = CustomScaleAnimation.getSelectorScaleUpAnimation(100)
        viewToSelect.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                // context!! is read at focus time, so focus changes after detach throw.
                viewToSelect.setTextColor(ContextCompat.getColor(context!!, R.color.white))
                viewToSelect.startAnimation(scaleAnimation)
            } else {
                viewToSelect.setTextColor(ContextCompat.getColor(context!!, R.color.alpha_white_eighty))
                viewToSelect.clearAnimation()
            }
        }
    }

    private var pageToSelect: Int = 0
    var isPaging = false

    private val fragmentsFactory = object : PagerFragmentFactory {
        // Each created fragment serves both as the page fragment and as its TvPagerEventListener.
        override fun createFragment(position: Int, page: Page): Fragment {
            val pagerFragment: TvBaseView<*, *, *>
            val pagerEventListener: TvPagerEventListener

            // Only pages of type "customFeed" get the custom feed fragment; every other type gets
            // the standard feed fragment.
            if (page.type == TYPE_CUSTOM_FEED) {
                with(fragmentCreator.createCustomFeedFragment(page.url)) {
                    pagerFragment = this
                    pagerEventListener = this
                }
            } else {
                with(fragmentCreator.createFeedFragment(page.url)) {
                    pagerFragment = this
                    pagerEventListener = this
                }
            }

            // Every fragment creation adds a subscription, so fragments that are created again
            // also report in the next round.
            subscribeToUpdates(pagerEventListener)

            return pagerFragment
        }
    }

    private val tabListener = object : TabLayout.OnTabSelectedListener {
        override fun onTabReselected(tab: TabLayout.Tab) {
        }

        override fun onTabUnselected(tab: TabLayout.Tab) {
            // The deselected page gets onDeselect before the new page gets onSelect.
            getPagerEventListener(tab.position)?.onDeselect()
        }

        override fun onTabSelected(tab: TabLayout.Tab) {
            with(tab.position) {
                // Selection is ignored unless a fragment already exists at that position, leaving
                // the pager and pageToSelect unchanged.
                if (getPagerEventListener(this) != null) {
                    pager.currentItem = this
                    pageToSelect = this
                    getPagerEventListener(this)?.onSelect()
                }
            }
        }

    }

    fun setPages(pages: List<Page>) {
        // Order matters: the adapter is notified before the current item is set, and setupTabs
        // runs last because it reads tabCount, which only reflects the new pages after the notify.
        pagerAdapter.pages = pages
        pagerAdapter.notifyDataSetChanged()
        pager.currentItem = pageToSelect
        setupTabs()
    }

    fun updatePageUrl(url: String){
        // Changes only the Page object at pageToSelect and does not notify the adapter, so an
        // already created fragment keeps its old URL.
        pagerAdapter.pages[pageToSelect].url = url
    }

    companion object {
        private const val TYPE_CUSTOM_FEED = "customFeed"
        private const val SLOW_PAGER_ANIMATION_FACTOR = 6.0
    }
}
