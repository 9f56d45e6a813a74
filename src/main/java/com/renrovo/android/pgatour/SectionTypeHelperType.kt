package com.renrovo.android.pgatour

import com.renrovo.android.pgatour.sections.PgaSectionTypeHelper

import h.b.a.U

/**
 * Type argument must stay PgaSectionTypeHelper to match the variable it fills in
 * SectionViewProcessorProvider.
 */
class SectionTypeHelperType : U<PgaSectionTypeHelper>()
