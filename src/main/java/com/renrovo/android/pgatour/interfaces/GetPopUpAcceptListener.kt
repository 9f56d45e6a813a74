/*
 * Single-method callback that takes no arguments and returns nothing.
 */
package com.renrovo.android.pgatour.interfaces

interface GetPopUpAcceptListener {
    fun onClick()
}
