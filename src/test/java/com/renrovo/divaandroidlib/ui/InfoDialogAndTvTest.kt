/*
 * The first test taps the first child of the header area nine times and expects no dialog, then a
 * tenth tap must show the info dialog with the library versions. The second switches the UI mode
 * to television and opens video 46 from the tracks settings. It checks the TV layout, the focus,
 * the hidden back and close buttons and the audio list's focus ends. It then sends a back key-up
 * and expects one exit, and finally sets the mode back to normal.
 */
package com.renrovo.divaandroidlib.ui

import android.app.UiModeManager
import android.content.Context
import android.content.res.Configuration
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import com.renrovo.divaandroidlib.R
import com.renrovo.divaandroidlib.services.State
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog

/** Job: the library info dialog (ten fast taps on the header) and the player on a TV (D-pad focus). */
@RunWith(RobolectricTestRunner::class)
class InfoDialogAndTvTest : PlayerHarness.BackendTest() {
    @Test
    fun tenFastTapsOnTheHeaderShowTheLibraryInfo() {
        val fragment = PlayerHarness.open(backend)
        idleUntil { fragment.engine!!.mediaPlayerService.state == State.PLAYING }
        // Clicks target the container's first child, not the container.
        val tapArea = fragment.view!!.findViewById<ViewGroup>(R.id.header_easter_egg).getChildAt(0)
        // Nine back-to-back taps must leave no dialog at all, so the threshold is exactly the
        // tenth.
        repeat(9) { tapArea.performClick() }
        assertNull(ShadowAlertDialog.getLatestAlertDialog())

        tapArea.performClick()
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertTrue(dialog.isShowing)
        assertEquals("Library info", shadowOf(dialog).title.toString())
        val message = shadowOf(dialog).message.toString()
        // The library version must open the message, and the player version may appear anywhere in
        // it.
        assertTrue(message, message.startsWith("Diva: 4.9.5") && "DivaExoplayer: 2.10.8.2" in message)
    }

    @Test
    @Config(qualifiers = "television")
    fun onATvThePlayerKeepsTheRemotesFocusAndItsBackKeyLeaves() {
        val modes = RuntimeEnvironment.getApplication().getSystemService(Context.UI_MODE_SERVICE) as UiModeManager
        // Besides the television qualifier, the UiModeManager shadow is set, so code asking the
        // mode service also sees a TV.
        shadowOf(modes).setCurrentModeType(Configuration.UI_MODE_TYPE_TELEVISION)
        val listener = PlayerHarness.Listener()
        val fragment = PlayerHarness.open(backend, "diva/core/tracks.xml", "46", listener = listener)
        val engine = fragment.engine!!
        idleUntil { engine.mediaPlayerService.state == State.PLAYING }
        val root = fragment.view!!
        // The TV layout (no side panel), focused for the remote; no on-screen back or close buttons.
        assertNull(root.findViewById(R.id.additionalInfo))
        // The fragment root itself, not a child, holds focus, so remote keys reach it.
        assertSame(root, root.findFocus())
        assertEquals(View.GONE, root.findViewById<View>(R.id.back_button).visibility)
        assertEquals(View.GONE, root.findViewById<View>(R.id.settings_header_close_container).visibility)
        // The settings list keeps the D-pad focus at its ends.
        val audio = root.findViewById<ListView>(R.id.settings_audio_list)
        val rows = (0 until audio.adapter.count).map { audio.adapter.getView(it, null, audio) }
        assertEquals(2, rows.size)
        // Each end row points its focus move at itself, so the D-pad cannot leave the list: up on
        // row 0 and down on row 1, the last of two rows.
        assertEquals(rows[0].id, rows[0].nextFocusUpId)
        assertEquals(rows[1].id, rows[1].nextFocusDownId)

        // Only a key-up is sent, through dispatchKeyEventPreIme, so the player must react to the
        // release before an input method sees it.
        root.dispatchKeyEventPreIme(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        assertEquals(1, listener.exits)
        // Setting the mode back keeps later code in the same process from seeing a TV.
        shadowOf(modes).setCurrentModeType(Configuration.UI_MODE_TYPE_NORMAL)
    }
}
