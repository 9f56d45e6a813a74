/*
 * Lookup token SectionViewProcessorProvider uses to fetch the PgaSectionTypeHelper instance.
 */
package com.renrovo.android.pgatour

import com.renrovo.android.pgatour.sections.PgaSectionTypeHelper

import org.kodein.di.TypeReference

class SectionTypeHelperType : TypeReference<PgaSectionTypeHelper>()
