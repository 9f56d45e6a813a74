package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.ottframework.core.utils.ToastHelper
import h.b.a.U

/**
 * Records ToastHelper. DownloadManagerToastHelperTypeReference is a separate class with the same
 * argument.
 */
class ToastHelperTypeReference() : U<ToastHelper>()
