/*
 * Holds four consent flags as one value object, compared and copied by field.
 */
package com.renrovo.android.pgatour.screens.dialogprivacy

data class DialogPrivacyDismissArgs (
    val flagTermsOfUse: Boolean,
    val flagPrivacyPolicy: Boolean,
    val flagMarketingGolfTv: Boolean,
    val flagMarketingPgaTour: Boolean
)
