/*
 * Wires the TV framework's screens into a small app and lets the test drive it. TvExampleApp's
 * Kodein graph supplies system services and the framework modules, then binds the example's
 * display, typeface, layout, item-view and fragment-creator hooks. TvExampleActivity always opens
 * the pager first and turns each ExampleScreen into a new fragment. Every view builds its
 * presenter with a fresh ExampleRouter on the hosting activity. Screens the router opens get their
 * URL with IS_PAGER_SCREEN false and go on the back stack, while pages built by ExampleFeedCreator
 * inside the pager get true.
 */
package com.renrovo.android.ottframework.ui.tv.example

import android.app.AlarmManager
import android.app.NotificationManager
import android.content.Context
import android.content.res.Resources
import android.graphics.Typeface
import android.net.ConnectivityManager
import android.os.Bundle
import android.support.design.widget.AppBarLayout
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import com.renrovo.android.ottframework.core.OttApp
import com.renrovo.android.ottframework.core.dto.AppDisplayTypeHelper
import com.renrovo.android.ottframework.core.dto.Item
import com.renrovo.android.ottframework.core.dto.Link
import com.renrovo.android.ottframework.core.dto.Section
import com.renrovo.android.ottframework.core.dto.SectionType
import com.renrovo.android.ottframework.core.injections.configModule
import com.renrovo.android.ottframework.core.injections.ottModule
import com.renrovo.android.ottframework.core.interactors.FeedInteractor
import com.renrovo.android.ottframework.core.interactors.LoginInterceptor
import com.renrovo.android.ottframework.core.interactors.SimpleLoginInterceptor
import com.renrovo.android.ottframework.core.utils.items
import com.renrovo.android.ottframework.ui.base.FragmentAnimation
import com.renrovo.android.ottframework.ui.base.screens.IScreen
import com.renrovo.android.ottframework.ui.feed.elements.AppLayoutsOverrides
import com.renrovo.android.ottframework.ui.feed.elements.ItemGridDisplay
import com.renrovo.android.ottframework.ui.feed.elements.ItemViewProcessor
import com.renrovo.android.ottframework.ui.feed.elements.items.ItemViewAbstract
import com.renrovo.android.ottframework.ui.tv.TvBaseActivity
import com.renrovo.android.ottframework.ui.tv.TvCustomTabLayout
import com.renrovo.android.ottframework.ui.tv.TvCustomViewPager
import com.renrovo.android.ottframework.ui.tv.TvFeedFragmentCreator
import com.renrovo.android.ottframework.ui.tv.TvHeaderView
import com.renrovo.android.ottframework.ui.tv.TvItemDispatcher
import com.renrovo.android.ottframework.ui.tv.TvListRow
import com.renrovo.android.ottframework.ui.tv.TvRailAdapter
import com.renrovo.android.ottframework.ui.tv.items.TvItemViewHolderAbstract
import com.renrovo.android.ottframework.ui.tv.leanback.view.TvFilterView
import com.renrovo.android.ottframework.ui.tv.screens.baseFeed.presenter.TvBaseFeedPresenter
import com.renrovo.android.ottframework.ui.tv.screens.baseFeed.view.TvBaseFeedView
import com.renrovo.android.ottframework.ui.tv.screens.customFeed.presenter.TvBaseCustomFeedPresenter
import com.renrovo.android.ottframework.ui.tv.screens.customFeed.view.TvBaseCustomFeedView
import com.renrovo.android.ottframework.ui.tv.screens.pager.presenter.TvPagerPresenter
import com.renrovo.android.ottframework.ui.tv.screens.pager.router.TvPagerRouter
import com.renrovo.android.ottframework.ui.tv.screens.pager.view.TvPagerView
import com.renrovo.android.ottframework.ui.uicomponents.CustomTypeface
import com.renrovo.android.ottframework.ui.uicomponents.ErrorStyle
import com.renrovo.android.ottframework.ui.uicomponents.OnItemGestureListener
import com.renrovo.android.ottframework.ui.uicomponents.TypefaceResolver
import com.renrovo.ottframework.R
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.provider
import org.kodein.di.generic.singleton

