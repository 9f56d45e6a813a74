/*
 * Supplies a ViewPager with one fragment per menu entry, with the entry's type choosing the
 * fragment class. setItems swaps the entry list. Because getItemPosition always answers
 * POSITION_NONE, every page is rebuilt after a change. setPrimaryItem tracks the page on screen,
 * telling the previous Displayable to hide and the new one to show, once per change of position.
 */
package com.renrovo.divaandroidlib.ui.AdditionalInfo

import android.os.Parcelable
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.view.ViewGroup

import com.renrovo.divaandroidlib.DivaEngine
import com.renrovo.divaandroidlib.logging.Logger
import com.renrovo.divaandroidlib.models.settings.SettingsVideoListModel
import com.renrovo.divaandroidlib.services.MenuItem
import com.renrovo.divaandroidlib.services.MenuItemType
import com.renrovo.divaandroidlib.services.MenuService
import android.support.v4.app.FragmentStatePagerAdapter

class TabPagerAdapter(private var engine: DivaEngine, fm: FragmentManager) : FragmentStatePagerAdapter(fm) {

    private var mCurrentPrimaryItem: Displayable? = null
    private var items: List<MenuItem> = emptyList()

    /**
     * -1 means no page has been shown yet, so the next setPrimaryItem call always switches pages.
     */
    private var currentTabIndex = -1
    private val menuService: MenuService = engine.menuService

    override fun getCount(): Int {
        return (items).size
    }

    fun test(a: Int) {

    }

    override fun getItem(position: Int): Fragment? {
        var fragment: Fragment? = null
        val activity = engine.activityService.activity
        val settingData = engine.settingsService.settingData

        // Reads the entry from the menu service's own list, not the list passed to setItems, which
        // only sets the page count.
        val item = menuService.items[position]
        Logger.debug("Loading fragment " + position + " of type " + item.type)

        // Falls back to 0 when the activity or the settings are not yet available.
        val color: Int
        if (activity != null && settingData != null) {
            color = SettingsVideoListModel.ItemModel.getColor(activity, item.videoList, settingData, engine.stringResolverService)
        } else {
            color = 0
        }

        // Types not listed here produce a null fragment.
        when (item.type) {
            MenuItemType.COMMENTARY_OVERLAY -> fragment = AdditionalInfoCommentaryFragment.newInstance(engine)
            MenuItemType.VIDEO_LIST -> fragment = AdditionalInfoVideoListFragment.newInstance(engine, item.videoList, color, position)
            MenuItemType.MULTISTREAM -> fragment = AdditionalInfoMultistreamFragment.newInstance(engine, item.videoList, color)
            MenuItemType.DATA_OVERLAY, MenuItemType.CUSTOM_OVERLAY -> fragment = AdditionalInfoWebViewFragment.newInstance(engine, position)
            MenuItemType.ECOMMERCE -> fragment = AdditionalInfoECommerceWebViewFragment.newInstance(engine, position)
            else -> {
            }
        }
        return fragment
    }

    fun reset() {
        currentTabIndex = -1
    }

    fun dispose() {
    }

    fun setItems(items: ArrayList<MenuItem>) {
        // Compared in full, not by MenuItem's id-only equality, so a changed link rebuilds the pages.
        if (this.items.map { it.toString() } == items.map { it.toString() }) {
            return
        }

        (this.items) = items
        // Clearing the index and the primary page means the next primary page is shown even at the
        // old position, and the replaced page is not told to hide.
        reset()
        mCurrentPrimaryItem = null

        // Exceptions from the refresh are printed and swallowed, leaving the new list in place.
        try {
            notifyDataSetChanged()
        } catch (e: Exception) {

            e.printStackTrace()

        }

    }

    override fun setPrimaryItem(container: ViewGroup, position: Int, obj: Any) {
        super.setPrimaryItem(container, position, obj)

        if (obj is Displayable) {
            // ViewPager calls this repeatedly during scrolling and layout, and this guard limits
            // display calls to one per change of position.
            if (currentTabIndex == position) return

            val view = (obj as Displayable).view

            currentTabIndex = position

            mCurrentPrimaryItem?.display(false)

            mCurrentPrimaryItem = obj

            mCurrentPrimaryItem?.display(true)
        }
    }

    override fun getItemPosition(`object`: Any): Int {
        return POSITION_NONE
    }

    /**
     * Returns no state, so the pages' fragment states are not saved with the pager.
     */
    override fun saveState(): Parcelable? {
        return null
    }
}
