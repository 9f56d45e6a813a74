package com.renrovo.android.ottframework.core.injections

import android.content.Context
import com.renrovo.android.ottframework.core.utils.ToastHelper
import h.b.a.U
import h.b.a.fa
import h.b.a.b.p

/**
 * Each call wraps the Context obtained through the receiver in a new ToastHelper.
 */
internal object ToastHelperProvider: (p<*>) -> ToastHelper
{
    override fun invoke(receiver: p<*>) = with(receiver.a()) { ToastHelper(a(fa.a(object : U<Context>() {}), null)) }
}
