/*
 * Maps a throwable to the ErrorStyle the UI shows.
 */
package com.renrovo.android.ottframework.core.interactors

import com.renrovo.android.ottframework.core.exceptions.IncorrectCredentialsException
import com.renrovo.android.ottframework.core.exceptions.ValueNotFoundException
import com.renrovo.android.ottframework.ui.uicomponents.ErrorStyle

import java.net.HttpURLConnection
import java.net.UnknownHostException

import retrofit2.HttpException

class ErrorHelper {
    fun getErrorStyle(error: Throwable?) : ErrorStyle {
        return when (error) {
            is HttpException -> {
                when (error.code()) {
                    // HTTP 400 is read as bad credentials, and every other HTTP code, such as 500,
                    // falls to unknown error.
                    HttpURLConnection.HTTP_BAD_REQUEST -> ErrorStyle.INCORRECT_CREDENTIAL_ERROR
                    else -> ErrorStyle.UNKNOWN_ERROR
                }
            }

            is UnknownHostException,
            is ValueNotFoundException -> ErrorStyle.NETWORK_ERROR

            is IncorrectCredentialsException -> ErrorStyle.INCORRECT_CREDENTIAL_ERROR
            else -> ErrorStyle.UNKNOWN_ERROR
        }
    }
}
