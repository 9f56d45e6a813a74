/*
 * Lets the base parser build the DOM, then searches it for a licence URL before returning the same
 * document.
 */
package com.renrovo.divaandroidlib.utils.exo_extension

import android.net.Uri
import com.renrovo.android.exoplayer2.source.dash.manifest.DashManifestParser
import java.io.InputStream
import org.w3c.dom.Document
import org.w3c.dom.Element

/**
 * Parses a DASH manifest and hands the licence URL of its first ContentProtection (a "Laurl" or
 * "laurl" element, any namespace) to the listener.
 */
class DeltaDashManifestParser(private val listener: OnManifestParsedListener) : DashManifestParser() {

    override fun parse(uri: Uri, inputStream: InputStream): Document {
        val document = super.parse(uri, inputStream)
        val protections = document.getElementsByTagNameNS("*", "ContentProtection")
        for (i in 0 until protections.length) {
            // Searches every descendant element in any namespace, not only the direct children.
            val children = (protections.item(i) as Element).getElementsByTagNameNS("*", "*")
            for (j in 0 until children.length) {
                val child = children.item(j)
                if (child.localName.equals("laurl", ignoreCase = true)) {
                    // The licenseUrl attribute is preferred. Because getAttribute returns an empty
                    // string when the attribute is absent, the code then falls back to the trimmed
                    // element text.
                    val url = (child as Element).getAttribute("licenseUrl").takeIf { it.isNotEmpty() } ?: child.textContent.trim()
                    if (url.isNotEmpty()) {
                        listener.onManifestParsed(url)
                        // Stops at the first non-empty URL, so the listener is called at most once
                        // per parse.
                        return document
                    }
                }
            }
        }
        return document
    }
}
