/*
 * Outcomes of an entitlements request: success, error with optional code, plain error, or
 * recoverable error.
 */
package com.renrovo.android.ottframework.core.api.reponses

/**
 * represents result of an entitlements request.
 */
sealed class ResponseEntitlement {
    object Ok : ResponseEntitlement()
    data class DetailedError(val code: String?) : ResponseEntitlement()
    object Error : ResponseEntitlement()
    object RecoverableError : ResponseEntitlement()
}
