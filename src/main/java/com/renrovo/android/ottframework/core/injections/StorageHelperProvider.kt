package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.offlinevideo.storage.StorageHelper

import h.b.a.fa
import h.b.a.b.p

/**
 * Singleton object usable directly as a (p<*>) -> StorageHelper function value.
 */
internal object StorageHelperProvider : (p<*>) -> StorageHelper {
    override fun invoke(receiver: p<*>): StorageHelper {
        with(receiver) {
            val context = a().a(fa.a(StorageContextTypeReference()), null)
            // This lookup passes "appId" as its second argument, while every other lookup in these
            // providers passes null.
            val appId = a().a(fa.a(AppIdTypeReference()), "appId")
            // Both values are resolved, context first, before getInstance is reached.
            return StorageHelper.getInstance(context, appId)
        }
    }
}