/*
 * The short TV example: the part a TV app writes on the framework's TV screens, and no more.
 * An Application with the Kodein graph, one activity, the pager, a feed and a custom feed screen
 * with their presenters and router, the item views and the fragment creator. The app starts as
 * the framework expects (AppStartInteractor.loadConfig with the configuration URL), then opens
 * the activity. TvExampleTest runs it on the stand-in backend's TV documents (data/tv).
 */

class TvExampleApp : OttApp() {
    /**
     * The graph is built lazily on first access, by which time the Application is attached and
     * getSystemService works. allowSilentOverride lets a later bind for a type replace an earlier
     * one without marking it as an override.
     */
    override val kodein: Kodein by lazy {
        Kodein(allowSilentOverride = true) {
            bind<Context>() with instance(this@TvExampleApp)
            // Each provider runs its lambda again on every lookup, so nothing here is cached in
            // the graph.
            bind<Resources>() with provider { resources }
            bind<InputMethodManager>() with provider { getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager }
            bind<WindowManager>() with provider { getSystemService(Context.WINDOW_SERVICE) as WindowManager }
            bind<ConnectivityManager>() with provider { getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager }
            bind<NotificationManager>() with provider { getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager }
            bind<AlarmManager>() with provider { getSystemService(Context.ALARM_SERVICE) as AlarmManager }
            import(ottModule)
            import(configModule("com.renrovo.tvexample", "production", "tv-example", "1.0", 1))
            // These come after the imports, so if an imported module binds one of these types, the
            // later binding here takes its place. The login interceptor is whatever
            // SimpleLoginInterceptor the graph provides.
            bind<LoginInterceptor>() with singleton { instance<SimpleLoginInterceptor>() }
            bind<AppDisplayTypeHelper>() with singleton { ExampleDisplayTypes() }
            bind<TypefaceResolver>() with singleton { ExampleTypefaces() }
            bind<AppLayoutsOverrides>() with singleton { ExampleLayouts() }
            bind<ItemViewProcessor>() with singleton { ExampleItemViews(kodein) }
            bind<TvFeedFragmentCreator>() with singleton { ExampleFeedCreator() }
        }
    }
}

class ExampleDisplayTypes : AppDisplayTypeHelper() {
    /**
     * No display tag is ever reported as unknown.
     */
    override fun isUnknown(tag: String) = false
}

class ExampleTypefaces : TypefaceResolver() {
    /**
     * Every CustomTypeface resolves to the platform default typeface.
     */
    override fun getTypeface(typeface: CustomTypeface): Typeface = Typeface.DEFAULT
}

class ExampleLayouts : AppLayoutsOverrides {
    /**
     * Each item gets one TV row, and returning null from gridDisplay gives no grid override for
     * any orientation.
     */
    override fun tvRowsCount(item: Item) = 1
    override fun gridDisplay(isPortrait: Boolean, items: List<Item>): ItemGridDisplay? = null
}

/**
 * These are the only screens the activity can build; the cast in selectFragment throws for any
 * other IScreen.
 */
enum class ExampleScreen : IScreen { PAGER, FEED, CUSTOM_FEED }

class TvExampleActivity : TvBaseActivity() {
    /**
     * Each getter looks the view up again on every access, and the !! throws if the layout has no
     * view with that id.
     */
    override val toolbar: Toolbar get() = findViewById(R.id.toolbar)!!
    override val toolbarTitle: TextView get() = findViewById(R.id.toolbar_title)!!
    override val appBarLayout: AppBarLayout get() = findViewById(R.id.appbarlayout)!!
    /**
     * Throws when read before a fragment has been set.
     */
    override val mainFragment: Fragment get() = fragment!!

