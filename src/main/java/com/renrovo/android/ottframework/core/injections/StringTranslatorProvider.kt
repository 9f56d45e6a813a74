package com.renrovo.android.ottframework.core.injections

import android.content.Context
import com.renrovo.android.foundation.strings.FormatterProcessor
import com.renrovo.android.foundation.strings.StringTranslator
import com.renrovo.android.ottframework.core.model.cache.realm.RealmCache
import h.b.a.U
import h.b.a.fa
import h.b.a.b.p

/**
 * Builds the StringTranslator from Context, RealmCache and FormatterProcessor, each looked up with
 * a null second argument.
 */
internal object StringTranslatorProvider : (p<*>) -> StringTranslator {
    override fun invoke(receiver: p<*>) = buildStringTranslator(
        receiver.a().a(fa.a(object : U<Context>() {}), null),
        receiver.a().a(fa.a(object : U<RealmCache>() {}), null),
        receiver.a().a(fa.a(object : U<FormatterProcessor>() {}), null)
    )
}
