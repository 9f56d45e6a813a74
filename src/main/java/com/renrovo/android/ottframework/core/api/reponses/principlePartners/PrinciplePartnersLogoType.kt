/*
 * Logo colour variants; Gson maps the lowercase JSON values black, white and color onto these
 * constants.
 */
package com.renrovo.android.ottframework.core.api.reponses.principlePartners

import com.google.gson.annotations.SerializedName

enum class PrinciplePartnersLogoType {
    @SerializedName("black")
    BLACK,

    @SerializedName("white")
    WHITE,

    @SerializedName("color")
    COLOR;
}
