package com.renrovo.divaandroidlib.ui

import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import com.renrovo.divaandroidlib.R
import com.renrovo.divaandroidlib.services.State
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Job: the push engine's play-by-play (configuration, then the full file each time the sentinel's p
 * changes) feeds the enhanced timeline in landscape and the commentary tab in portrait, and both follow
 * the files as they change.
 */
@RunWith(RobolectricTestRunner::class)
class EnhancedTimelineTest : PlayerHarness.BackendTest() {
    private val push = "/diva/timeline/push"

    /** The push engine publishes a new full file: the sentinel's p moves to 2. */
    private fun publishSecondPlay() {
        backend.handle("$push/sentinel/match/PlayByPlay_Sentinel.json") { _, _ -> 200 to """{"p":2,"s":1,"g":"2"}""" }
        backend.handle("$push/full/match/PlayByPlay_Full.json") { _, _ ->
            200 to backend.document("$push/full/match/PlayByPlay_Full.json")!!.replace("\n]}",
                    ",\n{\"i\":{\"Id\":\"p2\",\"TimeCode\":\"2020-01-01T10:00:05Z\",\"Type\":\"pbp\",\"Body\":{\"text\":\"Eagle on the second\",\"gameTime\":\"0:05\",\"mode\":\"TL\",\"type\":\"eagle\"}}}\n]}")
        }
    }

    private fun texts(list: ListView, id: Int) = (0 until list.adapter.count).map {
        list.adapter.getView(it, null, list).findViewById<TextView>(id).text.toString()
    }

    @Test
    @Config(qualifiers = "land")
    fun timelineIconsOpenThePlayByPlayAndFollowTheFullFile() {
        val fragment = PlayerHarness.open(backend, "diva/timeline/settings.xml", "8")
        val activity = fragment.activity!!
        val engine = fragment.engine!!
        idleUntil { engine.mediaPlayerService.state == State.PLAYING && engine.pushService.timelineItems.size == 1 }

        val timeline = activity.findViewById<EnhancedTimelineView>(R.id.enhanced_timeline_view_opponentA)
        val icons = timeline.findViewById<ViewGroup>(R.id.et_events_container)
        idleUntil { icons.childCount == 1 }
        assertEquals(View.VISIBLE, timeline.visibility)

        // The user taps the icon: the play-by-play list opens on it.
        icons.getChildAt(0).performClick()
        val details = activity.findViewById<EnhancedTimelineDetailsView>(R.id.enhanced_timeline_detail)
        val list = details.findViewById<ListView>(R.id.etd_list)
        idleUntil { engine.uiService.enhancedTimelineDetailsVisibility && list.adapter?.count == 1 }
        assertEquals(listOf("Birdie on the first"), texts(list, R.id.etdr_content))

        // The files change: the timeline and the open list follow.
        publishSecondPlay()
        idleUntil { icons.childCount == 2 && list.adapter?.count == 2 }
        assertEquals(listOf("Birdie on the first", "Eagle on the second"), texts(list, R.id.etdr_content))

        // Picking the eagle (5 s in) seeks there and closes the list.
        val row = list.adapter.getView(1, null, list)
        row.findViewById<View>(R.id.etdr_content_container).performClick()
        idleUntil { !engine.uiService.enhancedTimelineDetailsVisibility }
        val position = engine.mediaPlayerService.currentTime
        assertTrue("position $position", position in 5000L..7000L)

        // The birdie's icon, tapped again, opens the list again.
        (0 until icons.childCount).map { icons.getChildAt(it) as EnhancedTimelineItemView }.first { it.playByPlay?.id == "p1" }.performClick()
        idleUntil { engine.uiService.enhancedTimelineDetailsVisibility }
        assertTrue(engine.uiService.enhancedTimelineDetailsVisibility)
    }

    @Test
    fun commentaryTabListsTheCommentaryAndFollowsTheFullFile() {
        val fragment = PlayerHarness.open(backend, "diva/timeline/settings.xml", "8")
        val activity = fragment.activity!!
        val engine = fragment.engine!!
        idleUntil { engine.pushService.commentaryItems.size == 2 }

        // Newest first: the commentary line and the birdie (whose mode puts it on both).
        val list = activity.findViewById<ListView>(R.id.commentary_list)
        idleUntil { list.adapter?.count == 2 }
        assertEquals(listOf("Wind picks up", "Birdie on the first"), texts(list, R.id.description))
        // The commentary's time is fitted to the row's width at a readable size, not the 2px floor.
        val row = list.adapter.getView(0, null, list)
        row.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED)
        val time = row.findViewById<TextView>(R.id.time)
        assertEquals("0:30", time.text.toString())
        assertTrue(time.textSize > 10f)

        publishSecondPlay()
        idleUntil { list.adapter?.count == 3 }
        assertEquals(listOf("Wind picks up", "Birdie on the first", "Eagle on the second"), texts(list, R.id.description))
    }
}
