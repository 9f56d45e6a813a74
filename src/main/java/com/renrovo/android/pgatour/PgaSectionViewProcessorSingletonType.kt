/*
 * Subclassing TypeReference lets Kodein read PgaSectionViewProcessor as the generic argument at
 * runtime.
 */
package com.renrovo.android.pgatour

import com.renrovo.android.pgatour.sections.PgaSectionViewProcessor

import org.kodein.di.TypeReference

class PgaSectionViewProcessorSingletonType :
    TypeReference<PgaSectionViewProcessor>() {}
