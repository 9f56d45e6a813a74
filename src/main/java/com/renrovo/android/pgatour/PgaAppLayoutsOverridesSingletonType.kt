/*
 * Kodein type token holding PgaAppLayoutsOverrides as its captured type argument.
 */
package com.renrovo.android.pgatour

import org.kodein.di.TypeReference

class PgaAppLayoutsOverridesSingletonType :
    TypeReference<PgaAppLayoutsOverrides>() {}
