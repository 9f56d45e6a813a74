/*
 * Builds a PgaUserAccountInteractor from a PgaRepository, an AppConfig and a Translator. Each is
 * looked up untagged (null tag) in the scope's direct container by the type its TypeReference
 * subclass carries. The object keeps nothing between calls, so each call looks them up and
 * constructs again.
 */
package com.renrovo.android.pgatour

import com.renrovo.android.pgatour.core.interactors.PgaUserAccountInteractor

import org.kodein.di.TT
import org.kodein.di.bindings.NoArgSimpleBindingKodein

internal object PgaUserAccountInteractorFactory : (NoArgSimpleBindingKodein<out Any>) -> PgaUserAccountInteractor {
    override fun invoke(scope: NoArgSimpleBindingKodein<out Any>): PgaUserAccountInteractor {
        // Keep the PgaRepository, AppConfig, Translator order aligned with the constructor
        // parameters.
        return PgaUserAccountInteractor(
        scope.dkodein.Instance(TT(PgaUserAccountInteractorRepositoryType()), null),scope.dkodein.Instance(TT(PgaUserAccountInteractorAppConfigType()), null),scope.dkodein.Instance(TT(PgaUserAccountInteractorTranslatorType()), null))
    }
}
