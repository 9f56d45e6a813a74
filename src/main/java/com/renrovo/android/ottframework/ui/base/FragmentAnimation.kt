/*
 * Groups the four animation resource ids of a fragment transaction: enter, exit, and their
 * back-stack pop counterparts.
 */
package com.renrovo.android.ottframework.ui.base

import android.support.annotation.AnimRes
import android.support.annotation.AnimatorRes

data class FragmentAnimation(
        @AnimRes @AnimatorRes val enter: Int,
        @AnimRes @AnimatorRes val exit: Int,
        @AnimRes @AnimatorRes val popEnter: Int,
        @AnimRes @AnimatorRes val popExit: Int
)
