/*
 * Captures PanicMode as a Kodein runtime type token via subclassing.
 */
package com.renrovo.android.pgatour

import com.renrovo.android.pgatour.screens.panicmode.PanicMode

import org.kodein.di.TypeReference

class PanicModeSingletonType :
    TypeReference<PanicMode>() {}
