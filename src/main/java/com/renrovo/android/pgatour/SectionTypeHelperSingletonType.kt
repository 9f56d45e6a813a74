/*
 * Created-type token for the singleton AppDisplayTypeHelperBinding builds with
 * SectionTypeHelperFactory.
 */
package com.renrovo.android.pgatour

import com.renrovo.android.pgatour.sections.PgaSectionTypeHelper

import org.kodein.di.TypeReference

class SectionTypeHelperSingletonType : TypeReference<PgaSectionTypeHelper>()
