package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.ottframework.core.utils.ToastHelper
import h.b.a.U

/**
 * Same ToastHelper argument as ToastHelperTypeReference, but a separate class.
 */
class DownloadManagerToastHelperTypeReference : U<ToastHelper>()
