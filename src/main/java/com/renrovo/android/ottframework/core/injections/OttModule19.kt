package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.ottframework.core.interactors.AppConfigWrapper

import h.b.a.fa
import h.b.a.b.p

/**
 * Arguments are AppConfig then Translator, passed by position to the AppConfigWrapper constructor.
 */
internal object OttModule19 : (p<*>) -> AppConfigWrapper {
    // Each dependency is resolved from the container by its type token, without a tag.
    override fun invoke(receiver: p<*>) = AppConfigWrapper(
            receiver.a().a(fa.a(OttModule19Instance1()), null),
            receiver.a().a(fa.a(OttModule19Instance2()), null))
}
