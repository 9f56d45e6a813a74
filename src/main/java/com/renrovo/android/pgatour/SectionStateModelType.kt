package com.renrovo.android.pgatour

import com.renrovo.android.ottframework.core.model.StateModel

import h.b.a.U

/**
 * Type argument must stay StateModel to match the variable it fills in
 * SectionViewProcessorProvider.
 */
class SectionStateModelType : U<StateModel>()
