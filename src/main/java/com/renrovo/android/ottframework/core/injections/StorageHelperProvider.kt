/*
 * Supplies a StorageHelper to Kodein by resolving a Context and a tagged app id, then passing both
 * to StorageHelper.getInstance.
 */
package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.offlinevideo.storage.StorageHelper

import org.kodein.di.TT
import org.kodein.di.bindings.NoArgSimpleBindingKodein

/**
 * Singleton object usable directly as a (NoArgSimpleBindingKodein<*>) -> StorageHelper function value.
 */
internal object StorageHelperProvider : (NoArgSimpleBindingKodein<*>) -> StorageHelper {
    override fun invoke(receiver: NoArgSimpleBindingKodein<*>): StorageHelper {
        with(receiver) {
            val context = dkodein.Instance(TT(StorageContextTypeReference()), null)
            // The "appId" tag selects only the binding registered under that exact tag, so an
            // untagged binding of the same type is not used here.
            val appId = dkodein.Instance(TT(AppIdTypeReference()), "appId")
            return StorageHelper.getInstance(context, appId)
        }
    }
}
