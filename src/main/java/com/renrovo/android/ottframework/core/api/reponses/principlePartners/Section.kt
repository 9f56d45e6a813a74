/*
 * Titled group of partner items; the title defaults to empty and items to null.
 */
package com.renrovo.android.ottframework.core.api.reponses.principlePartners

data class Section(
    val title: String = "",
    val items: List<PrinciplePartnersItem>? = null
)
