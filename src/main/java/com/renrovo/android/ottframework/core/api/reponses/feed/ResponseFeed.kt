package com.renrovo.android.ottframework.core.api.reponses.feed

import com.renrovo.android.ottframework.core.api.reponses.principlePartners.PrincipalPartnerMenuResponse
import com.google.gson.annotations.SerializedName

/**
 * Gson builds this through its no-arg constructor, so keys absent from the json keep these
 * defaults: null, false or 0.
 */
class ResponseFeed {

    @SerializedName("id")
    var id: String? = null

    @SerializedName("title")
    var title: String? = null

    @SerializedName("buildDate")
    var buildDate: String? = null

    /**
     * Indica la versione corrente
     */
    @SerializedName("version")
    var version: String? = null

    /**
     * informazioni sul principal partner nel menu
     */
    @SerializedName("principalPartner")
    var principalPartnerMenuResponse: PrincipalPartnerMenuResponse? = null


    /**
     * collection of [FeedSection]s
     */
    @SerializedName("sections")
    var sections: List<FeedSection>? = null

    @SerializedName("metadata")
    var metadata: FeedMetadataResponse? = null

    // informazioni aggiunte dopo
    // meaningfull information added after mapping object from json
    var isNewFeed: Boolean = false
    /**
     * Without SerializedName, Gson still fills this from a json key matching the field name.
     */
    var cacheSeconds: Int = 0
}
