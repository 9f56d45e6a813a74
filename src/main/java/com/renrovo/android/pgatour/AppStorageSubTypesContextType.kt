package com.renrovo.android.pgatour

import org.kodein.di.TypeReference

/**
 * Carries Any, the same type argument as AppDisplayTypeHelperSubTypesContextType does.
 */
class AppStorageSubTypesContextType :
    TypeReference<Any>() {}
