// Stand-in for the MelmeTix engagement SDK core (a chat and widget service, not rebuilt): a local
// user and content sessions that keep their program and clock; nothing is sent or received.
package com.melmetix.engagementsdk.widget.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.melmetix.engagementsdk.MelmeTixContentSession

/** The widget area of a content session; the stand-in shows no widgets. */
class WidgetView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    var session: MelmeTixContentSession? = null
        private set

    fun setSession(session: MelmeTixContentSession) {
        this.session = session
    }
}
