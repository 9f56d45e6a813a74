/*
 * Holds one loaded feed: its title, a list of sections, its metadata, the isNew flag and an
 * optional partner menu.
 */
package com.renrovo.android.ottframework.core.dto

import com.renrovo.android.ottframework.core.api.reponses.principlePartners.PrincipalPartnerMenuResponse

data class Feed (
	val title : String = "",
	val sections : List<Section>,
	val metadata : FeedMetadata,
	val isNew : Boolean,
	val principalPartnerMenuResponse: PrincipalPartnerMenuResponse? = null
)
