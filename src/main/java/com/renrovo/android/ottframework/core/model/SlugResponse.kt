/*
 * Gson maps the JSON "sections" array to slugSections, which slugToItem reads.
 */
package com.renrovo.android.ottframework.core.model

import com.google.gson.annotations.SerializedName

data class SlugResponse(
        @SerializedName("sections")
        val slugSections: List<SlugSection> )
