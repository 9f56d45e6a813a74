package com.renrovo.android.ottframework.ui.tv

/**
 * Each action returns true when it consumed the key; false lets TvActionHandler report it
 * unhandled.
 */
interface TvDpadListener {
    /**
     * Common interpreter for event up
     * @return
     */
    fun actionUp(): Boolean

    /**
     * Common interpreter for event down
     * @return
     */
    fun actionDown(): Boolean

    /**
     * Common interpreter for event left
     * @return
     */
    fun actionLeft(): Boolean

    /**
     * Common interpreter for event right
     * @return
     */
    fun actionRight(): Boolean

    /**
     * Common interpreter for event menu
     * @return
     */
    fun actionMenu(): Boolean
}
