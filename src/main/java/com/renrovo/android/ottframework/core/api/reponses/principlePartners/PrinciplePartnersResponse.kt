/*
 * Top-level partners response carrying an optional list of sections, null by default.
 */
package com.renrovo.android.ottframework.core.api.reponses.principlePartners

data class PrinciplePartnersResponse(val sections: List<Section>? = null)
