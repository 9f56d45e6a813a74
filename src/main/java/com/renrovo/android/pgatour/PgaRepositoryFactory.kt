/*
 * Builds a PgaRepository by looking up an AppConfig, a Translator, an AppStorage and a
 * StringResolver in the scope's direct container, using the type each TypeReference subclass
 * carries. It then passes them to buildPgaRepository. The object holds no state, so every call
 * looks them up and builds again.
 */
package com.renrovo.android.pgatour

import com.renrovo.android.pgatour.core.api.PgaRepository

import com.renrovo.android.pgatour.core.buildPgaRepository

import org.kodein.di.TT
import org.kodein.di.bindings.NoArgSimpleBindingKodein

/**
 * A missing binding for any of the four type and tag pairs makes the matching Instance call throw,
 * and no repository is built.
 */
internal object PgaRepositoryFactory : (NoArgSimpleBindingKodein<out Any>) -> PgaRepository {
    override fun invoke(scope: NoArgSimpleBindingKodein<out Any>): PgaRepository {
        // Arguments are evaluated left to right; only the fourth passes the tag
        // "PgaStringResolver".
        return buildPgaRepository(
        scope.dkodein.Instance(TT(PgaRepositoryAppConfigType()), null),scope.dkodein.Instance(TT(PgaRepositoryTranslatorType()), null),scope.dkodein.Instance(TT(PgaRepositoryAppStorageType()), null),scope.dkodein.Instance(TT(PgaRepositoryStringResolverType()), "PgaStringResolver"))
    }
}
