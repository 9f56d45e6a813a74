package com.renrovo.android.pgatour

import com.renrovo.android.foundation.strings.Translator

import org.kodein.di.TypeReference

/**
 * Used as the third argument source in PgaUserAccountInteractorFactory.
 */
class PgaUserAccountInteractorTranslatorType :
    TypeReference<Translator>()
