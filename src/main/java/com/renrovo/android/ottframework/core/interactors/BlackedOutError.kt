/*
 * Video check failure that reports the blacked-out entitlement message.
 */
package com.renrovo.android.ottframework.core.interactors

import com.renrovo.ottframework.R

internal object BlackedOutError : VideoCheckResult(), VideoCheckError {
    override val error = R.string.error_soft_entitlement_blacked_out
}
