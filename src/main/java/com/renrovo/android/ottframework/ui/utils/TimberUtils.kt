/*
 * Logs a throwable's message at error level through Timber, after an optional caption.
 */
package com.renrovo.android.ottframework.ui.utils

import timber.log.Timber

fun Throwable.printMe(introCaption: String = "") = Timber.e("$introCaption error occurred:$message")
