package com.renrovo.android.pgatour

import org.kodein.di.TypeReference

/**
 * Carries Any again; it is a separate class from AppStorageSubTypesContextType.
 */
class AppDisplayTypeHelperSubTypesContextType :
    TypeReference<Any>() {}
