/*
 * Shows a warning banner with an optional image and a text when the engine's uiService emits
 * warningVisibleEvent, then hides it after a delay. inflateLayout inflates diva_warning and starts
 * the banner hidden. initialize subscribes to the event and keeps the subscription in disposables.
 * A null model or a null or empty message hides the banner. Otherwise showScheduleHide fills the
 * image and text views and posts hide to the main handler after durationMs.
 */
package com.renrovo.divaandroidlib.components

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import com.renrovo.divaandroidlib.DivaEngine
import com.renrovo.divaandroidlib.R
import com.renrovo.divaandroidlib.models.WarningModel
import com.renrovo.divaandroidlib.ui.UIView
import com.renrovo.divaandroidlib.utils.DivaHandlers

class WarningView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,
                                            defStyleAttr: Int = 0) : UIView(context, attrs, defStyleAttr) {

    override fun dispose() {
        hide()
        super.dispose()
    }

    fun hide() {
        visibility = View.GONE
    }

    override fun inflateLayout(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.diva_warning, this)
        hide()
    }

    override fun initialize(divaEngine: DivaEngine) {
        disposables += divaEngine
                .uiService
                .warningVisibleEvent
                .subscribe(this) { warningModel: WarningModel? ->
                    if (warningModel?.message?.isEmpty() != false) {
                        // isEmpty() != false is true when the model or its message is null as well
                        // as when the message is empty, so all three cases hide the banner.
                        hide()
                        return@subscribe
                    }
                    val warningMessage = warningModel.message
                    if (warningMessage == null || warningMessage.isEmpty()) {
                        return@subscribe
                    }
                    showScheduleHide(warningModel.imgRes, warningMessage)
                }
    }

    fun show(image: Int?, message: String) {
        //obtain a reference to image view
        val warningImageView = findViewById<CachedImageView>(R.id.diva_warning_image)
        //set image
        if (image != null) {
            // CachedImageView's override posts the background change and shows the view again,
            // which also undoes GONE left by an earlier warning without an image.
            warningImageView.setBackgroundResource(image)
        } else {
            // Without an image the image view is removed from the layout.
            warningImageView.background = null
            warningImageView.visibility = View.GONE
        }

        //obtain a reference to text view
        val warningTextView = findViewById<FontTextView>(R.id.diva_warning_text)
        //set text
        warningTextView.text = message
        //make warning visible
        visibility = View.VISIBLE
    }

    fun showScheduleHide(image: Int?, message: String, durationMs: Long = 2000) {
        show(image, message)

        // Earlier posted hides are not removed when a new warning arrives, e.g. a second warning
        // shown 1500 ms after the first is hidden by the first one's hide 500 ms later.
        DivaHandlers.main.postDelayed(Runnable { hide() }, durationMs)
    }
}
