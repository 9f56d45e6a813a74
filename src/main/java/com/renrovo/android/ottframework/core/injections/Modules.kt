/*
 * Defines the tag names that key configuration bindings, the shared ott module, and a factory that
 * builds a config module holding the app's identifiers and version as tagged constants.
 */
package com.renrovo.android.ottframework.core.injections

import org.kodein.di.TypeReference
import org.kodein.di.TT
import org.kodein.di.Kodein

/**
 * A binding is found by its tag together with its type, so a consumer must ask for a String tagged
 * "appId" to get this value.
 */
const val TAG_APP_ID = "appId"
const val TAG_AUTHENTICATION_CLIENT_ID = "authenticationClientId"
const val TAG_CONFIG_NAME = "configName"
const val TAG_DEFAULT_ENVIRONMENT = "defaultEnvironment"
const val TAG_LOCALE = "locale"
const val TAG_SIMPLE_CLIENT = "SIMPLE_CLIENT"
const val TAG_SIMPLE_RETROFIT = "SIMPLE_RETROFIT"
const val TAG_VERSION_CODE = "versionCode"
const val TAG_VERSION_NAME = "versionName"

val ottModule = Kodein.Module("Ott module", init = OttModuleInit)

/**
 * Each call builds a new module from its arguments.
 */
fun configModule(appId: String,
                 defaultEnvironment: String,
                 authenticationClientId: String,
                 versionName: String,
                 versionCode: Int) = Kodein.Module("Config module") {
    // Each value is bound as a tagged constant together with an explicit type token
    constant(TAG_APP_ID).With(TT(object : TypeReference<String>() {}), appId)
    constant(TAG_DEFAULT_ENVIRONMENT).With(TT(object : TypeReference<String>() {}), defaultEnvironment)
    constant(TAG_AUTHENTICATION_CLIENT_ID).With(TT(object : TypeReference<String>() {}), authenticationClientId)
    constant(TAG_VERSION_NAME).With(TT(object : TypeReference<String>() {}), versionName)
    // Bound as Int, so it must be looked up as Int, not String.
    constant(TAG_VERSION_CODE).With(TT(object : TypeReference<Int>() {}), versionCode)
}
