/*
 * Top-level panic response holding a nullable list of environment entries under the JSON key
 * enviroment.
 */
package com.renrovo.android.pgatour.data.model.panic

import com.google.gson.annotations.SerializedName

data class PanicModeResponse(
        @SerializedName("enviroment")
        val enviroment: List<EnviromentItem>? = null,
)
