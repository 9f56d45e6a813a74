/*
 * Panic-mode settings: a flag, subscriptions and accessTokenTtl, all mutable and nullable.
 */
package com.renrovo.android.pgatour.data.model.panic

data class PanicMode(
        var panicMode: Boolean? = null,
        var subscriptions: String? = null,
        var accessTokenTtl: String? = null
)
