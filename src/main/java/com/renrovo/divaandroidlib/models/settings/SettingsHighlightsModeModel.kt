/*
 * Holds the short, medium, long and live filters for highlights mode, each as an array of strings.
 */
package com.renrovo.divaandroidlib.models.settings

class SettingsHighlightsModeModel() {
    var shortFilter : Array<String> = arrayOf()
    var mediumFilter : Array<String> = arrayOf()
    var longFilter : Array<String> = arrayOf()
    var liveFilter : Array<String> = arrayOf()

    /**
     * Arrays compare by identity, so each filter is compared element by element with
     * contentEquals.
     */
    override fun equals(other: Any?): Boolean {
        // Anything that is not this type, null included, is unequal.
        return when (other) {
            is SettingsHighlightsModeModel -> shortFilter.contentEquals(other.shortFilter) &&
                    mediumFilter.contentEquals(other.mediumFilter) &&
                    longFilter.contentEquals(other.longFilter) &&
                    liveFilter.contentEquals(other.liveFilter)
            else -> false
        }
    }
}
