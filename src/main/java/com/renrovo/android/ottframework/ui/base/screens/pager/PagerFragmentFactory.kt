/*
 * Builds the fragment shown for a given page at a given position.
 */
package com.renrovo.android.ottframework.ui.base.screens.pager

import android.support.v4.app.Fragment

interface PagerFragmentFactory {
    fun createFragment(position: Int, page: Page): Fragment
}
