/*
 * Panic-mode payload that pairs an optional Header with optional panic Modules.
 */
package com.renrovo.android.pgatour.data.model.panic

data class PanicModeObject(
    val header: Header? = null,
    val modules: Modules? = null,
)
