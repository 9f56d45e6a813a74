/*
 * Produces the StringResolver by resolving a DefaultResolutionsProvider, an AppStorage and a
 * FormatterProcessor from the container and passing them to buildStringResolver.
 */
package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.foundation.strings.FormatterProcessor
import com.renrovo.android.foundation.strings.StringResolver
import com.renrovo.android.ottframework.core.settings.AppStorage
import com.renrovo.android.ottframework.core.translations.DefaultResolutionsProvider
import org.kodein.di.TypeReference
import org.kodein.di.TT
import org.kodein.di.bindings.NoArgSimpleBindingKodein

internal object StringResolverProvider : (NoArgSimpleBindingKodein<*>) -> StringResolver {
    /**
     * All three lookups use the untagged binding for their type, and a missing binding makes
     * Kodein throw before buildStringResolver runs; arguments are passed in the order shown.
     */
    override fun invoke(receiver: NoArgSimpleBindingKodein<*>) = buildStringResolver(
        receiver.dkodein.Instance(TT(object : TypeReference<DefaultResolutionsProvider>() {}), null),
        receiver.dkodein.Instance(TT(object : TypeReference<AppStorage>() {}), null),
        receiver.dkodein.Instance(TT(object : TypeReference<FormatterProcessor>() {}), null)
    )
}
