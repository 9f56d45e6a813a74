/*
 * Immutable result of a resumed login, pairing the stored credentials with the token.
 */
package com.renrovo.android.pgatour.core

import com.renrovo.android.ottframework.core.api.reponses.ResponseToken

data class LoginResponseContinuation(
    val login: String,
    val password: String,
    val response: ResponseToken
)
