/*
 * Plain link record of rel, href and type strings, each defaulting to empty.
 */
package com.renrovo.android.ottframework.core.api.reponses.principlePartners

data class Link(
    val rel: String = "",
    val href: String = "",
    val type: String = ""
)
