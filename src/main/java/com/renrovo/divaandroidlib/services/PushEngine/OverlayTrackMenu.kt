/*
 * Turns the menu track's overlay XML into the list of HARItem tabs. Assigning a different
 * dataOverlay runs dataFetch, which cancels the request in flight and downloads the file at
 * settings.dataFolderUrl with OverlayId resolved to the overlay's id. The parsed list is posted to
 * DivaHandlers.main and assigned to data, whose observer fires dataChange only when the list
 * differs. settings must be set before dataOverlay, because changing settings alone fetches
 * nothing.
 */
package com.renrovo.divaandroidlib.services.PushEngine

import com.renrovo.divaandroidlib.events.Event
import com.renrovo.divaandroidlib.models.settings.SettingsDataOverlayModel
import com.renrovo.divaandroidlib.parsers.ParserUtils
import com.renrovo.divaandroidlib.services.StringResolverService
import com.renrovo.divaandroidlib.utils.DivaHandlers
import com.renrovo.divaandroidlib.web.Http
import kotlin.properties.Delegates
import okhttp3.Call

/**
 * The menu track (the settings' defaultTrack): its overlay XML lists the menu's tabs,
 * `<od><HARList><HAR Id TrackingId Title NavigationLink Mode/></HARList></od>`.
 */
class OverlayTrackMenu(private val resolver: StringResolverService) : OverlayTrack {

    /**
     * Without settings the track id is "menu".
     */
    override val trackId: String
        get() = settings?.defaultTrack ?: "menu"

    override var settings: SettingsDataOverlayModel? = null

    override var dataOverlay: DataOverlay? by Delegates.observable(null) { _, old, new ->
        if (old != new) dataFetch()
    }

    val dataChange = Event<List<HARItem>?>()

    var data: List<HARItem>? by Delegates.observable(null) { _, old, new -> if (old != new) dataChange.trigger(new) }

    private var call: Call? = null

    private fun dataFetch() {
        call?.cancel()
        val overlay = dataOverlay
        val settings = settings
        // Either one missing clears the list, which fires dataChange with null if a list was
        // shown.
        if (overlay == null || settings == null) {
            data = null
            return
        }
        call = Http.get(resolver.resolve(settings.dataFolderUrl, "OverlayId", overlay.id)) { ex, _, body ->
            if (ex != null || body == null) return@get
            val items = try {
                val list = ParserUtils.findIgnoreCase(ParserUtils.getDocument(body), "od", "HARList")
                // A document without od/HARList gives an empty list, and a parse error gives null;
                // a missing attribute becomes an empty string.
                if (list == null) emptyList() else ParserUtils.findIgnoreCaseAll(list, "HAR").map {
                    HARItem(ParserUtils.getAttributeOrElse(it, "Id", "") ?: "",
                            ParserUtils.getAttributeOrElse(it, "TrackingId", "") ?: "",
                            ParserUtils.getAttributeOrElse(it, "Title", "") ?: "",
                            ParserUtils.getAttributeOrElse(it, "NavigationLink", "") ?: "",
                            HARItemUtils.parseMode(ParserUtils.getAttributeOrNull(it, "Mode")))
                }
            } catch (e: Exception) {
                null
            }
            DivaHandlers.main.post { data = items }
        }
    }

    /**
     * Setting dataOverlay to null runs dataFetch only if it held an overlay; the explicit data =
     * null also clears the list when it was already null.
     */
    fun dataClear() {
        call?.cancel()
        dataOverlay = null
        data = null
    }

    override fun dispose() {
        dataClear()
        dataChange.dispose()
    }
}
