/*
 * Builds an EuPortabilityHelper around the untagged PgaRepository binding, resolved eagerly at
 * creation time.
 */
package com.renrovo.android.pgatour

import com.renrovo.android.pgatour.core.api.PgaRepository
import com.renrovo.android.pgatour.holders.EuPortabilityHelper

import org.kodein.di.TypeReference
import org.kodein.di.TT
import org.kodein.di.bindings.NoArgBindingKodein

/**
 * The factory is typed on NoArgBindingKodein, so it fits bindings that supply that receiver.
 */
object EuPortabilityHelperFactory : (NoArgBindingKodein<*>) -> EuPortabilityHelper {
    /**
     * Takes NoArgBindingKodein<*> rather than NoArgSimpleBindingKodein<*> and looks up PgaRepository with null.
     */
    override fun invoke(it: NoArgBindingKodein<*>) = EuPortabilityHelper(it.dkodein.Instance(TT(object : TypeReference<PgaRepository>() {}), null))
}
