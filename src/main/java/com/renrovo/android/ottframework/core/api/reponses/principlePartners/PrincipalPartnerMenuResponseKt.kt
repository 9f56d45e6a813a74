/*
 * Holds constants for the principal partners menu and two helpers. formUrl builds an image address
 * from a menu response's nested image. getPrinciplePartnerPresentedBy loads a string resource
 * through the given context and passes it to a Translator.
 */
@file:JvmName("PrincipalPartnerMenuResponseKt")

package com.renrovo.android.ottframework.core.api.reponses.principlePartners

import android.content.Context
import com.renrovo.android.foundation.strings.Translator
import com.renrovo.ottframework.R

const val PRINCIPAL_PARTNERS_CELL_TYPE = "d3:layout:item:menu:help:cell"
const val PRINCIPAL_PARTNERS_MENU_NAME = "Principal partners"
const val PRINCIPAL_PARTNER_MENU_PLACEMENT_SECTION_NAME = "Service Pages"
const val PRINCIPAL_PARTNERS_HEIGHT_FORMAT_DEFAULT_FORMAT_PIXELS = 200
const val PRINCIPAL_PARTNERS_HEIGHT_FORMAT = "{formatInstructions}"

fun PrincipalPartnerMenuResponse.formUrl(): String? {
    // Both templateUrl and format must be non-null and non-empty, otherwise the result is null;
    // the passing check also lets image be used without null checks below. Example: templateUrl
    // "a/b" with format "png" gives "a/b.png".
    if (image?.templateUrl?.isNotEmpty() == true && image.format?.isNotEmpty() == true) {
        return "${image.templateUrl}.${image.format}"
    } else {
        return null
    }
}

fun getPrinciplePartnerPresentedBy(translator:Translator, context:Context):String {
    // Returns the translator's result for the resource text rather than the raw resource.
    return translator.apply(context.getString(R.string.presented_by_mobile))
}
