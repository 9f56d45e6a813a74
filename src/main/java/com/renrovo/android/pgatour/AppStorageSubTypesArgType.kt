package com.renrovo.android.pgatour

import org.kodein.di.TypeReference

import kotlin.Unit

/**
 * Carries Unit, the same type argument as AppDisplayTypeHelperSubTypesArgType does.
 */
class AppStorageSubTypesArgType :
    TypeReference<Unit>() {}
