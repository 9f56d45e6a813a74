package com.renrovo.divaandroidlib.utils.exo_extension

/** Told the licence URL that a DASH manifest names. */
interface OnManifestParsedListener {
    fun onManifestParsed(licenseUrl: String)
}
