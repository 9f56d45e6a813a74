package com.renrovo.android.ottframework.ui.tv

/**
 * Event to be called on dismissal in a Dialog
 */
interface TvDialogDismissListener {
    /**
     * Called when a Dialog is dismissed
     */
    fun onDialogDismissed()

}