    /**
     * Every creation opens the pager with no arguments, and the content of savedInstanceState is
     * not read. The tab layout is created and added to the app bar before that first screen is
     * selected.
     */
    override fun onCreateActivity(savedInstanceState: Bundle?) {
        setSupportActionBar(toolbar)
        tabLayout = TvCustomTabLayout(this)
        appBarLayout.addView(tabLayout)
        selectFragment(ExampleScreen.PAGER, null)
    }

    /**
     * Every call builds a new fragment, so going back to a screen gives a fresh instance. data,
     * which may be null, becomes its arguments.
     */
    override fun selectFragment(fragmentName: IScreen, data: Bundle?, addToBackStack: Boolean, animation: FragmentAnimation?) {
        val screen = when (fragmentName as ExampleScreen) {
            ExampleScreen.PAGER -> ExamplePagerView()
            ExampleScreen.FEED -> ExampleFeedView()
            ExampleScreen.CUSTOM_FEED -> ExampleCustomFeedView()
        }
        screen.arguments = data
        setFragment(screen, addToBackStack, animation)
    }
}

class ExampleRouter(activity: TvExampleActivity) : TvPagerRouter<TvExampleActivity>(activity) {
    /**
     * Resolved from the router's Kodein the first time it is used.
     */
    private val feedInteractor: FeedInteractor by instance()

    /**
     * IS_PAGER_SCREEN false and addToBackStack true open the feed as a standalone screen that back
     * removes. ExampleFeedCreator sets the flag to true for pages.
     */
    private fun open(screen: ExampleScreen, link: Link) =
        dispatcher.selectFragment(screen, Bundle().apply { putString("URL", link.url); putBoolean("IS_PAGER_SCREEN", false) }, true)

    override fun openFeedFragment(link: Link) = open(ExampleScreen.FEED, link)

    override fun openCustomFeedFragment(link: Link) = open(ExampleScreen.CUSTOM_FEED, link)

    /** A filter or modal feed opens as the guided-step dialog over the screen; the pick comes back to the activity. */
    override fun openDialogFragment(link: Link) {
        // The feed is loaded and then shown as a TvFilterView. The activity becomes its contract
        // and the activity's action handler keeps it as dialogFragment. It is added over
        // R.id.container under the back-stack name "dialog", so back removes it. A failed load
        // shows the content-not-available error instead.
        feedInteractor.getFeed(link.url, false).subscribe({ feed ->
            val dialog = TvFilterView.getInstance(feed.sections, feed.title)
            dialog.contract = dispatcher
            dispatcher.actionHandler.dialogFragment = dialog
            dispatcher.supportFragmentManager.beginTransaction().add(R.id.container, dialog).addToBackStack("dialog").commit()
        }, { showErrorDialog(ErrorStyle.CONTENT_NOT_AVAILABLE) })
    }

    /**
     * Reloading goes through the activity's action handler with only the link's URL.
     */
    override fun reloadParent(link: Link) = dispatcher.actionHandler.reloadParent(link.url)

    // The example has no login, web or navigation screens.
    override fun openLogin() {}
    /**
     * These return without doing anything, so the matching links have no effect in this app.
     */
    override fun openWebLink(url: String) {}
    override fun openBackgroudDialog(url: String, target: Fragment) {}
    override fun openNavigationScreen(item: Item, layoutPage: Int) {}
    override fun openLoginAndPlayAfter(item: Item, streamLink: Link) {}
}

/**
 * The dispatcher uses the Kodein of the presenter it is given.
 */
class ExampleItemDispatcher(router: ExampleRouter, presenter: ExampleFeedPresenter) : TvItemDispatcher(router, presenter, presenter.kodein)

class ExampleFeedCreator : TvFeedFragmentCreator {
    /**
     * These fragments are pager pages, so IS_PAGER_SCREEN is true here, unlike the router's false.
     */
    private fun args(url: String) = Bundle().apply { putString("URL", url); putBoolean("IS_PAGER_SCREEN", true) }
    override fun createFeedFragment(url: String) = ExampleFeedView().apply { arguments = args(url) }
    override fun createCustomFeedFragment(url: String) = ExampleCustomFeedView().apply { arguments = args(url) }
}

