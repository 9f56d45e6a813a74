/*
 * Checks the settings XML parser, the video data parser and the string resolver's placeholder
 * rules. The assertions pin down units, case handling, defaults and dropped sections, and the
 * resolver tests feed the resolver both direct parameters and parsed video data.
 */
package com.renrovo.divaandroidlib

import com.renrovo.divaandroidlib.models.settings.ChaptersDisplay
import com.renrovo.divaandroidlib.models.settings.SpoilerMode
import com.renrovo.divaandroidlib.parsers.ParseException
import com.renrovo.divaandroidlib.parsers.SettingsParser
import com.renrovo.divaandroidlib.parsers.VideoDataParser
import com.renrovo.divaandroidlib.services.Format
import com.renrovo.divaandroidlib.services.providers.StringResolverProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SettingsAndDataParsingTest {

    /**
     * JUnit makes a new instance for each test, so each test starts with a fresh resolver and
     * parameters added in one test do not carry into another.
     */
    private val resolver = StringResolverProvider(RuntimeEnvironment.getApplication())

    /**
     * One parameter per section, and the {V.ID} placeholder in the data path must come through
     * parsing unresolved.
     */
    private val settingsXml = """
        <settings>
          <videodata><parameter name="videoDataPath" value="http://h/vd/{V.ID}.xml"/><parameter name="pollingInterval" value="00:00:02"/></videodata>
          <behaviour><parameter name="spoilerMode" value="ChapterNotSpoiled"/></behaviour>
          <chapters enabled="false"><parameter name="display" value="list"/></chapters>
          <customcolours><parameter name="overlayHighlightFg" value="#FF00FF00"/></customcolours>
          <advertisement><parameter name="isBackButton" value="False"/></advertisement>
          <alerts><parameter name="pollingInterval" value="00:00:02"/></alerts>
          <video><parameter name="videoPlatformsPriority" value="HLS, MP4"/></video>
        </settings>"""

    @Test
    fun parsesSettingsAndDropsDisabledSections() {
        val settings = SettingsParser(resolver, settingsXml).parse()
        assertEquals("http://h/vd/{V.ID}.xml", settings.videoData!!.videoDataPath!!.value)
        // The settings say two seconds, yet 5000 ms is expected; the alerts interval below behaves
        // the same way.
        assertEquals(5000L, settings.videoData!!.getPollingIntervalMillisec())
        assertEquals(SpoilerMode.CHAPTER_NOT_SPOILED, settings.behaviour!!.spoilerMode)
        // The chapters section is marked not enabled, so its model is absent even though it has a
        // display parameter.
        assertNull(settings.settingsChaptersModel)
        // The name is looked up in upper case while the XML writes it in mixed case, so the lookup
        // ignores case; toInt turns the Long literal 0xFF00FF00 into the negative Int that an ARGB
        // colour with full alpha has.
        assertEquals(0xFF00FF00.toInt(), settings.customColor.getColor("OVERLAYHIGHLIGHTFG", resolver))
        // False with a capital F still parses as false.
        assertFalse(settings.advertisement!!.isBackButton)
        assertEquals(5000L, settings.settingsAlertsModel.pollingInterval)
        // The comma list is split and each entry trimmed, so HLS, MP4 gives two clean names.
        assertEquals(listOf("HLS", "MP4"), settings.video.videoPlatformsPriority)
    }

    @Test(expected = ParseException::class)
    fun malformedSettingsAreRejected() {
        // The behaviour element is never closed, so the XML is not well formed and parse must
        // throw ParseException.
        SettingsParser(resolver, "<settings><behaviour></settings>").parse()
    }

    @Test
    fun parsesVideoDataSourcesAndDrm() {
        val video = VideoDataParser("""
            <video><videoId>42</videoId><title>Final round</title><assetState>1</assetState>
              <capabilities><score enabled="false"/></capabilities>
              <videoSources>
                <videoSource format="DASH" name="main"><uri> http://h/v.mpd </uri>
                  <drm><widevine><authType>token</authType><contentKeyData>k1</contentKeyData><licenseUrl>http://h/lic</licenseUrl></widevine></drm>
                </videoSource>
              </videoSources>
            </video>""").parse()
        assertEquals("42", video.videoId)
        // score is disabled explicitly; timeline is absent from capabilities and still comes out
        // true.
        assertFalse(video.capabilities.score)
        assertTrue(video.capabilities.timeline)
        val source = video.sources.single()
        assertEquals(Format.DASH, source.format)
        // The spaces around the URI are trimmed.
        assertEquals("http://h/v.mpd", source.uri)
        // The Widevine block becomes the source's preferred DRM, carrying its licence URL and key
        // data.
        assertEquals("http://h/lic", source.preferredDrm!!.licenseUrl)
        assertEquals("k1", source.preferredDrm!!.contentKeyData)
    }

    @Test
    fun parsesTrimInPastNoonAndANegativeSourceOffsetWithATenthOfASecond() {
        val video = VideoDataParser("""
            <video><videoId>42</videoId><trimIn>12:30:00</trimIn>
              <videoSources><videoSource format="HLS" name="main" offset="-00:00:01.5"><uri>http://h/v.m3u8</uri></videoSource></videoSources>
            </video>""").parse()
        // trimIn 12:30:00 gives 12 × 3600 + 30 × 60 = 45000, a count of seconds, with the hour
        // past twelve kept as 12.
        assertEquals(45000L, video.trimIn)
        // The offset keeps its sign and fraction: -1.5 s becomes -1500 ms.
        assertEquals(-1500L, video.sources.single().offset)
    }

    @Test
    fun resolvesPlaceholdersWithEncodingFlagAndFallback() {
        resolver.addParam("V.Title", "Round 1")
        // Keys match regardless of case; a plain placeholder is URL-encoded (the space becomes
        // %20), the n: prefix leaves it raw, text after the comma is the fallback, and a missing
        // key with no fallback gives undefined.
        assertEquals("t=Round%201&n=Round 1&x=none&u=undefined", resolver.resolve("t={v.title}&n={n:V.TITLE}&x={v.missing,none}&u={v.missing}"))
        // An empty value does not replace the stored one, so the title still resolves to Round 1.
        resolver.addParam("v.title", "")
        assertEquals("Round 1", resolver.resolve("{n:v.title}"))
    }

    @Test
    fun fallbackKeepsItsColonAndTheNextVideoDropsTheLastOnesFields() {
        // The fallback keeps its colon and is URL-encoded like a resolved value, so the colon and
        // slashes come out as %3A and %2F.
        assertEquals("http%3A%2F%2Fh%2Fx", resolver.resolve("{v.missing,http://h/x}"))
        fun video(category: String) = VideoDataParser("<video><videoId>42</videoId><title>Final</title><assetState>1</assetState>$category</video>").parse()
        resolver.loadParamsFromVideoData(video("<category1>golf</category1>"))
        assertEquals("golf", resolver.resolve("{n:v.category1,none}"))
        // Loading the next video clears fields set by the previous one, so category1 falls back to
        // none while v.id is set again from the new data.
        resolver.loadParamsFromVideoData(video(""))
        assertEquals("none|42", resolver.resolve("{n:v.category1,none}|{n:v.id}"))
    }
}
