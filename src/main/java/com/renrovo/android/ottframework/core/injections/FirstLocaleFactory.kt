/*
 * Provides a Locale binding. It resolves a Context through Kodein, reads its resources'
 * configuration and returns the first entry of ConfigurationCompat's locale list, which is the
 * primary locale.
 */
package com.renrovo.android.ottframework.core.injections

import android.support.v4.os.ConfigurationCompat
import org.kodein.di.TT
import org.kodein.di.bindings.NoArgSimpleBindingKodein
import java.util.Locale

internal object FirstLocaleFactory : Function1<NoArgSimpleBindingKodein<*>, Locale> {
    override fun invoke(receiver: NoArgSimpleBindingKodein<*>): Locale {
        val ctx = receiver.dkodein.Instance(TT(FirstLocaleContextTypeReference()), null)
        val res = ctx.resources
        return ConfigurationCompat.getLocales(res.configuration).get(0)
    }
}
