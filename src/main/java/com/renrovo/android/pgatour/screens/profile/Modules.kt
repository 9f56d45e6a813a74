/*
 * Holds one optional voucher entry per module key, for Gson to fill from JSON. A key missing from
 * the input leaves its field null, so callers must null-check each one.
 */
package com.renrovo.android.pgatour.screens.profile

import com.google.gson.annotations.SerializedName

/**
 * SerializedName maps the hyphenated JSON keys, which are not valid Kotlin names, onto these
 * properties.
 */
class Modules(
        @SerializedName("golf-digest") val golfDigest : GolfDigest? = null,
        @SerializedName("golf-pgaca") val golfPgaca : GolfPgaca? = null,
		@SerializedName("golf-pgacb") val golfPgacb : GolfPgacb? = null,
		@SerializedName("golf-pgacc") val golfPgacc : GolfPgacc? = null,
		@SerializedName("golf-pgacd") val golfPgacd : GolfPgacd? = null,
		@SerializedName("golf-pgace") val golfPgace : GolfPgace? = null,
		@SerializedName("golf-pccw") val golfPccw : GolfPccw? = null,
		@SerializedName("golf-gdo2020") val golfGdo2020 : GolfGdo2020? = null,
		@SerializedName("golf-foxtel") val golfFoxtel : GolfFoxtel? = null,
		val rolltopay : Rolltopay? = null,
		val nonrolltopay : Nonrolltopay? = null,
		val rolltopayfalsetrue: Rolltopayfalsetrue? = null,
		val rolltopaytruefalse: Rolltopaytruefalse? = null,
        val rolltopayfalsefalse: Rolltopayfalsefalse? = null,
		val allianz: Allianz? = null,
		val dplay : Dplay? = null
)
