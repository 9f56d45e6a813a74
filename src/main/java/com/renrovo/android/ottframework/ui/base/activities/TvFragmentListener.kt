/*
 * Contract for a TV host that exposes its main fragment, an optional error fragment and a loading
 * state, and that handles hiding errors, removing fragments and going back.
 */
package com.renrovo.android.ottframework.ui.base.activities

import android.support.v4.app.Fragment

import com.renrovo.android.ottframework.ui.tv.leanback.view.TvErrorFragment

interface TvFragmentListener {

    val mainFragment: Fragment
    val errorFragment: TvErrorFragment?
    val isLoading: Boolean

    fun hideError()
    fun removeFragment(fragment: Fragment)
    fun goBack()
}
