package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.ottframework.core.api.rxjava.fakefeed.FakeQualitiesHelper
import h.b.a.U

/**
 * Keeps FakeQualitiesHelper in the generic superclass signature despite erasure.
 */
class FakeQualitiesHelperTypeReference() : U<FakeQualitiesHelper>()
