/*
 * Holds a single modules value of type GolfDigest, which must be non-null.
 */
package com.renrovo.android.pgatour.core.dto

data class VoucherConfiguration(
    val modules: GolfDigest
)
