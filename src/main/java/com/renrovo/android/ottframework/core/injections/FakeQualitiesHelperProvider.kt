/*
 * Creates a fresh FakeQualitiesHelper whenever invoked; it takes no dependencies, so the Kodein
 * receiver passed in is left unused.
 */
package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.ottframework.core.api.rxjava.fakefeed.FakeQualitiesHelper
import org.kodein.di.bindings.NoArgSimpleBindingKodein

internal object FakeQualitiesHelperProvider: (NoArgSimpleBindingKodein<*>) -> FakeQualitiesHelper
{
    override fun invoke(receiver: NoArgSimpleBindingKodein<*>) = FakeQualitiesHelper()
}
