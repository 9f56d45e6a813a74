// Stand-in for the DASH manifest parser of the renrovo ExoPlayer 2.10 fork (a renderer, not
// rebuilt): it reads the MPD's XML into a document.
package com.renrovo.android.exoplayer2.source.dash.manifest

import android.net.Uri
import java.io.InputStream
import javax.xml.parsers.DocumentBuilderFactory
import org.w3c.dom.Document

open class DashManifestParser {
    open fun parse(uri: Uri, inputStream: InputStream): Document {
        val factory = DocumentBuilderFactory.newInstance()
        factory.isNamespaceAware = true
        return factory.newDocumentBuilder().parse(inputStream)
    }
}
