// Stand-in for ExoMedia's com.devbrackets.android.exomedia.listener.OnCompletionListener (not served).
package com.devbrackets.android.exomedia.listener

fun interface OnCompletionListener {
    fun onCompletion()
}
