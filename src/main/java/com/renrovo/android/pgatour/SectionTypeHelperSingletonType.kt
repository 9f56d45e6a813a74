package com.renrovo.android.pgatour

import com.renrovo.android.pgatour.sections.PgaSectionTypeHelper

import h.b.a.U

/**
 * Paired with SectionTypeHelperFactory in the section branch of AppDisplayTypeHelperBinding.
 */
class SectionTypeHelperSingletonType : U<PgaSectionTypeHelper>()
