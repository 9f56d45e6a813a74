/*
 * Checks that the video data service reports an empty data URL at init and, given a response body,
 * picks the source to play from the platform priority list.
 */
package com.renrovo.divaandroidlib

import com.renrovo.divaandroidlib.models.settings.SettingsParameterModel
import com.renrovo.divaandroidlib.services.Format
import com.renrovo.divaandroidlib.services.VideoDataService
import com.renrovo.divaandroidlib.services.providers.StringResolverProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class VideoDataServiceTest {

    private val xml = """
        <video><videoId>7</videoId><title>Round 2</title><assetState>1</assetState>
          <videoSources>
            <videoSource format="DASH" name="DASH"><uri>http://h/v.mpd</uri></videoSource>
            <videoSource format="HLS" name="HLS"><uri>http://h/v.m3u8</uri></videoSource>
            <videoSource format="WMV" name="WMV"><uri>http://h/v.wmv</uri></videoSource>
          </videoSources>
        </video>"""

    @Test
    fun picksTheFirstPreferredSupportedSourceAndReportsAMissingUrl() {
        val service = VideoDataService(StringResolverProvider(RuntimeEnvironment.getApplication()))
        // The empty path is rejected at init, and the error is kept on the service, not thrown.
        service.init(SettingsParameterModel("videoDataPath", ""), 0, listOf("WMV", "HLS", "DASH"))
        assertEquals("url must be valorized", service.videoDataError!!.message)

        var changed = false
        service.videoDataChange.subscribe(this) { changed = true }
        // The body is parsed synchronously, so the change event has fired and the data is set when
        // the call returns.
        service.loadResponseContentSync(xml)
        assertTrue(changed)
        // WMV leads the priority list but HLS is chosen, so a format the player does not play is
        // skipped for the next one listed, and DASH is never reached.
        assertEquals(Format.HLS, service.videoData!!.preferredVideoSource.format)
        assertEquals("http://h/v.m3u8", service.videoData!!.preferredVideoSource.uri)
    }
}
