package com.renrovo.android.ottframework.core.api.reponses

import com.google.gson.annotations.SerializedName

/**
 * The OAuth token answer of the authentication endpoint (login, relogin and refresh).
 */
class ResponseToken {

    @SerializedName("access_token")
    var token: String = ""

    @SerializedName("refresh_token")
    var refreshToken: String = ""

    @SerializedName("token_type")
    var tokenType: String? = null

    @SerializedName("expires_in")
    var expiresIn: Long? = null
}
