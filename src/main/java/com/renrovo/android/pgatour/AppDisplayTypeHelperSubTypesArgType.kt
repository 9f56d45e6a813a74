package com.renrovo.android.pgatour

import org.kodein.di.TypeReference

import kotlin.Unit

/**
 * Carries Unit again; it is a separate class from AppStorageSubTypesArgType.
 */
class AppDisplayTypeHelperSubTypesArgType :
    TypeReference<Unit>() {}
