/*
 * Captures ToastHelper as a Kodein TypeReference for lookups by type.
 */
package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.ottframework.core.utils.ToastHelper
import org.kodein.di.TypeReference

class ToastHelperTypeReference() : TypeReference<ToastHelper>()
