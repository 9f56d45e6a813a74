/*
 * Captures FakeQualitiesHelper as a Kodein TypeReference so its binding can be resolved by type.
 */
package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.ottframework.core.api.rxjava.fakefeed.FakeQualitiesHelper
import org.kodein.di.TypeReference

class FakeQualitiesHelperTypeReference() : TypeReference<FakeQualitiesHelper>()
