/*
 * Callbacks for a pager page being selected or deselected, plus its feed-loaded state.
 */
package com.renrovo.android.ottframework.ui.tv

import io.reactivex.Observable

interface TvPagerEventListener : TvDpadListener {
    fun onSelect()
    fun onDeselect()
    fun isFeedLoadedObservable(): Observable<Boolean>
}
