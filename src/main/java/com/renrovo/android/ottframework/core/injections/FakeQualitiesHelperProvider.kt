package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.ottframework.core.api.rxjava.fakefeed.FakeQualitiesHelper
import h.b.a.b.p

/**
 * The receiver is unused. Each call returns a new FakeQualitiesHelper that has no dependencies.
 */
internal object FakeQualitiesHelperProvider: (p<*>) -> FakeQualitiesHelper
{
    override fun invoke(receiver: p<*>) = FakeQualitiesHelper()
}
