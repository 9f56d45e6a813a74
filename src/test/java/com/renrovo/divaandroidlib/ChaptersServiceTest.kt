/*
 * Checks how the chapter list is built from timed play-by-play items: which items count as
 * chapters and how long each one runs. Item times are offsets from the video's start time code,
 * and the player duration marks the end of the last chapter.
 */
package com.renrovo.divaandroidlib

import com.renrovo.divaandroidlib.parsers.VideoDataParser
import com.renrovo.divaandroidlib.services.ChaptersService
import com.renrovo.divaandroidlib.services.PushEngine.PlayByPlay
import com.renrovo.divaandroidlib.services.PushEngine.PlayByPlayBodyChp
import com.renrovo.divaandroidlib.services.PushEngine.PlayByPlayItemType
import com.renrovo.divaandroidlib.utils.TimeAbsolute
import java.util.Date
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ChaptersServiceTest {

    @Test
    fun chaptersRunToTheNextValidChapterAndTheAssetEnd() {
        val service = ChaptersService()
        val video = VideoDataParser("<video><videoId>1</videoId><assetState>1</assetState><timeCodeIn>20200101100000000</timeCodeIn></video>").parse()
        val start = TimeAbsolute.parse(video.timeCodeInWithOffset)!!.time
        // Places each item the given number of milliseconds after the video's start, so the at
        // values read directly as positions in the asset.
        fun item(id: String, at: Long, type: PlayByPlayItemType, body: Any?) = PlayByPlay(id, Date(start + at), type, "", body)

        service.mediaPlayerDuration = 600000L
        service.videoData = video
        service.chapterItems = listOf(
                item("a", 0, PlayByPlayItemType.CHP, PlayByPlayBodyChp("Intro")),
                item("b", 10000, PlayByPlayItemType.PBP, null),
                item("c", 60000, PlayByPlayItemType.CHP, PlayByPlayBodyChp("Hole 1")),
                item("d", 90000, PlayByPlayItemType.CHP, PlayByPlayBodyChp("  ")))

        // Only chapter-typed items with a non-blank title are kept: the play-by-play item at 10 s
        // and the blank chapter at 90 s are dropped.
        assertEquals(listOf("Intro", "Hole 1"), service.chapters.map { it.title })
        // Intro runs from 0 to Hole 1 at 60000, giving 60000; Hole 1 has no valid chapter after
        // it, so it runs to the 600000 duration, giving 600000 - 60000 = 540000.
        assertEquals(listOf(60000L, 540000L), service.chapters.map { it.duration })
    }

    @Test
    fun anotherVideosDataKeepsItsChapters() {
        val service = ChaptersService()
        service.isFeatureEnabled = true
        fun video(id: String) = VideoDataParser("<video><videoId>$id</videoId><assetState>1</assetState><timeCodeIn>20200101100000000</timeCodeIn></video>").parse()
        val first = video("1")
        val start = TimeAbsolute.parse(first.timeCodeInWithOffset)!!.time

        service.mediaPlayerDuration = 600000L
        service.receiveVideoData(null, first)
        service.chapterItems = listOf(PlayByPlay("a", Date(start), PlayByPlayItemType.CHP, "", PlayByPlayBodyChp("Intro")))
        // Receiving a second video's data after the items were set does not clear them, so the
        // list still yields Intro.
        service.receiveVideoData(first, video("2"))

        assertEquals(listOf("Intro"), service.chapters.map { it.title })
    }
}
