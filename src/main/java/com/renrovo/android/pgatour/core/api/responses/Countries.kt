/*
 * A mutable ArrayList of Country entries; removeAt simply delegates upward.
 */
package com.renrovo.android.pgatour.core.api.responses

class Countries : ArrayList<Country>() {

    override fun removeAt(index: Int): Country {
        return super.removeAt(index)
    }
}
