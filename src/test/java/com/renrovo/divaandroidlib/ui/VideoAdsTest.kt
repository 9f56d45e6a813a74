package com.renrovo.divaandroidlib.ui

import com.renrovo.divaandroidlib.services.State
import com.renrovo.divaandroidlib.services.providers.AdPhase
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Job: the video's ad template gives a VMAP: its pre-roll plays before the video, its mid-roll at its cue point; a live stream plays through DAI; all through the ad stand-in. */
@RunWith(RobolectricTestRunner::class)
class VideoAdsTest : PlayerHarness.BackendTest() {
    @After
    fun stop() {
        System.clearProperty("ima.dai.streams")
    }

    @Test
    fun thePrerollPlaysBeforeTheVideoAndTheMidrollAtItsCuePoint() {
        val host = PlayerHarness.Listener()
        val engine = PlayerHarness.open(backend, "diva/ads/settings.xml", "60", listener = host).engine!!
        val ads = engine.advService
        val player = engine.mediaPlayerService

        idleUntil { ads.adIsPlaying }
        assertEquals("Sponsor one", ads.advIMAService.adCurrent?.title)
        assertTrue(ads.isAdPhase)
        assertNotEquals(State.PLAYING, player.state)

        // After the 5 s pre-roll the video plays from its start.
        idleUntil { player.state == State.PLAYING }
        assertFalse(ads.isAdPhase)
        assertEquals(AdPhase.midroll, ads.adPhaseType)
        assertTrue("position ${player.currentTime}", player.currentTime < 5000)

        // At 20 s of content the mid-roll pauses the video.
        idleUntil { ads.adIsPlaying }
        assertEquals("Sponsor two", ads.advIMAService.adCurrent?.title)
        assertTrue(ads.isAdPhase)
        assertEquals(State.PAUSED, player.state)
        assertTrue("position ${player.currentTime}", player.currentTime in 20000L..21000L)

        idleUntil { !ads.isAdPhase && player.state == State.PLAYING }
        assertTrue("position ${player.currentTime}", player.currentTime in 20000L..22000L)
        val types = host.analytics.map { it?.event?.type }
        assertTrue(types.toString(), types.containsAll(listOf("ad_start", "ad_single_start", "ad_single_stop", "ad_stop")))
    }

    @Test
    fun aLiveStreamWithDaiPlaysTheStitchedStreamAndReportsItsAdBreak() {
        // The setting that points the DAI stand-in at this machine's streams.
        System.setProperty("ima.dai.streams", "${backend.baseUrl}/diva/dai/streams")
        val requests = mutableListOf<String>()
        for (path in listOf("/diva/dai/streams/tour-live.m3u8", "/diva/chat/live.m3u8"))
            backend.handle(path) { _, _ -> requests += path; 200 to backend.document(path)!! }
        val host = PlayerHarness.Listener()
        val engine = PlayerHarness.open(backend, "diva/dai/settings.xml", "70", listener = host).engine!!
        val types = { host.analytics.map { it?.event?.type } }
        idleUntil(100) { "ad_stop" in types() }

        // The stand-in read the stream, then the player played it; the video's own address is never asked for.
        assertEquals(setOf("/diva/dai/streams/tour-live.m3u8"), requests.toSet())
        assertTrue(requests.toString(), requests.size >= 2)
        assertEquals("standin-tour-live", engine.stringResolverService.resolve("{n:dai.streamID}"))
        assertEquals(listOf("ad_start", "ad_single_start", "ad_single_stop", "ad_stop"), types().filter { it!!.startsWith("ad_") })
        val start = host.analytics.first { it?.event?.type == "ad_single_start" }!!.event
        assertEquals("Ad break 1", start.eventArguments["ad_title"])
        assertEquals("mid", start.eventArguments["ad_type"])
        assertFalse(engine.daiService.adActive)
    }
}
