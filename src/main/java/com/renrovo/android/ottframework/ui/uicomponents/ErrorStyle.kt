package com.renrovo.android.ottframework.ui.uicomponents

import android.support.annotation.StringRes

import com.renrovo.ottframework.R

/**
 * The kinds of error a screen shows, each with the title and the message of its dialog.
 */
enum class ErrorStyle(@StringRes val titleId: Int, @StringRes val contentId: Int) {
    SOFT_ENTITLEMENT(R.string.error_title, R.string.error_soft_entitlement),
    INCORRECT_CREDENTIAL_ERROR(R.string.error_title, R.string.error_incorrect_credential),
    UNKNOWN_ERROR(R.string.error_title, R.string.error_unknown),
    NETWORK_ERROR(R.string.error_title, R.string.network_error),
    CONTENT_NOT_AVAILABLE(R.string.error_title, R.string.error_content_not_available)
}
