package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.ottframework.core.api.FeedConverter

import org.kodein.di.TT
import org.kodein.di.bindings.NoArgSimpleBindingKodein

/**
 * FeedConverter receives Translator, AppStorage and StateModel in that order; reordering changes
 * which parameter gets each.
 */
internal object FeedConverterFactory : (NoArgSimpleBindingKodein<*>) -> FeedConverter {
    // Each dependency is resolved from the container by its type token, without a tag.
    override fun invoke(receiver: NoArgSimpleBindingKodein<*>) = FeedConverter(
            receiver.dkodein.Instance(TT(FeedConverterTranslatorToken()), null),
            receiver.dkodein.Instance(TT(FeedConverterAppStorageToken()), null),
            receiver.dkodein.Instance(TT(FeedConverterStateModelToken()), null))
}
