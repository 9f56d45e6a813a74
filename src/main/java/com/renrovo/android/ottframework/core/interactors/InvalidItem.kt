/*
 * Video check result and error carrying the content-not-available message resource.
 */
package com.renrovo.android.ottframework.core.interactors

import com.renrovo.ottframework.R

object InvalidItem : VideoCheckResult(), VideoCheckError {
    override val error = R.string.error_content_not_available
}
