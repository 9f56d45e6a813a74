/*
 * Marks an activity that has a menu which callers can close.
 */
package com.renrovo.android.ottframework.ui.base.activities

interface ActivityWithMenu {
    fun closeMenu()
}
