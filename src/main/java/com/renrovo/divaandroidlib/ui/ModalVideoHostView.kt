/*
 * Shows this host while modal video mode is on. When the mode turns off, it fades to transparent
 * over 600 ms and is then set to GONE. It starts hidden.
 */
package com.renrovo.divaandroidlib.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.renrovo.divaandroidlib.DivaEngine
import com.renrovo.divaandroidlib.utils.DivaHandlers

class ModalVideoHostView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : UIView(context, attrs, defStyleAttr) {

    protected override fun initialize(divaEngine: DivaEngine) {
        visibility = GONE
        val engine = engine ?: return
        val handlers = DivaHandlers()
        // Kept in a variable so a later event can cancel the fade that is running.
        var animator = animate()
        disposables += engine.modalVideoService.modalVideoModeChange.subscribe {
            if (it) {
                // Cancels any pending hide, so an off-then-on sequence within 600 ms doesn't hide
                // the view after it has been shown again.
                handlers.removeCallbacksAndMessages()
                visibility = View.VISIBLE
                alpha = 1f
                animator.cancel()
            } else {
                animator.cancel()
                animator = animate().alpha(0f).setDuration(600)
                animator.start()
                // The delay matches the fade duration, so the view disappears once the fade has
                // finished.
                handlers.main.postDelayed({
                    visibility = GONE
                }, 600)

            }
        }
    }
}
