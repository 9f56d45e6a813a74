/*
 * Contract for check results that expose a string resource id as their error message.
 */
package com.renrovo.android.ottframework.core.interactors

import android.support.annotation.StringRes

interface VideoCheckError {
    @get:StringRes val error: Int
}
