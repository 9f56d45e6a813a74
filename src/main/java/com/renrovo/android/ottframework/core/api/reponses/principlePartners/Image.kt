/*
 * Logo entry with rel, href and type; omitted arguments default to empty strings and WHITE.
 */
package com.renrovo.android.ottframework.core.api.reponses.principlePartners

data class Image(
    val rel: String = "",
    val href: String = "",
    val type: PrinciplePartnersLogoType = PrinciplePartnersLogoType.WHITE
)
