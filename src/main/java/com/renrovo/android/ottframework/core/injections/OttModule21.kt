package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.ottframework.core.api.ScheduledVideoConverter

import h.b.a.fa
import h.b.a.b.p

internal object OttModule21 : (p<*>) -> ScheduledVideoConverter {
    /**
     * Translator is the converter's only dependency, resolved without a tag.
     */
    override fun invoke(receiver: p<*>) = ScheduledVideoConverter(
            receiver.a().a(fa.a(OttModule21Instance1()), null))
}
