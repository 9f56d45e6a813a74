/*
 * Covers the push engine's parsers and helpers along with the event primitives: typed play-by-play
 * parsing, multicam detection, shop parsing, push URL building, alert selection, and subscribe,
 * unsubscribe, combine and last on events. All items come from one JSON template, so each test
 * varies only the id, type, time code and body.
 */
package com.renrovo.divaandroidlib

import com.renrovo.divaandroidlib.events.Event
import com.renrovo.divaandroidlib.events.combine
import com.renrovo.divaandroidlib.services.AlertsService
import com.renrovo.divaandroidlib.services.PushEngine.PlayByPlayBodyAlert
import com.renrovo.divaandroidlib.services.PushEngine.PlayByPlayBodyPbpCom
import com.renrovo.divaandroidlib.services.PushEngine.PlayByPlayItemType
import com.renrovo.divaandroidlib.services.PushEngine.PlayByPlayParser
import com.renrovo.divaandroidlib.services.PushEngine.PlayByPlayPbpComUtils
import com.renrovo.divaandroidlib.services.PushEngine.PushConfig
import com.renrovo.divaandroidlib.services.PushEngine.PushConfigUtils
import com.renrovo.divaandroidlib.services.PushEngine.ShopData
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PushEngineAndEventsTest {

    /**
     * RefBody is always empty and Body is spliced in as raw JSON, so body must itself be a valid
     * JSON value.
     */
    private fun item(id: String, type: String, time: String, body: String) =
            JSONObject("""{"Id":"$id","TimeCode":"$time","Type":"$type","RefBody":"","Body":$body}""")

    @Test
    fun parsesCommentaryItemAndDetectsMulticam() {
        val pbp = PlayByPlayParser.parse(item("1", "com", "2026-12-17T04:00:00Z",
                """{"mode":"TL","opponent":"B","text":"Birdie","gameTime":"12'","type":"goal","videoRef":"cams","videoRefPlatforms":["hls"]}"""))
        assertEquals(PlayByPlayItemType.COM, pbp.type)
        val body = pbp.body as PlayByPlayBodyPbpCom
        assertEquals("Birdie", body.text)
        // True even though the body lists hls in lower case while the player list holds upper-case
        // names.
        assertTrue(PlayByPlayPbpComUtils.isMulticam(pbp, listOf("DASH", "HLS")))
        // An unrecognised type string still parses, as UNKNOWN and not as an error.
        assertEquals(PlayByPlayItemType.UNKNOWN, PlayByPlayParser.parse(item("2", "xyz", "2026-12-17T04:00:00Z", "{}")).type)
        // parseSafe gives null for an item whose time code is not a date, without throwing.
        assertNull(PlayByPlayParser.parseSafe(JSONObject("""{"Id":"3","TimeCode":"not a date"}""")))
    }

    @Test
    fun dropsAShopItemWithoutBodyAndBustsTheCacheOnlyWhenCachingIsOff() {
        // A shop item with no Body parses to null.
        assertNull(ShopData.parse(JSONObject("""{"Id":"s1","TimeCode":"2026-12-17T04:00:00Z","Type":"shop"}""")))

        // Builds the FULL path for name Editorial, id A1 and version 3; only the cache flag
        // changes between the two calls.
        fun full(cache: Boolean) = PushConfigUtils.computeUrl("Editorial", "A1", PushConfigUtils.PathType.FULL,
                PushConfig(cache, "http://h/push", "", mapOf(), mapOf(), mapOf()), "http://h/config.json", "3")
        // With caching on, the URL is the base, then /full/, the id, the name with _Full.json,
        // then ?v= and the version.
        assertEquals("http://h/push/full/A1/Editorial_Full.json?v=3", full(true))
        // With caching off an &ign= parameter follows the version; only its prefix is checked.
        assertTrue(full(false), full(false).startsWith("http://h/push/full/A1/Editorial_Full.json?v=3&ign="))
    }

    @Test
    fun picksFirstAlertInItsWindowSkippingOwnEventAndBlacklist() {
        // Every alert shares one time code and a 00:00:05 validity, so each is open for 5 s from
        // start.
        fun alert(id: String, eventId: String) = PlayByPlayParser.parse(item(id, "alert", "2026-12-17T04:00:00Z",
                """{"type":"goal","text":"Goal","videoId":"v$id","eventId":"$eventId","validity":"00:00:05"}"""))
        val start = alert("a", "e1").timecode.time
        val candidates = listOf(alert("a", "e1"), alert("b", "e2"), alert("c", "e3"))
        // At start + 5000 the window's last millisecond still counts; a belongs to the own event
        // e1, so b is picked.
        assertEquals("b", AlertsService.first(candidates, 0L, start + 5000, hashSetOf(), "e1")!!.id)
        // With b blacklisted and e1 as the own event, c is the first alert left.
        assertEquals("c", AlertsService.first(candidates, 0L, start, hashSetOf("b"), "e1")!!.id)
        // One millisecond past the 5 s window no alert qualifies, even with no own event and an
        // empty blacklist.
        assertNull(AlertsService.first(candidates, 0L, start + 5001, hashSetOf(), null))
        // backAlert builds an alert body that isAlertBack recognises.
        assertTrue(PlayByPlayBodyAlert.isAlertBack(AlertsService.backAlert("v1", "Title", 10L).body as PlayByPlayBodyAlert))
    }

    @Test
    fun eventsDeliverToLiveTargetsAndCombineLatestValues() {
        val a = Event<Int>()
        val b = Event<String>()
        val seen = mutableListOf<Any>()
        val target = Any()
        a.subscribe(target) { seen += it }
        a.trigger(1)
        a.unsubscribe(target)
        a.trigger(2)
        assertEquals(listOf<Any>(1), seen)

        val both = combine(a, b)
        var last: Any? = null
        both.subscribe(this) { last = it }
        b.trigger("x")
        // combine was created after a fired 2 with no subscriber, yet b's trigger alone emits a
        // pair holding 2, so an event keeps its latest value.
        assertEquals("Tuple2(a=2, b=x)", last.toString())
        var lastSeen: Int? = null
        // last hands over the stored latest value before the assertion runs, so the callback is
        // invoked at once.
        a.last { lastSeen = it }
        assertEquals(2, lastSeen)

        // This overload returns a subscription whose dispose stops delivery, so 3 arrives and 4
        // does not.
        val sub = a.subscribe(true) { seen += it }
        a.trigger(3)
        sub.dispose()
        a.trigger(4)
        assertEquals(listOf<Any>(1, 3), seen)
        a.dispose()
        b.dispose()
    }
}
