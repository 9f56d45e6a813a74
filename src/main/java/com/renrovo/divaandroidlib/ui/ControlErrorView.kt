/*
 * Shows the engine's current error as a message with an optional button, and hides it again. After
 * inflateLayout finds the views, initialize subscribes to the error service's onError and the
 * media player's stateChanged. Each error update fills in or hides the view. dismiss runs when the
 * button is clicked or when playback reaches PLAYING or BUFFERING. dispose drops both
 * subscriptions and the click listener.
 */
package com.renrovo.divaandroidlib.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.renrovo.divaandroidlib.Commons
import com.renrovo.divaandroidlib.DivaEngine
import com.renrovo.divaandroidlib.R
import com.renrovo.divaandroidlib.events.subscribeCompletion
import com.renrovo.divaandroidlib.services.ErrorService
import com.renrovo.divaandroidlib.services.State
import com.renrovo.divaandroidlib.services.providers.MediaPlayerService
import com.renrovo.divaandroidlib.utils.Tuple

class ControlErrorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : UIView(context, attrs, defStyleAttr) {

    lateinit var errorMessageTextView: TextView
    lateinit var errorButtonButton: Button

    private var errorService: ErrorService? = null
    private var mediaPlayerService: MediaPlayerService? = null

    /**
     * Only the new state in the pair (second) is checked; reaching PLAYING or BUFFERING dismisses
     * the error, which also runs its callback.
     */
    private fun onMediaPlayerStateChanged(state: Tuple.Tuple2<State, State>) {
        if (state.second == State.PLAYING || state.second == State.BUFFERING) {
            dismiss()
        }
    }

    /**
     * Needs inflateLayout to have set the lateinit views first. A null error only hides the view
     * and leaves the old text in place.
     */
    private fun updateError(error: ErrorService.Error?) {
        if (error == null) {
            visibility = View.GONE
            return
        }

        errorMessageTextView.text = error.message
        if (!Commons.Strings.isNullOrEmpty(error.ok)) {
            errorButtonButton.text = error.ok
            errorButtonButton.visibility = View.VISIBLE
        } else {
            errorButtonButton.text = ""
            errorButtonButton.visibility = View.INVISIBLE
        }
        visibility = View.VISIBLE
    }

    /**
     * Hides the view, invokes the callback of the error the service still holds, and only then
     * calls clear(), so the callback is read before clear() runs. With no service or no error,
     * nothing is invoked.
     */
    fun dismiss() {
        visibility = View.GONE
        errorService?.error?.callback?.invoke()
        errorService?.clear()
    }

    override fun dispose() {
        errorService?.onError?.unsubscribe(this)
        errorService = null

        errorButtonButton.setOnClickListener(null)

        mediaPlayerService?.stateChanged?.unsubscribe(this)
        mediaPlayerService = null

        super.dispose()
    }

    override fun inflateLayout(context: Context) {
        View.inflate(this.context, R.layout.diva_control_error_view, this)

        errorMessageTextView = findViewById<TextView>(R.id.message)
        errorButtonButton = findViewById<Button>(R.id.button)
        errorButtonButton.setOnClickListener { dismiss() }
    }

    override fun initialize(divaEngine: DivaEngine) {
        errorService = divaEngine.errorService
        errorService?.onError?.subscribeCompletion(this) { updateError(it) }

        mediaPlayerService = divaEngine.mediaPlayerService
        mediaPlayerService?.stateChanged?.subscribeCompletion(this) { onMediaPlayerStateChanged(it) }
    }
}
