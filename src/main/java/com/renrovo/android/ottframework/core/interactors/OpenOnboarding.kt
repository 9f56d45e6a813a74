/*
 * Video check result that also records whether soft entitlement failed.
 */
package com.renrovo.android.ottframework.core.interactors

data class OpenOnboarding(val isSoftEntitlementFailed: Boolean) : VideoCheckResult()
