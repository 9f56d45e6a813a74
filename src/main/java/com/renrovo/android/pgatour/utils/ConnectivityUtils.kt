package com.renrovo.android.pgatour.utils

import android.os.Build
import android.support.annotation.VisibleForTesting

/**
 * Wraps the API level check in a method so that it can be replaced in tests.
 */
@VisibleForTesting
object ConnectivityUtils {
    /**
     * True on API 23 (Marshmallow) and above, where activeNetwork exists.
     */
    @VisibleForTesting
    fun isSdk23orAbove(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
}
