package com.renrovo.android.ottframework.core.injections

import android.content.Context
import com.renrovo.android.ottframework.core.settings.SecuredStorage
import h.b.a.U
import h.b.a.fa
import h.b.a.b.p

/**
 * Each call builds a new SecuredStorage over the Context obtained through the receiver.
 */
internal object SecuredStorageProvider: (p<*>) -> SecuredStorage
{
    override fun invoke(receiver: p<*>) = with(receiver.a()){ SecuredStorage(a(fa.a(object : U<Context>() {}), null)) }
}
