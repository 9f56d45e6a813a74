/*
 * Callback contract for the privacy dialog, confirming with the chosen options or cancelling.
 */
package com.renrovo.android.pgatour.screens.dialogprivacy

interface OnDialogPrivacyDismiss {
    fun onConfirm(arguments: DialogPrivacyDismissArgs)

    fun onCancel()
}
