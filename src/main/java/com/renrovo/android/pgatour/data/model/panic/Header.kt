/*
 * A header that carries an optional id, which is null when the JSON leaves it out.
 */
package com.renrovo.android.pgatour.data.model.panic

data class Header(
    val id: String? = null
)
