package com.renrovo.android.pgatour

import org.kodein.di.TypeReference

/**
 * Carries Any again; it is a separate class from AppModuleWith1.
 */
class AppModuleWith4 :
    TypeReference<Any>() {}
