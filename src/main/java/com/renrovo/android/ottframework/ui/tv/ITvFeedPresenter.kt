/*
 * This presenter contract has one operation, which selects the last view.
 */
package com.renrovo.android.ottframework.ui.tv

interface ITvFeedPresenter {
    fun selectLastView()
}
