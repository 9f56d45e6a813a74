/*
 * Produces the StringTranslator by resolving the Context, a RealmCache and a FormatterProcessor
 * from the container and passing them to buildStringTranslator.
 */
package com.renrovo.android.ottframework.core.injections

import android.content.Context
import com.renrovo.android.foundation.strings.FormatterProcessor
import com.renrovo.android.foundation.strings.StringTranslator
import com.renrovo.android.ottframework.core.model.cache.realm.RealmCache
import org.kodein.di.TypeReference
import org.kodein.di.TT
import org.kodein.di.bindings.NoArgSimpleBindingKodein

internal object StringTranslatorProvider : (NoArgSimpleBindingKodein<*>) -> StringTranslator {
    /**
     * Each lookup is untagged, and Kotlin evaluates arguments left to right, so a missing Context
     * binding fails before RealmCache is requested.
     */
    override fun invoke(receiver: NoArgSimpleBindingKodein<*>) = buildStringTranslator(
        receiver.dkodein.Instance(TT(object : TypeReference<Context>() {}), null),
        receiver.dkodein.Instance(TT(object : TypeReference<RealmCache>() {}), null),
        receiver.dkodein.Instance(TT(object : TypeReference<FormatterProcessor>() {}), null)
    )
}
