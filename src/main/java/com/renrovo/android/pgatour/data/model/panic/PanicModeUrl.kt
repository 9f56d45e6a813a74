/*
 * Holds the optional panic-mode URL string that sits inside each EnviromentItem.
 */
package com.renrovo.android.pgatour.data.model.panic

data class PanicModeUrl(
        val panicModeUrl: String? = null,
)
