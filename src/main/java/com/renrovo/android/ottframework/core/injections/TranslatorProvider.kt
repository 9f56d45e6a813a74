package com.renrovo.android.ottframework.core.injections

import android.content.Context
import com.renrovo.android.foundation.strings.StringResolver
import com.renrovo.android.foundation.strings.StringTranslator
import com.renrovo.android.foundation.strings.Translator
import h.b.a.U
import h.b.a.fa
import h.b.a.b.p

/**
 * Context, StringResolver and StringTranslator are resolved left to right in this order, then
 * combined by buildTranslator.
 */
internal object TranslatorProvider : (p<*>) -> Translator {
    override fun invoke(receiver: p<*>): Translator = buildTranslator(
        receiver.a().a(fa.a(object : U<Context>() {}), null),
        receiver.a().a(fa.a(object : U<StringResolver>() {}), null),
        receiver.a().a(fa.a(object : U<StringTranslator>() {}), null)
    )
}
