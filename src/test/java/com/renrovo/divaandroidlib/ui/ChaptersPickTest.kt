package com.renrovo.divaandroidlib.ui

import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.renrovo.divaandroidlib.R
import com.renrovo.divaandroidlib.services.State
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Job: the chapters of a playing video (from the push engine) are listed, and picking one seeks to it. */
@RunWith(RobolectricTestRunner::class)
class ChaptersPickTest : PlayerHarness.BackendTest() {
    @Test
    fun pickingTheSecondChapterSeeksToItsStart() {
        val fragment = PlayerHarness.open(backend, "diva/chapters/settings.xml", "7")
        val activity = fragment.activity!!
        val engine = fragment.engine!!
        idleUntil(100) { engine.mediaPlayerService.state == State.PLAYING && engine.chaptersService.chapters.size == 2 }
        assertEquals(listOf("Hole 1", "Hole 2"), engine.chaptersService.chapters.map { it.title })

        // The user opens the chapter list from the controls and taps the second chapter.
        activity.findViewById<View>(R.id.chapters_button).performClick()
        val list = activity.findViewById<RecyclerView>(R.id.chapter_view_recycler)
        idleUntil(100) { list.childCount == 2 }
        val second = (0 until list.childCount).map { list.getChildAt(it) }
                .first { it.findViewById<TextView>(R.id.chapter_title).text == "Hole 2" }
        second.findViewById<View>(R.id.chapter_wrapper).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))

        assertEquals("Hole 2", engine.chaptersService.currentChapter?.title)
        // "Hole 2" starts 60 s into the video.
        val position = engine.mediaPlayerService.currentTime
        assertTrue("position $position", position in 60000L..62000L)
    }

    @Test
    fun aDisposedChapterRowNoLongerFollowsRotations() {
        val fragment = PlayerHarness.open(backend, "diva/chapters/settings.xml", "7")
        val activity = fragment.activity!!
        val engine = fragment.engine!!
        idleUntil(100) { engine.mediaPlayerService.state == State.PLAYING && engine.chaptersService.chapters.size == 2 }
        activity.findViewById<View>(R.id.chapters_button).performClick()
        val list = activity.findViewById<RecyclerView>(R.id.chapter_view_recycler)
        idleUntil(100) { list.childCount == 2 }
        val row = list.getChildAt(0) as ChapterElementView
        val padding = row.paddingLeft

        // The row is disposed (as the player's views are when it leaves its container), then the device turns.
        row.disposeComponents()
        RuntimeEnvironment.setQualifiers("+land")
        activity.onConfigurationChanged(fragment.resources.configuration)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(padding, row.paddingLeft)
    }
}
