/*
 * An environment entry that maps the JSON key panic_mode to an optional PanicModeUrl holder.
 */
package com.renrovo.android.pgatour.data.model.panic

import com.google.gson.annotations.SerializedName

data class EnviromentItem(
        @SerializedName("panic_mode")
        val panicModeUrl: PanicModeUrl? = null,
)
