/*
 * Fetches an ad template XML over HTTP, parses it into a DOM and picks the list of VAST URLs to
 * play. load drives the path: Http.get, then parse, then selectAdvs, which chains selectTemplate
 * (matched by template key and ad type), selectTarget (matched by video type) and extractVast
 * (builds the URL list). The only shared state is the pending call, which cancel cancels and
 * clears so that a late successful response is dropped.
 */
package com.renrovo.divaandroidlib.services.providers

import android.text.TextUtils

import com.renrovo.divaandroidlib.logging.Logger
import com.renrovo.divaandroidlib.services.StringResolverService
import com.renrovo.divaandroidlib.web.Http

import java.io.StringReader
import java.net.URL

import javax.xml.parsers.DocumentBuilderFactory
import javax.xml.parsers.ParserConfigurationException

import okhttp3.Call

import org.w3c.dom.Document
import org.w3c.dom.Element
import org.xml.sax.InputSource

class ADTemplateService(val stringResolverService: StringResolverService) {
    private var call: Call? = null

    /**
     * Only the request from the latest load can be cancelled, because each load overwrites the
     * stored call.
     */
    fun cancel() {
        call?.cancel()
        call = null
    }

    /**
     * Reads only the first Items element under the target. Each Item's Attributes value is passed
     * through stringResolverService.resolve and kept if java.net.URL accepts it, so the result
     * keeps document order and may be empty.
     */
    fun extractVast(targetElement: Element): ArrayList<String> {
        val vastList = arrayListOf<String>()

        targetElement.getElementsByTagName("Items")?.let { it ->
            if (it.length == 0) return vastList

            (it.item(0) as Element).getElementsByTagName("Item")?.let { items ->
                (0 until items.length).forEach {
                    val nodeItem = it
                    val item = (items.item(nodeItem) as Element)
                    val vastItem = item.getAttribute("Attributes")
                    if (!TextUtils.isEmpty(vastItem)) {
                        val vastUrl = stringResolverService.resolve(vastItem)
                        try {
                            // The URL is built only to check its syntax; a malformed value throws,
                            // which skips that entry without stopping the rest.
                            URL(vastUrl)
                            vastList.add(vastUrl)
                        }
                        catch(ex: Exception) {
                            Logger.error("Malformed url for vast: $vastUrl")
                        }
                    }
                }
            }
        }

        return vastList
    }

    /**
     * Always selects PRE ads. callback gets null on a network error, on a response that fails
     * Http.responseValidate, on any parse or selection exception, or when the cursor's total is 0.
     */
    fun load(url: String, initParams: InitParams, callback: (AdTemplateCursor?) -> Unit) {
        this.call = Http.get(url, lambdaCb@ { e, r, s ->
            if (e != null) { callback(null); return@lambdaCb }

            if (!Http.responseValidate(r)) {
                callback(null)
                return@lambdaCb
            }

            // Once cancel has run, a successful response is dropped and callback is never invoked.
            if (call?.isCanceled == true || call == null) return@lambdaCb

            try {
                val document = parse(s)
                val adv = selectAdvs(document, ADVService.ADVType.PRE, initParams)
                Logger.debug("adv count ${adv.total}")
                if (adv.total != 0) callback(adv) else callback(null)
            } catch (ex: Exception) {
                callback(null)
            }
        })
    }

    fun parse(adTemplateString: String): Document {
        val builderFactory = DocumentBuilderFactory.newInstance()
        // Keep external entities out of the parsed template
        try {
            builderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false)
            builderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false)
        } catch (ex: ParserConfigurationException) {
            // The platform parser does not support these features
        }
        // If the features are unsupported, the parser defaults stay in place. builder.parse throws
        // on malformed XML, and load turns that into a null callback.
        builderFactory.isExpandEntityReferences = false
        val builder = builderFactory.newDocumentBuilder()

        val xmlInputSource = InputSource(StringReader(adTemplateString))
        val doc = builder.parse(xmlInputSource)
        return doc
    }

    /**
     * Returns an empty AdTemplateCursor instead of null when no template or target matches, so
     * load tests total.
     */
    fun selectAdvs(document: Document, advType: ADVService.ADVType, initParams: InitParams): AdTemplateCursor {
        val nodeTemplate = selectTemplate(document, advType.name, initParams);
        if (nodeTemplate == null) return AdTemplateCursor()

        val nodeTarget = selectTarget(nodeTemplate, initParams)
        if (nodeTarget == null) return AdTemplateCursor()

        val vastList = extractVast(nodeTarget)

        return AdTemplateCursor(
            nodeTemplate.getAttribute("Key"),
            nodeTemplate.getAttribute("Name"),
            0,  0,  vastList)
    }

    fun selectTarget(templateElement: Element, initParams: InitParams) : Element? {

        // An exact video type match wins; otherwise the last "*" target is used
        var wildCardElement: Element? = null

        templateElement.getElementsByTagName("Target")?.let({ targets->
            (0 until targets.length).forEach {
                val nodeId = it
                val nodeItem = (targets.item(nodeId) as Element)

                val targetId = nodeItem.getAttribute("Key")

                // Matching ignores case. With videoType "HLS" and targets "*", "hls", "*", the
                // second target is returned at once; with "DASH", the third target is returned as
                // the last wildcard.
                if (initParams.videoType.equals(targetId, true)) return nodeItem

                if ("*".equals(targetId, true)) {
                    wildCardElement = nodeItem
                }
            }
        })

        return wildCardElement
    }

    /**
     * Looks only inside the first Templates element and returns the first Template whose Key
     * equals initParams.templateKey and whose TypeKey equals advType, both ignoring case; returns
     * null if none matches.
     */
    fun selectTemplate(document: Document, advType: String, initParams: InitParams): Element? {
        document.getElementsByTagName("Templates")?.let { tmpls ->
            if (tmpls.length == 0) return null

            (tmpls.item(0) as Element).getElementsByTagName("Template")?.let { templates ->

                (0 until templates.length).forEach {
                    val nodeTemplate = (templates.item(it) as Element)

                    val keyTemplate = nodeTemplate.getAttribute("Key")
                    val typeTemplate = nodeTemplate.getAttribute("TypeKey")

                    if (initParams.templateKey.equals(keyTemplate, true) && advType.equals(typeTemplate, true))
                        return nodeTemplate
                }
            }
        }
        return null
    }
}
