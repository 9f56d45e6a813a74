/*
 * One country's name, code and language code, each nullable and defaulting to null.
 */
package com.renrovo.android.pgatour.core.api.responses

data class Country(val countryName: String? = null, val countryCode: String? = null, val languageCode: String? = null)
