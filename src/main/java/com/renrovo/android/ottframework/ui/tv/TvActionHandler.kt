/*
 * Key presses, back presses and feed commands from the hosting activity are passed on to whichever
 * fragment is shown. Each target is looked up again from the fragment listener every time it is
 * used. When the main fragment is a pager, the screen of its selected page is preferred over the
 * fragment for feed, focus and d-pad roles. An error fragment or a stored dialog stops d-pad
 * handling. A back press is handled in this order: dialog, then error, then toolbar, then a scroll
 * to the top section.
 */
package com.renrovo.android.ottframework.ui.tv

import android.support.v4.app.Fragment
import android.view.KeyEvent

import com.renrovo.android.ottframework.core.dto.Item
import com.renrovo.android.ottframework.core.dto.Link
import com.renrovo.android.ottframework.ui.base.activities.TvFragmentListener
import com.renrovo.android.ottframework.ui.base.activities.TvPageChangeListener
import com.renrovo.android.ottframework.ui.base.activities.TvToolbarListener
import com.renrovo.android.ottframework.ui.tv.leanback.view.DialogContract
import com.renrovo.android.ottframework.ui.tv.leanback.view.TvBaseDialog
import com.renrovo.android.ottframework.ui.tv.leanback.view.TvErrorFragment
import com.renrovo.android.ottframework.ui.tv.screens.baseFeed.view.TvBaseFeedView
import com.renrovo.android.ottframework.ui.tv.screens.customFeed.view.TvBaseCustomFeedView
import com.renrovo.android.ottframework.ui.tv.screens.pager.view.TvPagerView

