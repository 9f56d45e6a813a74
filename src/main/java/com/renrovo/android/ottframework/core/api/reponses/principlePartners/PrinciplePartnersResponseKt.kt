/*
 * Chooses the logo image for a partner item, preferring a WHITE image with a non-empty rel.
 */
@file:JvmName("PrinciplePartnersResponseKt")

package com.renrovo.android.ottframework.core.api.reponses.principlePartners

fun PrinciplePartnersItem.getWhiteOrFirst(): Image? {
    return if (this.images?.isNotEmpty() == true) {
        // Falls back to the first image when no WHITE image has a rel, and first() cannot throw
        // because the list was checked non-empty. Example: [COLOR, WHITE with empty rel] returns
        // the COLOR image.
        this.images.firstOrNull { it.type == PrinciplePartnersLogoType.WHITE && it.rel.isNotEmpty() }
            ?: this.images.first()
    } else {
        null
    }
}