class ExamplePagerPresenter(view: ExamplePagerView, router: ExampleRouter) :
    TvPagerPresenter<ExamplePagerView, ExamplePagerPresenter, ExampleRouter>(view, router)

class ExamplePagerView : TvPagerView<ExamplePagerView, ExamplePagerPresenter, ExampleRouter>() {
    /**
     * Assigned in onCreateViewFragment; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    override lateinit var pager: TvCustomViewPager
    override val titleTypeface: Typeface? = Typeface.DEFAULT
    override val pagesLimit = 1

    /**
     * Each pager view makes its own router, and the cast fails if the view is hosted by any other
     * activity.
     */
    override fun initPresenter() = ExamplePagerPresenter(this, ExampleRouter(activity as TvExampleActivity))

    /** The TV pager is the page's whole view; the pages come from the menu. */
    override fun onCreateViewFragment(view: View): View {
        // The view passed in is not used; the new pager becomes the fragment's whole view. It is
        // assigned before super runs and updatePages is called only after super returns.
        pager = TvCustomViewPager(requireContext()).apply { id = R.id.pager }
        super.onCreateViewFragment(pager)
        presenter.updatePages()
        return pager
    }
}

class ExampleFeedPresenter(view: ExampleFeedView, router: ExampleRouter) :
    TvBaseFeedPresenter<ExampleFeedView, ExampleFeedPresenter, ExampleRouter>(view, router) {
    init {
        // Item clicks on this feed go through an ExampleItemDispatcher built from this presenter
        // and its router.
        itemDispatcher = ExampleItemDispatcher(router, this)
    }
}

/** A feed: each section below the preview rail is a header and a row of items. */
class ExampleFeedView : TvBaseFeedView<ExampleFeedView, ExampleFeedPresenter, ExampleRouter>() {
    override fun initPresenter() = ExampleFeedPresenter(this, ExampleRouter(activity as TvExampleActivity))

    /**
     * Clearing the container first makes a repeated update replace the rows instead of appending
     * to them. RAIL_WITH_PREVIEW sections are skipped. Each other section adds a header and then a
     * horizontal row, and a null title gives an empty header. For example, sections [preview rail,
     * "Clips", "More"] give two headers, two rows and a rowsList of two, each marked with whether
     * the presenter wants it scrolled to.
     */
    override fun updateFeedAdapter(sections: List<Section>) {
        feedContainer.removeAllViews()
        rowsList = sections.filter { it.type != SectionType.RAIL_WITH_PREVIEW }.map { section ->
            val header = ExampleHeader(requireContext(), section.title ?: "")
            val row = RecyclerView(requireContext())
            row.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
            // The row adapter gets the base view's providers and WRAP_CONTENT as its size, and its
            // items are the section's items.
            row.adapter = TvRailAdapter(deviceInfoProvider, this, row, itemProcessor, typefaceResolver, ViewGroup.LayoutParams.WRAP_CONTENT)
                .apply { items = section.items }
            feedContainer.addView(header)
            feedContainer.addView(row)
            TvListRow.FeedListRow(row, header, presenter.isScrollToMeSection(section))
        }
    }

    /**
     * || stops at the first handler that returns true. Up tries the row above before showing the
     * top editorial. Down hides the toolbar, else hides the top editorial, else moves to the next
     * row.
     */
    override fun actionUp() = selectNextRow(true) || showTopEditorial()
    override fun actionDown() = hideToolbar() || hideTopEditorial() || selectNextRow(false)
    override fun actionLeft() = switchNextTab(false) || blockFocusNextFeedItem(false)
    override fun actionRight() = switchNextTab(true) || blockFocusNextFeedItem(true)
    override fun actionMenu() = menuTv()

    /**
     * Arrow and section clicks do nothing in this example.
     */
    override fun onArrowClick(position: Int) {}
    override fun onSectionClick() {}
}

