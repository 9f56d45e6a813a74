/*
 * Root view with no behaviour of its own: initialize only forwards the engine to UIView's
 * initialize.
 */
package com.renrovo.divaandroidlib.ui

import android.content.Context
import android.util.AttributeSet

import com.renrovo.divaandroidlib.DivaEngine

class DivaRootView @JvmOverloads
constructor(context : Context, attrs : AttributeSet? = null, defStyleAttr : Int = 0) : UIView( context, attrs, defStyleAttr) {

    override fun initialize(divaEngine: DivaEngine) {
        super.initialize(divaEngine)
    }
}
