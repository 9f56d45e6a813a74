/*
 * Video check result that is also an error, carrying the geo-blocked message.
 */
package com.renrovo.android.ottframework.core.interactors

import com.renrovo.ottframework.R

object GeoblockedError : VideoCheckResult(), VideoCheckError {
    override val error = R.string.error_soft_entitlement_geo_blocked
}
