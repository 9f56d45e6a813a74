/*
 * Runs the HTML overlay commands through the interpreter of a video played by the D3Player test
 * host, then checks what each one did. An absolute seek moves the player's position, and a link
 * starts a page view. A video link starts the modal player with the other video's id. The parser
 * keeps the milliseconds of a seek time.
 */
package com.renrovo.overlay.html;

import android.content.Intent;

import com.renrovo.core.ExtraKeys;
import com.renrovo.diva.presentation.D3Player;
import com.renrovo.diva.presentation.Diva;
import com.renrovo.diva.presentation.ModalDiva;
import com.renrovo.overlays.data.HtmlCommand;

import org.joda.time.Instant;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The commands an HTML overlay of the playing video sends, run by the player's command
 * interpreter: an absolute seek, a link to a page, and a link to another video in a modal player.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = D3Player.LaidOutSurfaceView.class)
public class HtmlCommandsTest {
    private final D3Player host = new D3Player();

    /**
     * Each test stops its host afterwards, so one player never outlives its test.
     */
    @After
    public void stop() {
        host.stop();
    }

    @Test
    public void seekLinkAndVideoLinkCommands() {
        Diva diva = host.play("video-1");
        IHtmlCommandInterpreter interpreter = D3Player.injector(diva).getInstance(IHtmlCommandInterpreter.class);

        // The command text is the second argument; the first is left empty here.
        interpreter.doCommands("", "video_seek_abs('2020-01-01T10:01:30')");
        // Lets 1.2 s of player time pass so the seek has landed before the position is read.
        D3Player.idle(1200);
        long position = D3Player.player(diva).getPlayerContext().getCurrentPosition().getMillis();
        // The command's time has no zone, yet the test expects it to land within 2 s of the same
        // time read as UTC.
        assertEquals(new Instant("2020-01-01T10:01:30Z").getMillis(), position, 2000);

        interpreter.doCommands("", "link('http://example.org/{V.ID}')");
        D3Player.idle(100);
        Intent page = shadowOf(diva).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("http://example.org/video-1", page.getDataString());
        // No idle follows: the check below expects the modal player's start to be recorded by the
        // time doCommands returns.
        interpreter.doCommands("", "video_link('video-2','modal')");
        Intent modal = shadowOf(diva).getNextStartedActivity();
        assertEquals(ModalDiva.class.getName(), modal.getComponent().getClassName());
        assertEquals("video-2", modal.getStringExtra(ExtraKeys.EXTRA_VIDEOID));
    }

    @Test
    public void anAbsoluteSeekKeepsItsMilliseconds() {
        // parse returns a result whose command field holds the parsed HtmlCommand.
        HtmlCommand command = new HtmlCommandSeekAbsParser().parse("video_seek_abs('2020-01-01T10:01:30.250')").command;
        // Instant equality is exact to the millisecond, so a lost .250 would fail here.
        assertEquals(new Instant("2020-01-01T10:01:30.250Z"), command.seekPosition);
    }
}
