/*
 * Fetches the text body behind a track's data overlay and publishes it through dataChange.
 * Assigning a different dataOverlay runs dataFetch, which requests an overlay XML built from
 * settings.dataFolderUrl, reads its HTMLUri entry, resolves that against
 * settings.renderingFolderUrl and downloads it. Both requests pass through overlayXmlCall, so
 * abort cancels whichever one is running. settings must be set before dataOverlay, because a fetch
 * without settings does nothing.
 */
package com.renrovo.divaandroidlib.services.PushEngine

import com.renrovo.divaandroidlib.events.Event
import com.renrovo.divaandroidlib.models.settings.SettingsDataOverlayModel
import com.renrovo.divaandroidlib.parsers.ParserUtils
import com.renrovo.divaandroidlib.services.StringResolverService
import com.renrovo.divaandroidlib.utils.DivaHandlers
import com.renrovo.divaandroidlib.web.Http
import java.io.IOException
import kotlin.properties.Delegates
import okhttp3.Call
import okhttp3.Response

class OverlayTrackItem(
        override val trackId: String,
        val resolver: StringResolverService) : OverlayTrack {

    /**
     * Holds the request in flight: first the XML request, then the HTML one.
     */
    var overlayXmlCall: Call? = null;

    override var settings: SettingsDataOverlayModel? = null

    /**
     * Only an overlay that is unequal by data-class equality triggers a refetch.
     */
    override var dataOverlay: DataOverlay? by Delegates.observable(null) { d, old, new ->
        if (old != new)
            dataFetch()
    }

    /**
     * Listeners hear only real changes, including a change to null.
     */
    var data: String? by Delegates.observable(null) { p, old, new -> if (new != old) dataChange.trigger(new) }

    var dataChange : Event<String> = Event()

    fun abort() {
        overlayXmlCall?.cancel()
        overlayXmlCall = null;
    }

    fun dataFetch() {
        abort()
        // The overlay captured here is compared later, so that responses for a replaced overlay
        // are discarded.
        val data = dataOverlay
        if (data == null) {
            this.data = null
            return
        }
        val settings = settings
        // Without settings nothing is fetched, and the old data stays.
        if (settings != null) {
            val overlayXmlUrl = resolver.resolve(
                    settings.dataFolderUrl,
                    "OverlayId",
                    data.id)

            overlayXmlCall = Http.get(
                    overlayXmlUrl,
                    Http.LambdaCb { ex, response, body: String? ->
                        val call = overlayXmlCall
                        if (call != null) {
                            if (call.isCanceled) {
                                return@LambdaCb
                            }
                        }
                        // A failed request is dropped silently, and the previous data is kept.
                        if (ex != null) return@LambdaCb
                        body?.let {
                            val doc = try {
                                ParserUtils.getDocument(body)
                            } catch (e: Exception) {
                                null
                            }

                            doc?.let {
                                var uri: String? = null
                                // Looks up HTMLUri under od, PNGOverlayList and PNGOverlay,
                                // ignoring case; if it is absent, the chain ends.
                                val html = ParserUtils.findIgnoreCase(doc, "od", "PNGOverlayList", "PNGOverlay", "HTMLUri")
                                if (html != null) {
                                    uri = html.getTextContent()
                                }
                                uri ?: return@LambdaCb

                                val url = resolver.resolve(settings.renderingFolderUrl, "ResourceURI", uri)
                                // The second request starts from DivaHandlers.main, after
                                // rechecking cancellation and that the overlay is unchanged.
                                DivaHandlers.main.post {
                                    val call = overlayXmlCall
                                    // The first request is still the stored one here, so this check reads that
                                    // call's cancelled flag.
                                    if (call != null) {
                                        if (call.isCanceled) {
                                            return@post
                                        }
                                    }
                                    if (dataOverlay != data) return@post
                                    if (url != null) {
                                        // Storing this call replaces the first one, so abort and
                                        // the checks below apply to the HTML request.
                                        overlayXmlCall = Http.get(url, Http.LambdaCb { htmlEx: IOException?, htmlResponse: Response?, htmlBody: String? ->
                                            val htmlCall = overlayXmlCall
                                            if (htmlCall != null) {
                                                if (htmlCall.isCanceled) {
                                                    return@LambdaCb
                                                }
                                            }
                                            if (htmlEx != null) return@LambdaCb
                                            if (dataOverlay != data) return@LambdaCb
                                            // Assigning through the delegate fires dataChange only
                                            // when the body differs.
                                            this.data = htmlBody
                                        })
                                    }
                                }
                            }
                        }
                    },
                    false)
        }
    }

    /**
     * If an overlay was set, clearing it runs dataFetch again, which only aborts and keeps data
     * null.
     */
    override fun dispose() {
        abort()
        data = null
        dataOverlay = null
    }
}
