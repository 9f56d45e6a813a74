/*
 * Singleton VideoCheckResult that is also a VideoCheckError and exposes the soft entitlement
 * message resource.
 */
package com.renrovo.android.ottframework.core.interactors

import com.renrovo.ottframework.R

object SoftEntitlementError : VideoCheckResult(), VideoCheckError {
    override val error = R.string.error_soft_entitlement
}
