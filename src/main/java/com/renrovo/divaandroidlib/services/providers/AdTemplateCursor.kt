/*
 * Walks a list of VAST strings: next returns a copy one index further and keeps number, which
 * incrementNumber changes in place.
 */
package com.renrovo.divaandroidlib.services.providers

data class AdTemplateCursor(val adId: String = "",
                                   val adName: String = "",
                                   val index: Int = 0,
                                   var number: Int = 0,
                                   private val vasts: ArrayList<String> = ArrayList()) {

    fun incrementNumber() {
        number++
    }

    /**
     * Throws if index reaches total, as with the empty default list.
     */
    val current: String get() = vasts[index]
    val total: Int get() = vasts.size
    val left: Int get() = total - index
    val next: AdTemplateCursor get() = this.copy(index = index + 1, number = number)
}
