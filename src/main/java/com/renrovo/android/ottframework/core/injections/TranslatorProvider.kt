/*
 * Produces the Translator by passing the Context, the StringResolver and the StringTranslator
 * taken from the container to buildTranslator.
 */
package com.renrovo.android.ottframework.core.injections

import android.content.Context
import com.renrovo.android.foundation.strings.StringResolver
import com.renrovo.android.foundation.strings.StringTranslator
import com.renrovo.android.foundation.strings.Translator
import org.kodein.di.TypeReference
import org.kodein.di.TT
import org.kodein.di.bindings.NoArgSimpleBindingKodein

internal object TranslatorProvider : (NoArgSimpleBindingKodein<*>) -> Translator {
    /**
     * Fetching StringResolver and StringTranslator runs whatever bindings supply them, so those
     * must be registered; the explicit Translator return type fixes the type this provider
     * exposes.
     */
    override fun invoke(receiver: NoArgSimpleBindingKodein<*>): Translator = buildTranslator(
        receiver.dkodein.Instance(TT(object : TypeReference<Context>() {}), null),
        receiver.dkodein.Instance(TT(object : TypeReference<StringResolver>() {}), null),
        receiver.dkodein.Instance(TT(object : TypeReference<StringTranslator>() {}), null)
    )
}
