/*
 * Holds the credentials and Gigya parameters kept for a later continueLogin.
 */
package com.renrovo.android.pgatour.core

internal data class SavedLoginParams(
    val login: String,
    val password: String,
    val params: Map<String, String>
)
