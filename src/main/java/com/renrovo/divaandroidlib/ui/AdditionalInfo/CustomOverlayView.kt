/*
 * Shows menu items as pages of a ViewPager over the player and keeps the pager's current page and
 * the menu service's selected index in step in both directions. initialize must run first: it
 * takes the services from the engine, attaches a TabPagerAdapter and subscribes to menu, activity
 * and UI events, most of which call restartPollingIfNeeded. That method fills the adapter or
 * empties it, depending on player size, device type, orientation and tablet overlay state. dispose
 * detaches the listeners and subscriptions and clears the references.
 */
package com.renrovo.divaandroidlib.ui.AdditionalInfo

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.support.v4.view.ViewPager

import com.renrovo.divaandroidlib.Commons
import com.renrovo.divaandroidlib.DivaEngine
import com.renrovo.divaandroidlib.R
import com.renrovo.divaandroidlib.services.ActivityService
import com.renrovo.divaandroidlib.services.AnalyticService
import com.renrovo.divaandroidlib.services.CustomOverlayService
import com.renrovo.divaandroidlib.services.MenuItem
import com.renrovo.divaandroidlib.services.MenuService
import com.renrovo.divaandroidlib.services.UIService
import com.renrovo.divaandroidlib.ui.UIView

import java.lang.ref.WeakReference
import java.util.ArrayList

open class CustomOverlayView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : UIView(context, attrs, defStyleAttr) {
    var viewPager: ViewPager? = null
    var uiService: UIService? = null
    var activityService: ActivityService? = null
    var customOverlayService: CustomOverlayService? = null
    var menuService: MenuService? = null
    lateinit var analytics: AnalyticService
    /**
     * Every reference is stored before the null checks. If the pager, any service or the child
     * fragment manager is missing, the method returns with no adapter and no subscriptions.
     */
    override fun initialize(divaEngine: DivaEngine) {
        viewPager = findViewById<ViewPager>(R.id.viewPager)
        uiService = divaEngine.uiService
        activityService = divaEngine.activityService
        customOverlayService = divaEngine.customOverlayService
        menuService = divaEngine.menuService
        analytics = divaEngine.analyticService

        val viewPagerFinal = viewPager ?: return
        val uiServiceFinal = uiService ?: return
        val customOverlayServiceFinal = customOverlayService ?: return
        val activityServiceFinal = activityService ?: return
        val menuServiceFinal = menuService ?: return

        val fragmentManager = activityServiceFinal.childFragmentManager ?: return

        tabPagerAdapter = TabPagerAdapter(divaEngine, fragmentManager).apply {
            viewPagerFinal.adapter = this
        }

        // A new selected index moves the pager, and a null index is ignored.
        menuServiceFinal.indexSelectedChange.subscribe(this) { t -> t?.let { viewPagerFinal.currentItem = it } }

        menuServiceFinal.itemsChange.subscribe(this) {
            restartPollingIfNeeded(resources.configuration)
        }

        // Only the activity subscriptions go into disposables; dispose unsubscribes the others one
        // by one.
        disposables += activityServiceFinal.onConfigurationChanged.subscribe(this) {
            restartPollingIfNeeded(resources.configuration)
        }
        // Stopping the activity empties the pager, and starting it decides the contents again.
        disposables += activityServiceFinal.onStop.subscribe(this) { populateWithItems(listOf()) }
        disposables += activityServiceFinal.onStart.subscribe(this) { restartPollingIfNeeded(resources.configuration) }

        // Deactivating the tablet overlay stops the service's polling timer, and the pager is
        // refilled only after the overlay animation ends.
        uiServiceFinal.tabletOverlayActiveChange.subscribe(this) { active -> if (!active) customOverlayServiceFinal.stopPollingTimer() }
        uiServiceFinal.tabletOverlayAnimationEnd.subscribe(this) { restartPollingIfNeeded(context.resources.configuration) }
        uiServiceFinal.playerSizeChange.subscribe(this) { }


        // The listener reaches this view through a WeakReference, so the pager's reference to the
        // listener does not keep the view alive.
        onPageChangeListener = OnPageChangeListener(WeakReference(this))
        viewPagerFinal.addOnPageChangeListener(onPageChangeListener!!)
    }

    private class OnPageChangeListener(internal var customOverlayWeakReference: WeakReference<CustomOverlayView>) : ViewPager.SimpleOnPageChangeListener() {

        override fun onPageSelected(position: Int) {
            // A swipe writes the page back to the menu service, and the indexSelectedChange
            // subscription carries it back to the pager.
            customOverlayWeakReference.get()?.menuService?.indexSelected = position
        }
    }

    private var onPageChangeListener: OnPageChangeListener? = null

    private var tabPagerAdapter: TabPagerAdapter? = null

    fun populateWithItems(items: List<MenuItem>) {
        val menuServiceFinal = menuService ?: return
        // A null selection counts as page 0. The pager is moved only when its page differs, so an
        // unchanged page is not set again.
        val indexSelected = menuServiceFinal.indexSelected ?: 0
        tabPagerAdapter?.setItems(ArrayList(items))

        viewPager?.let {
            if(indexSelected != it.currentItem)
                it.currentItem = indexSelected
        }

    }

    /**
     * The adapter is disposed before it is detached from the pager.
     */
    override fun dispose() {
        val onPageChangeListenerFinal = onPageChangeListener

        if (onPageChangeListenerFinal != null)
            viewPager?.removeOnPageChangeListener(onPageChangeListenerFinal)

        onPageChangeListener = null

        tabPagerAdapter?.dispose()
        tabPagerAdapter = null

        viewPager?.clearOnPageChangeListeners()
        viewPager?.adapter = null
        viewPager = null

        menuService?.indexSelectedChange?.unsubscribe(this)
        menuService?.itemsChange?.unsubscribe(this)
        menuService = null

        uiService?.customOverlaySelectedTabChange?.unsubscribe(this)
        uiService?.tabletOverlayActiveChange?.unsubscribe(this)
        uiService?.tabletOverlayAnimationEnd?.unsubscribe(this)
        uiService?.playerSizeChange?.unsubscribe(this)
        uiService = null

        activityService?.onConfigurationChanged?.unsubscribe(this)
        activityService = null

        customOverlayService = null
        super.dispose()
    }

    // Menu items are shown only in fullscreen: in portrait on phones, or while the tablet overlay is active.
    fun restartPollingIfNeeded(configuration: Configuration) {
        val activity = activityService?.activity ?: return
        // Only an explicit false empties the pager. A null uiService or playerSize skips this
        // check.
        if (uiService?.playerSize?.isFullscreen == false) {
            populateWithItems(listOf())
            return
        }
        // On a phone, items appear only in portrait. On anything else, they appear only while the
        // tablet overlay is active.
        if (Commons.Android.isSmartPhone(activity)) {
            if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT)
                populateWithItems(menuService?.items ?: listOf())
            else {
                populateWithItems(listOf())
                return
            }
        } else {
            var uiServiceFinal = uiService
            if (uiServiceFinal != null && uiServiceFinal.tabletOverlayActive) {
                populateWithItems(menuService?.items ?: emptyList())
            } else {
                populateWithItems(listOf())
            }
        }
    }
}
