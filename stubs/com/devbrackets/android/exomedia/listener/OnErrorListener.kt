// Stand-in for ExoMedia's com.devbrackets.android.exomedia.listener.OnErrorListener (not served).
package com.devbrackets.android.exomedia.listener

fun interface OnErrorListener {
    fun onError(e: Exception): Boolean
}
