// Stand-in for ExoMedia's com.devbrackets.android.exomedia.listener.OnPreparedListener (not served).
package com.devbrackets.android.exomedia.listener

fun interface OnPreparedListener {
    fun onPrepared()
}
