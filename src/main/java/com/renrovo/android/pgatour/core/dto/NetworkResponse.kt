/*
 * Gson maps the JSON values "401" and "201" to these constants.
 */
package com.renrovo.android.pgatour.core.dto

import com.google.gson.annotations.SerializedName

enum class NetworkResponse {
    @SerializedName("401")
    UNAUTHORIZED_STATUSCODE,

    @SerializedName("201")
    OK_STATUSCODE
}
