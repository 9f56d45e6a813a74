package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.ottframework.core.annotations.TypefaceProcessor
import com.renrovo.android.ottframework.ui.uicomponents.TypefaceResolver
import h.b.a.U
import h.b.a.fa
import h.b.a.b.p

/**
 * Each call yields a new TypefaceProcessor wrapping the TypefaceResolver obtained through the
 * receiver.
 */
internal object TypefaceProcessorProvider:(p<*>) -> TypefaceProcessor
{
    override fun invoke(receiver: p<*>) = with(receiver.a()){ TypefaceProcessor(a(fa.a(object : U<TypefaceResolver>() {}), null)) }
}
