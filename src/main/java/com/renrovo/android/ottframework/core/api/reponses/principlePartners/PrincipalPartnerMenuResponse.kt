/*
 * Menu response holding an optional nested Image, which is separate from the package-level Image
 * and has title, URLs and format that may all be null.
 */
package com.renrovo.android.ottframework.core.api.reponses.principlePartners

data class PrincipalPartnerMenuResponse(val image: Image? = null) {

    data class Image(val title: String?,
                     val templateUrl: String?,
                     val thumbnailUrl: String?,
                     val format: String?)
}
