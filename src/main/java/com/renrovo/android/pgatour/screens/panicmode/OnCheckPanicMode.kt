/*
 * Callback that PanicMode invokes when the polled panic mode state flips.
 */
package com.renrovo.android.pgatour.screens.panicmode

interface OnCheckPanicMode {
    fun action()
}
