/*
 * The portrait version of the MelmeTix host: only the orientation check differs.
 */
package com.renrovo.divaandroidlib.ui

import android.content.Context
import android.util.AttributeSet
import com.renrovo.divaandroidlib.services.ActivityService

class MelmeTixPortrait @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : MelmeTixLandscape(context, attrs) {

    /**
     * True only in portrait, so exactly one of the two hosts can be visible.
     */
    override val orientationIsOk: Boolean
        get() = engine?.activityService?.currentOrientation == ActivityService.DisplayOrientation.PORTRAIT
}