class ExampleCustomFeedPresenter(view: ExampleCustomFeedView, router: ExampleRouter) :
    TvBaseCustomFeedPresenter<ExampleCustomFeedView, ExampleCustomFeedPresenter, ExampleRouter>(view, router) {
    init {
        // An anonymous TvItemDispatcher built on this presenter's own Kodein, with nothing
        // overridden.
        itemDispatcher = object : TvItemDispatcher(router, this, kodein) {}
    }
}

/** A custom feed: the framework's section list; left and right switch tabs while they show. */
class ExampleCustomFeedView : TvBaseCustomFeedView<ExampleCustomFeedView, ExampleCustomFeedPresenter, ExampleRouter>() {
    /**
     * The cast is made on every access and fails under any other activity.
     */
    private val host get() = activity as TvExampleActivity
    override fun initPresenter() = ExampleCustomFeedPresenter(this, ExampleRouter(host))
    /**
     * Returning false leaves up, down and menu unhandled by this view.
     */
    override fun actionUp() = false
    override fun actionDown() = false
    /**
     * `also` returns whether the toolbar shows, so the page changes, and the key counts as
     * handled, only while the toolbar is visible.
     */
    override fun actionLeft() = host.isToolbarShowing().also { if (it) host.changePageToTheLeft() }
    override fun actionRight() = host.isToolbarShowing().also { if (it) host.changePageToTheRight() }
    override fun actionMenu() = false
}

class ExampleHeader(context: Context, title: String) : TvHeaderView(context) {
    val titleView = TextView(context).apply { text = title }
    init { addView(titleView) }
    /**
     * A highlighted header is fully opaque; any other header is drawn at 0.6 alpha.
     */
    override fun highlightHeader(isEnabled: Boolean) { titleView.alpha = if (isEnabled) 1f else 0.6f }
}

/** Items: a focusable title that opens the item's first link when clicked. */
class ExampleItemViews(kodein: Kodein) : ItemViewProcessor(kodein) {
    /**
     * Every display type gets the same holder, inflated from item_view_empty.
     */
    override fun getItemViewHolder(parent: ViewGroup, rawDisplayType: String): TvItemViewHolderAbstract =
        ExampleItemHolder(getSectionView(parent, R.layout.item_view_empty))

    /**
     * Only the "d3:layout:item:video" display type gets ExampleItemView; every other type is left
     * to the base processor.
     */
    override fun getItemView(item: Item, rootView: ViewGroup, listener: OnItemGestureListener): ItemViewAbstract =
        if (item.rawDisplayType == "d3:layout:item:video") ExampleItemView(rootView, item, listener) else super.getItemView(item, rootView, listener)
}

class ExampleItemHolder(view: ViewGroup) : TvItemViewHolderAbstract(view) {
    /**
     * The !! makes construction fail if the inflated layout has no card_view_title.
     */
    val title: TextView = view.findViewById(R.id.card_view_title)!!
    override fun bindData(item: Item, listener: OnItemGestureListener) {
        // These settings run after super.bindData, so anything it set for visibility, focus or
        // clicks is overwritten here.
        super.bindData(item, listener)
        title.text = item.title
        view.visibility = View.VISIBLE
        view.isFocusable = true
        view.isFocusableInTouchMode = true
        // An item without links is passed to the listener with a null link.
        view.setOnClickListener { listener.onItemClick(item, item.links.firstOrNull()) }
    }
}

class ExampleItemView(parent: ViewGroup, item: Item, listener: OnItemGestureListener) :
    ItemViewAbstract(parent, item, listener, R.layout.item_view_empty) {
    init {
        // The same title, visibility, focus and click setup as ExampleItemHolder, for views that
        // are not recycled.
        root.findViewById<TextView>(R.id.card_view_title)!!.text = item.title
        root.visibility = View.VISIBLE
        root.isFocusable = true
        root.isFocusableInTouchMode = true
        root.setOnClickListener { listener.onItemClick(item, item.links.firstOrNull()) }
    }
}
