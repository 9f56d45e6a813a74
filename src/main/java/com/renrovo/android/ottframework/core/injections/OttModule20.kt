package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.ottframework.core.api.FeedConverter

import h.b.a.fa
import h.b.a.b.p

/**
 * FeedConverter receives Translator, AppStorage and StateModel in that order; reordering changes
 * which parameter gets each.
 */
internal object OttModule20 : (p<*>) -> FeedConverter {
    // Each dependency is resolved from the container by its type token, without a tag.
    override fun invoke(receiver: p<*>) = FeedConverter(
            receiver.a().a(fa.a(OttModule20Instance1()), null),
            receiver.a().a(fa.a(OttModule20Instance2()), null),
            receiver.a().a(fa.a(OttModule20Instance3()), null))
}
