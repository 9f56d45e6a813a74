package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.ottframework.core.settings.AppStorage

import org.kodein.di.TT
import org.kodein.di.bindings.NoArgSimpleBindingKodein

/**
 * Builds AppStorage from Context then SecuredStorage, passed by position to its constructor.
 */
internal object AppStorageFactory : (NoArgSimpleBindingKodein<*>) -> AppStorage {
    // Each dependency is resolved from the container by its type token, without a tag.
    override fun invoke(receiver: NoArgSimpleBindingKodein<*>) = AppStorage(
            receiver.dkodein.Instance(TT(AppStorageContextToken()), null),
            receiver.dkodein.Instance(TT(AppStorageSecuredStorageToken()), null))
}
