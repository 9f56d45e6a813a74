/*
 * Styles an activity's toolbar, app bar and separate title view, plus an optional page indicator.
 * The constructor clears the toolbar's own title, so only the title view shows text, and then
 * applies the default styles. Later calls switch the toolbar background between a solid and a
 * transparent colour and show or remove the indicator.
 */
package com.renrovo.android.ottframework.ui.base

import android.content.Context
import android.support.annotation.DrawableRes
import android.support.annotation.StringRes
import android.support.design.widget.AppBarLayout
import android.support.v4.content.ContextCompat.getColor
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.TextView
import com.renrovo.ottframework.R
import me.relex.circleindicator.CircleIndicator

class ToolbarHelper internal constructor(private val context: Context,
                                         private val toolbar: Toolbar,
                                         private val indicator: CircleIndicator?,
                                         private val appbarLayout: AppBarLayout,
                                         private val toolbarTitle: TextView,
                                         @DrawableRes private val icon: Int = R.drawable.ic_action_dehaze) {
    init {
        this.toolbar.setTitle("")
        resetStyles()
    }

    fun collapseToolbar() {
        appbarLayout.setExpanded(false, true)
    }

    /**
     * Gives the toolbar a solid colour and removes the indicator from layout; the toolbar itself
     * keeps its visibility.
     */
    fun hideToolBar() {
        val color = getColor(context, R.color.toolbar_color)
        toolbar.setBackgroundColor(color)
        indicator?.let { it.visibility = View.GONE }
    }

    fun resetStyles() {
        toolbar.setNavigationIcon(icon)
        appbarLayout.setBackgroundColor(getColor(context, R.color.appbar_color))
        toolbarTitle.setTextColor(getColor(context, R.color.toolbar_title_color))
        // Raises the app bar above its sibling views in the parent's drawing order.
        appbarLayout.bringToFront()
        indicator?.let { it.visibility = View.VISIBLE }
    }

    fun setTitle(title: CharSequence?) {
        // Null becomes an empty string, so the previous title is cleared.
        toolbarTitle.text = if (title == null) "" else title.toString()
    }

    fun showToolBar() {
        val color = getColor(context, R.color.transparent)
        // A transparent background lets the content behind the toolbar show through.
        toolbar.setBackgroundColor(color)
        indicator?.let { it.visibility = View.VISIBLE }
    }

    fun setTitle(@StringRes title: Int) {
        // The string resource is resolved with the helper's context.
        toolbarTitle.text = context.getString(title)
    }
}
