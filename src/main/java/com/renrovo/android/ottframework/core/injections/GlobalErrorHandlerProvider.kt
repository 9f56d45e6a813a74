/*
 * Builds a GlobalErrorHandler for one specific Activity. The Activity arrives as a call argument,
 * so each call yields a handler tied to the activity it was given. Translator and GlobalEvent are
 * resolved untagged from the container and passed in positions one and three.
 */
package com.renrovo.android.ottframework.core.injections

import android.app.Activity
import com.renrovo.android.foundation.strings.Translator
import com.renrovo.android.ottframework.core.GlobalEvent
import com.renrovo.android.ottframework.ui.base.GlobalErrorHandler
import org.kodein.di.TypeReference
import org.kodein.di.TT
import org.kodein.di.bindings.BindingKodein

internal object GlobalErrorHandlerProvider: (BindingKodein<*>, Activity) -> GlobalErrorHandler {
    override fun invoke(scope: BindingKodein<*>, activity: Activity) = with(scope.dkodein) {
        GlobalErrorHandler(Instance(TT(object : TypeReference<Translator>() {}), null), activity, Instance(TT(object : TypeReference<GlobalEvent>() {}), null))
    }
}
