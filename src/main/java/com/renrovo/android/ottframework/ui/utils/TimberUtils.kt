package com.renrovo.android.ottframework.ui.utils

import i.a.b_2

/**
 * Only the caption and message are logged, not the stack trace. A null message appears as "null".
 */
fun Throwable.printMe(introCaption: String = "") = b_2.b("$introCaption error occurred:$message")
