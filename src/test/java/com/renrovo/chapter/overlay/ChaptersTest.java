/*
 * Plays a video through the D3Player host with an extra chapters section of type trimmed. It then
 * reaches the chapters overlay's view model and the player control through the Diva instance.
 * Picking the second chapter seeks to about 120000 ms past T0. Picking the first then narrows the
 * player's start and end positions to T0 and T0 plus 120000, the first chapter's span.
 */
package com.renrovo.chapter.overlay;

import com.renrovo.chapter.data.ChapterItem;
import com.renrovo.chapter.viewmodels.ChaptersViewModel;
import com.renrovo.diva.presentation.D3Player;
import com.renrovo.diva.presentation.Diva;
import com.renrovo.playback.interfaces.IDivaPlayerControl;

import org.joda.time.Instant;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.renrovo.diva.presentation.D3Player.T0;

/**
 * The chapters of the playing video, from the push engine's chapter entries: a pick jumps to the
 * chapter's start, and with trimmed chapters the timeline spans the picked chapter only.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = D3Player.LaidOutSurfaceView.class, qualifiers = "sw600dp")
public class ChaptersTest {
    private final D3Player host = new D3Player();

    @After
    public void stop() {
        host.stop();
    }

    @Test
    public void aPickJumpsToTheChapterAndTrimsTheTimeline() {
        // The trimmed type set here is what the start and end position checks at the end depend
        // on.
        host.extraSections = "<chapters><parameter name=\"type\" value=\"trimmed\"/></chapters>";
        Diva diva = host.play("video-1");
        IDivaPlayerControl<Instant> player = D3Player.player(diva);
        ChaptersViewModel chapters = D3Player.overlayViewModel(diva, "overlaychapters");
        // Chapter entries arrive asynchronously, so the wait covers both a null list and a partly
        // filled one before indexes 0 and 1 are read.
        assertTrue(D3Player.waitFor(() -> chapters.getItems() != null && chapters.getItems().size() == 2));
        ChapterItem hole1 = chapters.getItems().get(0);
        ChapterItem hole2 = chapters.getItems().get(1);
        assertEquals("Hole 1", hole1.getTitle());
        assertEquals("Par 3", hole2.getSubtitle());

        chapters.doClickItem(hole2);
        // Idling lets the seek take effect. The position check allows 2000 ms either way because
        // playback keeps moving after the seek.
        D3Player.idle(1500);
        assertEquals(T0 + 120000, player.getPlayerContext().getCurrentPosition().getMillis(), 2000);
        chapters.doClickItem(hole1);
        D3Player.idle(1500);
        assertEquals(hole1, chapters.getSelectedItem());
        // With trimming, the start and end positions bound the picked chapter: hole 1 runs from T0
        // up to where hole 2 began in the earlier seek.
        assertEquals(T0, player.getPlayerContext().getStartPosition().getMillis());
        assertEquals(T0 + 120000, player.getPlayerContext().getEndPosition().getMillis());
    }
}
