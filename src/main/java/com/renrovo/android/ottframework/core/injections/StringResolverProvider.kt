package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.foundation.strings.FormatterProcessor
import com.renrovo.android.foundation.strings.StringResolver
import com.renrovo.android.ottframework.core.settings.AppStorage
import com.renrovo.android.ottframework.core.translations.DefaultResolutionsProvider
import h.b.a.U
import h.b.a.fa
import h.b.a.b.p

/**
 * Builds the StringResolver from DefaultResolutionsProvider, AppStorage and FormatterProcessor,
 * each looked up with a null second argument.
 */
internal object StringResolverProvider : (p<*>) -> StringResolver {
    override fun invoke(receiver: p<*>) = buildStringResolver(
        receiver.a().a(fa.a(object : U<DefaultResolutionsProvider>() {}), null),
        receiver.a().a(fa.a(object : U<AppStorage>() {}), null),
        receiver.a().a(fa.a(object : U<FormatterProcessor>() {}), null)
    )
}
