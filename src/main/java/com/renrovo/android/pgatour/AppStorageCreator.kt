package com.renrovo.android.pgatour

import com.renrovo.android.ottframework.core.settings.AppStorage
import org.kodein.di.TT
import org.kodein.di.bindings.NoArgSimpleBindingKodein

/**
 * The framework's AppStorage is the app's PgaAppStorage singleton, so both read and write the same
 * settings.
 */
internal object AppStorageCreator : (NoArgSimpleBindingKodein<Any>) -> AppStorage {
    override fun invoke(receiver: NoArgSimpleBindingKodein<Any>): AppStorage = receiver.dkodein.Instance(TT(PgaAppStorageType()), null)
}
