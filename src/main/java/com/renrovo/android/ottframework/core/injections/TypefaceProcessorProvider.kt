/*
 * Builds a TypefaceProcessor around the container's TypefaceResolver, resolved without a tag. The
 * anonymous TypeReference subclass preserves the exact type Kodein matches against.
 */
package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.ottframework.core.annotations.TypefaceProcessor
import com.renrovo.android.ottframework.ui.uicomponents.TypefaceResolver
import org.kodein.di.TypeReference
import org.kodein.di.TT
import org.kodein.di.bindings.NoArgSimpleBindingKodein

internal object TypefaceProcessorProvider:(NoArgSimpleBindingKodein<*>) -> TypefaceProcessor
{
    override fun invoke(receiver: NoArgSimpleBindingKodein<*>) = with(receiver.dkodein){ TypefaceProcessor(Instance(TT(object : TypeReference<TypefaceResolver>() {}), null)) }
}
