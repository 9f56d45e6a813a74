/*
 * Kodein type token holding RestorePasswordView as its captured type argument.
 */
package com.renrovo.android.pgatour

import com.renrovo.android.pgatour.screens.restorepassword.RestorePasswordView

import org.kodein.di.TypeReference

class RestorePasswordViewTypeRef :
    TypeReference<RestorePasswordView>() {}
