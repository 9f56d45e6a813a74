/*
 * Subclassing TypeReference lets Kodein read PgaCategoryViewProcessor as the generic argument at
 * runtime.
 */
package com.renrovo.android.pgatour

import com.renrovo.android.pgatour.categories.PgaCategoryViewProcessor

import org.kodein.di.TypeReference

class PgaCategoryViewProcessorSingletonType :
    TypeReference<PgaCategoryViewProcessor>() {}
