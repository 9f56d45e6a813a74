/*
 * Builds a PgaConfigInteractor from three container values; the internal visibility keeps this
 * factory inside its module.
 */
package com.renrovo.android.pgatour

import com.renrovo.android.ottframework.core.settings.AppStorage
import com.renrovo.android.pgatour.core.interactors.PgaConfigInteractor

import org.kodein.di.TypeReference
import org.kodein.di.TT
import org.kodein.di.bindings.NoArgSimpleBindingKodein

import java.util.Locale

internal object PgaConfigInteractorFactory : (NoArgSimpleBindingKodein<*>) -> PgaConfigInteractor {
    /**
     * The String and Locale lookups use the tags "configName" and "locale", so untagged String or
     * Locale bindings are not matched here; AppStorage is looked up untagged.
     */
    override fun invoke(receiver: NoArgSimpleBindingKodein<*>) = PgaConfigInteractor(
            receiver.dkodein.Instance(TT(object : TypeReference<String>() {}), "configName"),
            receiver.dkodein.Instance(TT(object : TypeReference<Locale>() {}), "locale"),
            receiver.dkodein.Instance(TT(object : TypeReference<AppStorage>() {}), null)
    )
}
