/*
 * Outcomes of an entitlement check; RELOGIN_AND_RETRY is replaced by a relogin result before it
 * reaches callers.
 */
package com.renrovo.android.ottframework.ui.base

enum class SoftEntitlementState {
    ERROR_BLACKED_OUT,
    ERROR_GEOBLOCKED,
    ERROR_SOFT_ENTITLEMENT,
    ERROR_SUBSCRIPTION_NOT_ENOUGH,
    OPEN_ONBOARDING,
    OPEN_LOGIN,
    SUCCESS,
    RELOGIN_AND_RETRY,
    RELOGIN_SUCCESS,
    RELOGIN_FAIL
}