open class TvActionHandler(
    protected val fragmentListener: TvFragmentListener,
    protected val toolbarListener: TvToolbarListener,
    protected val pageChangeListener: TvPageChangeListener)
{
    protected val pagerView: TvPagerView<*, *, *>?
        get() = currentFragment as? TvPagerView<*, *, *>

    protected val pagerFeedScreen: TvPagerEventListener?
        get() = pagerView?.getPagerEventListener(pageChangeListener.selectedPage)

    protected val baseFeedView: TvBaseFeedView<*, *, *>?
        get() = iBaseFeedView as? TvBaseFeedView<*, *, *>

    /**
     * The selected pager page's screen is preferred. The main fragment is used instead when there
     * is no pager or the page is not a feed view.
     */
    protected val iBaseFeedView: IBaseFeedView?
        get() = pagerFeedScreen as? IBaseFeedView ?: currentFragment as? IBaseFeedView

    protected val animationListener: TvAnimationListener?
        get() = currentFragment as? TvAnimationListener

    protected val errorFragment: TvErrorFragment?
        get() = fragmentListener.errorFragment

    protected val currentFragment: Fragment?
        get() = fragmentListener.mainFragment

    protected val focusRequestListener: TvFocusRequestListener?
        get() = iBaseFeedView as? TvFocusRequestListener ?: currentFragment as? TvFocusRequestListener

    protected val dpadListener: TvDpadListener?
        get() = iBaseFeedView as? TvDpadListener ?: currentFragment as? TvDpadListener

    /**
     * True when the main fragment is the pager or is itself a feed view.
     */
    fun isFeedViewVisible(): Boolean =
        isPagerViewInLayout() || currentFragment as? IBaseFeedView != null

    /**
     * Compares the main fragment with its own pager cast, so a non-null fragment matches only when
     * it is a pager view.
     */
    protected fun isPagerViewInLayout() =
            currentFragment == pagerView

    protected fun isTopEditorialVisible(): Boolean =
        isFeedViewVisible() && baseFeedView?.isTopEditorialVisible() ?: false

    /**
     * When there is no feed view this gives false: the first part falls back to false, and the
     * second part needs an actual false, not null.
     */
    protected fun isTopEditorialExistButNotVisible(): Boolean =
        baseFeedView?.isTopEditorialExist() ?: false && baseFeedView?.isTopEditorialVisible() == false

    protected fun isCustomFeedScreenVisible() =
        pagerFeedScreen is TvBaseCustomFeedView<*, *, *>

    /**
     * Callers set this when a dialog opens; it is cleared here on back press and on selection.
     * While it is non-null, d-pad handling and focus requests are skipped.
     */
    var dialogFragment: TvBaseDialog<DialogContract>? = null

    protected fun forceScrollUpToTopEditorial() {
        if (isTopEditorialExistButNotVisible())
            baseFeedView?.scrollUpToTopEditorial()
    }

    /**
     * Returns false, so the key goes to default handling, when an error or dialog is showing, when
     * there is no d-pad listener, or when the key is none of the five mapped codes.
     */
    protected fun handleDpadAction(keyCode: Int): Boolean {
        if (errorFragment != null)
            return false

        if (dialogFragment != null)
            return false

        val actionsListener = dpadListener ?: return false
        return when (keyCode) {
            KeyEvent.KEYCODE_DPAD_UP -> actionsListener.actionUp()
            KeyEvent.KEYCODE_DPAD_DOWN -> actionsListener.actionDown()
            KeyEvent.KEYCODE_DPAD_LEFT -> actionsListener.actionLeft()
            KeyEvent.KEYCODE_DPAD_RIGHT -> actionsListener.actionRight()
            KeyEvent.KEYCODE_MENU -> actionsListener.actionMenu()
            else -> false
        }
    }

    /**
     * Returns true when the back press is consumed. The steps are checked in priority order, and
     * the first that applies decides the result.
     */
    open fun onBackPressed(): Boolean {
        //If a dialog is visible do not block Android default back action
        if (dialogFragment != null) {
            (currentFragment as? TvDialogDismissListener)?.onDialogDismissed()
            // This is cleared before returning so that the next back press reaches the later
            // steps.
            dialogFragment = null
            return false
        }
        // Manage error case
        errorFragment?.let {
            // After the error is hidden, the current fragment gets the same dismissal callback as
            // for a dialog, and the press is consumed.
            fragmentListener.hideError()
            (currentFragment as? TvDialogDismissListener)?.onDialogDismissed()
            return true
        }

        // When the pager is shown and the toolbar is hidden, a back press on the top section or on
        // a custom feed page shows the toolbar instead of leaving.
        if (!toolbarListener.isToolbarShowing() && isPagerViewInLayout() && (isTopEditorialVisible() || isCustomFeedScreenVisible())) {
            toolbarListener.showToolbar(false)
            return true
        }

        //If top section exist and it's currently not visible, scroll to the top
        if (isPagerViewInLayout() && isTopEditorialExistButNotVisible()) {
            // forceScrollUpToTopEditorial checks the same condition again before it scrolls.
            forceScrollUpToTopEditorial()
            return true
        }

        return false
    }

    //Menu press is always consumed
    fun onKeyDown(keyCode: Int): Boolean {
        // While the current fragment is animating, a key it does not choose to let through is
        // swallowed so it cannot act in the middle of the animation.
        animationListener?.let { aniList->
            if (aniList.isAnimating() && !aniList.neglectAnimation(keyCode))
                return true
        }

        if (handleDpadAction(keyCode))
            return true

        // Returns true for MENU whatever actionMenu returned; other keys not handled above return
        // false.
        return keyCode == KeyEvent.KEYCODE_MENU
    }

    /**
     * Clears the stored dialog, then passes the item on with its first link. An item with no links
     * is ignored.
     */
    fun onSelection(item: Item) {
        dialogFragment = null
        if (item.links.isNotEmpty()) {
            iBaseFeedView?.proceedWithSelectionResult(item, item.links[0])
        }
    }

    /**
     * The pager's page URL is updated first, then the feed view found for it is reloaded; that
     * view may be the selected page or the main fragment.
     */
    fun reloadParent(url: String) {
        pagerView?.updatePageUrl(url)
        iBaseFeedView?.reloadFeed(url)
    }

    fun focusTopItem() {
        // No focus request is made while a dialog is stored, and the listener's boolean result is
        // ignored.
        if (dialogFragment == null) focusRequestListener?.requestViewFocus()
    }

    /**
     * False while an error is shown or when no feed view is found.
     */
    fun shouldShowToolbar(): Boolean =
        errorFragment == null && iBaseFeedView?.isOnTop() ?: false

    fun updateFeed() {
        iBaseFeedView?.updateFeed()
    }

    fun updateSoftEntitlement() {
        iBaseFeedView?.updateSoftEntitlemnt()
    }
}
