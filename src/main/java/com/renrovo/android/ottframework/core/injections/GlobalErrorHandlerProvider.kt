package com.renrovo.android.ottframework.core.injections

import android.app.Activity
import com.renrovo.android.foundation.strings.Translator
import com.renrovo.android.ottframework.core.GlobalEvent
import com.renrovo.android.ottframework.ui.base.GlobalErrorHandler
import h.b.a.U
import h.b.a.fa
import h.b.a.b.c_2

/**
 * The caller passes the Activity in rather than having it looked up, so each handler is bound to
 * that activity.
 */
internal object GlobalErrorHandlerProvider: (c_2<*>, Activity) -> GlobalErrorHandler {
    override fun invoke(scope: c_2<*>, activity: Activity) = with(scope.a()) {
        // The arguments are positional: Translator first, then the activity, then GlobalEvent.
        GlobalErrorHandler(a(fa.a(object : U<Translator>() {}), null), activity, a(fa.a(object : U<GlobalEvent>() {}), null))
    }
}
