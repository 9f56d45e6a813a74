/*
 * Supplies new empty Bundle objects through a static-style companion factory.
 */
package com.renrovo.android.pgatour.utils

import android.os.Bundle

class BundleUtil {
    companion object {
        fun createBundle(): Bundle {
            return Bundle()
        }
    }
}
