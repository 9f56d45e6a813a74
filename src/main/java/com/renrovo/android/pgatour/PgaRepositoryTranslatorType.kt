package com.renrovo.android.pgatour

import com.renrovo.android.foundation.strings.Translator

import org.kodein.di.TypeReference

/**
 * Used as the second argument source in PgaRepositoryFactory.
 */
class PgaRepositoryTranslatorType :
    TypeReference<Translator>()
