/*
 * Captures ToastHelper as the Kodein type token that DownloadManagerFactory resolves for its last
 * argument.
 */
package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.ottframework.core.utils.ToastHelper
import org.kodein.di.TypeReference

class DownloadManagerToastHelperTypeReference : TypeReference<ToastHelper>()
