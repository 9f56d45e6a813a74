package com.renrovo.android.pgatour

import org.kodein.di.TypeReference

import kotlin.Unit

/**
 * Carries Unit, the same type argument as AppModuleWith5 does.
 */
class AppStorageSubTypesArgType :
    TypeReference<Unit>() {}
