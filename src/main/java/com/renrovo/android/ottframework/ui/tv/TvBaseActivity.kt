/*
 * Base activity for TV screens that sets up a landscape container layout with loading and error
 * overlays and a tab strip with a page indicator. Menu keys, D-pad keys and back presses go to a
 * TvActionHandler first, and only fall back to the fragment and framework behaviour when it
 * declines. Subclasses supply the toolbar views and `tabLayout`, and implement onCreateActivity
 * and selectFragment. onCreate binds views and applies the translate and typeface processors
 * before it calls onCreateActivity. `fragment` tracks the visible screen through setFragment and
 * back-stack pops, and the injected error handler is listened to only between onResume and
 * onPause.
 */
package com.renrovo.android.ottframework.ui.tv

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.support.annotation.IdRes
import android.support.design.widget.AppBarLayout
import android.support.v4.app.Fragment
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.TextView

import butterknife.ButterKnife

import com.renrovo.android.foundation.strings.Translator
import com.renrovo.android.ottframework.core.annotations.TranslateProcessor
import com.renrovo.android.ottframework.core.annotations.TypefaceProcessor
import com.renrovo.android.ottframework.core.dto.Item
import com.renrovo.android.ottframework.core.exceptions.ValueNotFoundException
import com.renrovo.android.ottframework.core.interactors.DeviceInfoProvider
import com.renrovo.android.ottframework.ui.base.FragmentAnimation
import com.renrovo.android.ottframework.ui.base.GlobalErrorHandler
import com.renrovo.android.ottframework.ui.base.activities.ActivityWithIndicator
import com.renrovo.android.ottframework.ui.base.activities.DivaActivity
import com.renrovo.android.ottframework.ui.base.activities.TvFragmentListener
import com.renrovo.android.ottframework.ui.base.activities.TvPageChangeListener
import com.renrovo.android.ottframework.ui.base.activities.TvToolbarListener
import com.renrovo.android.ottframework.ui.base.screens.IScreen
import com.renrovo.android.ottframework.ui.base.screens.router.BaseFeedRouter
import com.renrovo.android.ottframework.ui.base.screens.view.BaseFeedView
import com.renrovo.android.ottframework.ui.base.screens.view.BaseView
import com.renrovo.android.ottframework.ui.tv.leanback.view.DialogContract
import com.renrovo.android.ottframework.ui.tv.leanback.view.TvErrorFragment
import com.renrovo.android.ottframework.ui.uicomponents.ErrorStyle
import com.renrovo.android.ottframework.ui.utils.TouchHelper
import com.renrovo.android.ottframework.ui.utils.setVisible
import com.renrovo.ottframework.R

import io.reactivex.disposables.CompositeDisposable

import java.net.UnknownHostException

import me.relex.circleindicator.CircleIndicator

import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.android.kodein
import org.kodein.di.generic.instance

import retrofit2.HttpException

@Suppress("unused")
abstract class TvBaseActivity : AppCompatActivity(), KodeinAware, TvToolbarListener, TvPageChangeListener, TvFragmentListener, DialogContract, ActivityWithIndicator {
    /**
     * Created in onCreate with this activity passed for all three arguments, so key, back, toolbar
     * and selection handling must not run before onCreate.
     */
    lateinit var actionHandler: TvActionHandler
    /**
     * The screen last added by setFragment or found in the container after a back pop;
     * onActivityResult forwards feed results to it.
     */
    protected var fragment: BaseView<*, *, *>? = null
    private lateinit var loadingLayout: FrameLayout
    private lateinit var errorLayout: FrameLayout
    @get:IdRes
    protected open val containerId = R.id.container
    /**
     * Makes repeated showLoading calls no-ops until hideLoading clears it.
     */
    override var isLoading = false
    /**
     * Never assigned here; a subclass must set it before any paging, tab or toolbar call, or those
     * throw UninitializedPropertyAccessException.
     */
    lateinit var tabLayout: TvCustomTabLayout
    override lateinit var indicator: CircleIndicator
    /**
     * Index that paging moves; the change methods keep it within 0..tabCount-1, and showToolbar
     * resyncs it from the tab layout.
     */
    override var selectedPage = 0
    /**
     * Resolved from Kodein with this activity as the factory argument.
     */
    private val globalErrorHandler: GlobalErrorHandler by instance(arg = this)
    override var errorFragment: TvErrorFragment? = null
    private val inputMethodManager: InputMethodManager by instance()
    private val compositeDisposable = CompositeDisposable()

    override val kodein: Kodein by kodein()

    protected abstract fun onCreateActivity(savedInstanceState: Bundle?)

