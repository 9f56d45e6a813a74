/*
 * Partner item pairing nullable lists of links and logo images, with no defaults.
 */
package com.renrovo.android.ottframework.core.api.reponses.principlePartners

data class PrinciplePartnersItem(
    val links: List<Link>?,
    val images: List<Image>?
)
