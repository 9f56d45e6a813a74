/*
 * Panic modules wrapper; the JSON key panic_mode fills the mutable panicModeModules field.
 */
package com.renrovo.android.pgatour.data.model.panic

import com.google.gson.annotations.SerializedName

data class Modules(
        @SerializedName("panic_mode")
        var panicModeModules: PanicMode? = null,
)