    /**
     * Gets each touch and the current focus from dispatchTouchEvent, and may call hideSoftKeyboard
     * in response.
     */
    private val touchHelper = TouchHelper(this::hideSoftKeyboard)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        setContentView(R.layout.container_appbar)
        ButterKnife.bind(this)
        translateProcessor.apply(this)
        typefaceProcessor.apply(this)
        // The !! makes onCreate fail at once if the layout lacks one of these ids.
        loadingLayout = findViewById(R.id.loading_container)!!
        errorLayout = findViewById(R.id.error_container)!!
        indicator = findViewById(R.id.indicator)!!
        actionHandler = TvActionHandler(this, this, this)
        // Runs last, so subclass setup sees bound views, applied processors and a ready action
        // handler.
        onCreateActivity(savedInstanceState)
    }

    /**
     * Returns true when the action handler consumes the key; otherwise the framework handles it.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean =
            if (actionHandler.onKeyDown(keyCode)) true
            else super.onKeyDown(keyCode, event)

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        touchHelper.onTouch(ev, currentFocus)
        return super.dispatchTouchEvent(ev)
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        val keyCode = event.keyCode
        val action = event.action
        val isKeyDown = action == KeyEvent.ACTION_DOWN
        // Only menu and D-pad keys are redirected: ACTION_DOWN goes to onKeyDown, so the action
        // handler sees it, and every other action goes to onKeyUp. All other keys take normal
        // dispatch.
        return when (keyCode) {
            KeyEvent.KEYCODE_MENU,
            KeyEvent.KEYCODE_DPAD_RIGHT,
            KeyEvent.KEYCODE_DPAD_LEFT,
            KeyEvent.KEYCODE_DPAD_UP,
            KeyEvent.KEYCODE_DPAD_DOWN -> when {
                isKeyDown -> onKeyDown(keyCode, event)
                else -> onKeyUp(keyCode, event)
            }
            else -> super.dispatchKeyEvent(event)
        }
    }

    /**
     * Back is consumed in order by the action handler, the container fragment's onBackPress, one
     * back-stack pop, and finally the default behaviour.
     */
    override fun onBackPressed() {
        if (actionHandler.onBackPressed())
            return

        val target = supportFragmentManager.findFragmentById(containerId) as? BaseView<*, *, *>
        if (target?.onBackPress() == true)
            return

        if (supportFragmentManager.backStackEntryCount > 0) {
            supportFragmentManager.popBackStackImmediate()
            // Re-reads the container after the pop so `fragment` points at the screen now visible,
            // whose title is then refreshed.
            fragment = supportFragmentManager.findFragmentById(containerId) as BaseView<*, *, *>?
            fragment?.updateTitle()
        } else
            super.onBackPressed()
    }

    //region Properties
    abstract val toolbar: Toolbar
    abstract val toolbarTitle: TextView
    abstract val appBarLayout: AppBarLayout
    //endregion

    //region Dependencies
    protected val translator: Translator by instance()
    private val translateProcessor: TranslateProcessor by instance()
    private val typefaceProcessor: TypefaceProcessor by instance()
    protected val deviceInfoProvider: DeviceInfoProvider by instance()
    //endregion

    protected var lightTypeface: Typeface? = null

    /**
     * Null when no tab exists at selectedPage or the tab has no custom view.
     */
    protected fun getSelectedTabView(): TextView? =
            tabLayout.getTabAt(selectedPage)?.customView?.findViewById(R.id.tab_title_text)

    //region activity functions
    override fun changePageToTheLeft() {
        // Example: at page 0 nothing happens; at page 2 it moves to 1 and reselects.
        if (selectedPage > 0) {
            selectedPage--
            selectTab()
        }
    }

    override fun changePageToTheRight() {
        // Example: with 3 tabs, page 2 is the last one, so nothing happens there.
        if (selectedPage < tabLayout.tabCount - 1) {
            selectedPage++
            selectTab()
        }
    }

    /**
     * Skips the handler and fragment checks of onBackPressed and goes straight to the framework
     * default.
     */
    override fun goBack() {
        super.onBackPressed()
    }

    /**
     * Pops the top back-stack entry before the handler acts on the item.
     */
    override fun onSelection(item: Item) {
        supportFragmentManager.popBackStackImmediate()
        actionHandler.onSelection(item)
    }

    fun selectTab() {
        tabLayout.getTabAt(selectedPage)?.select()
        // Posted to the main looper so the focus request runs after the tab selection has been
        // processed.
        Handler().post { getSelectedTabView()?.requestFocus() }
    }

    override fun showToolbar(showAnyway: Boolean): Boolean {
        // Passing true skips the handler's veto.
        if (!showAnyway && !actionHandler.shouldShowToolbar()) {
            return false
        }
        // Resyncs from the tab layout, since the tab strip may have changed selection while
        // hidden.
        selectedPage = tabLayout.selectedTabPosition
        indicator.visibility = View.VISIBLE
        tabLayout.visibility = View.VISIBLE
        selectTab()
        return true
    }

    override fun isToolbarShowing(): Boolean =
        tabLayout.visibility == View.VISIBLE

    override fun hideToolbar() {
        tabLayout.visibility = View.GONE
        indicator.visibility = View.GONE
    }

    /**
     * Removes the error overlay and its fragment, then restores the toolbar only if the handler
     * allows it.
     */
    override fun hideError() {
        errorLayout.setVisible(false)
        errorFragment?.let {
            removeFragment(it)
            errorFragment = null
        }
        if (actionHandler.shouldShowToolbar()) {
            showToolbar(false)
        }
    }

    fun showLoading() {
        if (isLoading) return
        isLoading = true
        loadingLayout.setVisible(true)
    }

    fun hideLoading() {
        // Resets the flag so the next showLoading shows the overlay again.
        loadingLayout.setVisible(false)
        isLoading = false
    }

    fun showError(errorStyle: ErrorStyle) {
        // Hides the tab strip so it is not shown together with the error overlay.
        hideToolbar()
        errorLayout.setVisible(true)
        // Kept in errorFragment so hideError can remove it later.
        errorFragment = TvErrorFragment.getInstance(errorStyle.titleId, errorStyle.contentId)
        supportFragmentManager.beginTransaction().replace(R.id.error_container, errorFragment!!).commit()
    }

    /**
     * Shorthand with no back-stack entry and no animation.
     */
    fun selectFragment(fragmentName: IScreen, data: Bundle?) = selectFragment(fragmentName, data, false)

    override fun onStart() {
        super.onStart()
        // The !! throws if the theme provides no support action bar.
        supportActionBar!!.hide()
    }

    override fun onResume() {
        super.onResume()
        // A new subscription is added on each resume; clear() in onPause disposes it but leaves
        // the composite usable for the next resume.
        compositeDisposable.add(globalErrorHandler.startListenErrors())
    }

    override fun onPause() {
        super.onPause()
        compositeDisposable.clear()
        hideSoftKeyboard()
    }

    abstract fun selectFragment(fragmentName: IScreen, data: Bundle?, addToBackStack: Boolean = false, animation: FragmentAnimation? = null)

    /**
     * commitAllowingStateLoss lets removal go through even after the state has been saved.
     */
    override fun removeFragment(fragment: Fragment) {
        supportFragmentManager.beginTransaction()
                .remove(fragment)
                .commitAllowingStateLoss()
    }

    /**
     * Two independent checks. A Diva result with data goes to the current fragment only when it is
     * a BaseFeedView. An OK feed-filter result sends the Item stored under SELECTED_ITEM to the
     * action handler, if present.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == DivaActivity.DIVA_REQUEST_CODE && resultCode == Activity.RESULT_OK && data != null)
            (fragment as? BaseFeedView<*, *, *>)?.checkDivaResult(data)
        if (requestCode == BaseFeedRouter.FEED_FILTER_LIST && resultCode == android.app.Activity.RESULT_OK) {
            data?.getParcelableExtra<Item>(SELECTED_ITEM)?.let {
                actionHandler.onSelection(it)
            }
        }
    }

    fun updateSoftEntitlement() = actionHandler.updateSoftEntitlement()

    /**
     * Does nothing when no view has focus or the view has no window token.
     */
    private fun hideSoftKeyboard() {
        currentFocus?.windowToken?.let { inputMethodManager.hideSoftInputFromWindow(it, 0) }
    }

    /**
     * Adds [fragment] to the [containerId] container
     * and keeps it as the current [fragment].
     */
    fun setFragment(fragment: BaseView<*, *, *>, addToBackStack: Boolean, animation: FragmentAnimation?) {
        // Assigned before the commit, so `fragment` refers to the new screen at once, though the
        // transaction itself runs asynchronously.
        this.fragment = fragment

        supportFragmentManager.beginTransaction().apply {
            animation?.let {
                setCustomAnimations(it.enter, it.exit, it.popEnter, it.popExit)
            }
            add(containerId, fragment)
            // Each back-stack entry is named after the fragment's simple class name.
            if (addToBackStack) addToBackStack(fragment.javaClass.simpleName)
        }.commit()
    }

    fun resetFragment() {
        fragment = null
    }

    /**
     * Maps failures to error styles: HTTP 400 gives INCORRECT_CREDENTIAL_ERROR, and any other HTTP
     * code, such as 401, gives UNKNOWN_ERROR. UnknownHostException and ValueNotFoundException give
     * NETWORK_ERROR, and anything else gives UNKNOWN_ERROR.
     */
    protected fun getErrorStyle(error: Throwable): ErrorStyle = when (error) {
        is HttpException -> when (error.code()) {
            400 -> ErrorStyle.INCORRECT_CREDENTIAL_ERROR
            else -> ErrorStyle.UNKNOWN_ERROR
        }
        is UnknownHostException -> ErrorStyle.NETWORK_ERROR
        is ValueNotFoundException -> ErrorStyle.NETWORK_ERROR
        else -> ErrorStyle.UNKNOWN_ERROR
    }

    // endregion

    companion object {
        /**
         * Intent extra key that onActivityResult reads for the feed-filter result.
         */
        const val SELECTED_ITEM = "selected item"
        internal const val BACKGROUND = "Background"
    }
}
