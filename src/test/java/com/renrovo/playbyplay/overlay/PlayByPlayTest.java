/*
 * Opens the play-by-play overlay through the "leftmenu.playbyplay" action after a seek, then finds
 * its visible list in the view tree to check rows, size, taps and retries. Backend handlers set
 * before host.play add plays to the push engine's feed or make its configuration fail once. list
 * searches depth-first for the first ListView that is shown, so hidden lists are passed over. Each
 * test polls with D3Player.waitFor until the list has the expected row count before asserting.
 */
package com.renrovo.playbyplay.overlay;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.renrovo.core.ExtraKeys;
import com.renrovo.core.interfaces.IActionItemStore;
import com.renrovo.diva.presentation.D3Player;
import com.renrovo.diva.presentation.Diva;
import com.renrovo.diva.presentation.MulticamActivity;
import com.renrovo.multicam.interfaces.IModuleMulticamViewModelLocator;
import com.renrovo.playback.interfaces.IDivaPlayerControl;

import kotlin.Pair;

import org.joda.time.Instant;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.renrovo.diva.presentation.D3Player.T0;

/**
 * The play-by-play list of the playing video, opened from the left menu's entry: the push
 * engine's commentary up to the position, newest first; a tap on a row seeks to its time, a tap
 * on the camera button of a row with a multicam video opens the multicam screen on its cameras.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = D3Player.LaidOutSurfaceView.class, qualifiers = "sw600dp")
public class PlayByPlayTest {
    private final D3Player host = new D3Player();

    @After
    public void stop() {
        host.stop();
    }

    /**
     * Returns null until a shown ListView exists, which is why the waitFor lambdas check for null
     * before getCount.
     */
    private static ListView list(View view) {
        if (view instanceof ListView && view.isShown())
            return (ListView) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = list(((ViewGroup) view).getChildAt(i));
                if (found != null)
                    return found;
            }
        return null;
    }

    @Test
    public void rowsUpToThePositionAndATapSeeks() {
        Diva diva = host.play("video-1");
        IDivaPlayerControl<Instant> player = D3Player.player(diva);
        // Seeks to 1:40 before opening, so the list holds the plays up to that time.
        player.seek(new Instant(T0 + 100000));
        D3Player.injector(diva).getInstance(IActionItemStore.class).execute("leftmenu.playbyplay");
        View screen = diva.getWindow().getDecorView();
        assertTrue(D3Player.waitFor(() -> list(screen) != null && list(screen).getCount() == 3));
        ListView rows = list(screen);
        assertEquals(1, D3Player.withText(rows, "Penalty stroke").size());
        assertEquals(1, D3Player.withText(rows, "Eagle on the second hole").size());
        assertTrue(D3Player.belowTopBar(diva, "overlaypbp"));
        // 280 dp converted to pixels through the density, within 1 px; at density 2 that is 560
        // px.
        assertEquals(280 * diva.getResources().getDisplayMetrics().density, D3Player.overlay(diva, "overlaypbp").instanceView.getWidth(), 1);

        // Rows are newest first, so index 2 is the oldest of the three; its time is 0:30, reached
        // within one second.
        rows.performItemClick(rows.getChildAt(2), 2, 2);
        D3Player.idle(1200);
        assertEquals(T0 + 30000, player.getPlayerContext().getCurrentPosition().getMillis(), 1000);
    }

    @Test
    public void theCameraButtonOfARowOpensMulticam() {
        // The multicam list URL takes the row's camera reference in {cam.videoRef}.
        host.extraSections = "<multicam><parameter name=\"videoListURL\" value=\"{{base}}/diva3/multicam/{cam.videoRef}.xml\"/></multicam>";
        Diva diva = host.play("video-mc");
        D3Player.player(diva).seek(new Instant(T0 + 60000));
        D3Player.injector(diva).getInstance(IActionItemStore.class).execute("leftmenu.playbyplay");
        View screen = diva.getWindow().getDecorView();
        assertTrue(D3Player.waitFor(() -> list(screen) != null && D3Player.withText(list(screen), "Cam").size() == 1));
        D3Player.withText(list(screen), "Cam").get(0).performClick();

        // The camera button starts an activity; Robolectric records its intent, and host.open
        // launches it afterwards.
        Intent intent = shadowOf(diva).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals("match-1", intent.getStringExtra(ExtraKeys.EXTRA_VIDEOREFERENCES));
        MulticamActivity multicam = host.open(MulticamActivity.class, intent);
        // The multicam list arrives asynchronously, so it is polled before its two videos are
        // counted.
        assertTrue(D3Player.waitFor(() -> D3Player.injector(multicam).getInstance(IModuleMulticamViewModelLocator.class).getViewModel().getMulticamList() != null));
        assertEquals(2, D3Player.injector(multicam).getInstance(IModuleMulticamViewModelLocator.class).getViewModel().getMulticamList().getMulticamVideos().size());
    }

    @Test
    @Config(qualifiers = "w960dp-h600dp-land")
    public void aLongListLeavesTheTimelinesSettingsButtonFree() {
        // a round's worth of plays: the list grows down to the timeline, whose Settings button stays tappable
        StringBuilder plays = new StringBuilder();
        // Thirty plays, i from 10 to 39; %1$d reuses i in the id, key, times and text.
        for (int i = 10; i < 40; i++)
            plays.append(String.format(",{\"s\":\"e\",\"k\":\"x%1$d\",\"t\":\"2020-01-01T10:00:%1$dZ\",\"i\":{\"Id\":\"x%1$d\",\"TimeCode\":\"2020-01-01T10:00:%1$dZ\","
                    + "\"Type\":\"pbp\",\"Body\":{\"Type\":\"goal\",\"Mode\":\"tsl\",\"Text\":\"Play %1$d\",\"Priority\":1}}}", i));
        String path = "diva3/push/full/A1.en/Editorial_Full.json";
        // Inserts before the closing "\n]}" so the plays, each with a leading comma, join the
        // feed's existing array.
        host.backend.handle("/" + path, (exchange, body) -> new Pair<>(200, host.backend.document(path).replace("\n]}", plays + "\n]}")));
        Diva diva = host.play("video-1");
        D3Player.player(diva).seek(new Instant(T0 + 100000));
        D3Player.injector(diva).getInstance(IActionItemStore.class).execute("leftmenu.playbyplay");
        View screen = diva.getWindow().getDecorView();
        // The three original rows plus all thirty added ones.
        assertTrue(D3Player.waitFor(() -> list(screen) != null && list(screen).getCount() == 33));
        D3Player.idle(500);
        D3Player.tap(D3Player.withText(screen, "Settings").get(0));
        // The Audio label of the settings panel shows only if the tap reached the Settings button
        // rather than the list.
        assertTrue(D3Player.waitFor(() -> D3Player.withText(screen, "Audio").size() == 1));
    }

    @Test
    public void aFailedPushConfigDownloadIsTriedAgain() {
        // the push engine's configuration answers 500 once, then as usual
        String path = "diva3/push/config.json";
        // A one-element array lets the lambda change the count.
        int[] calls = {0};
        // The post-increment compares before counting, so only the first request gets 500.
        host.backend.handle("/" + path, (exchange, body) -> calls[0]++ == 0 ? new Pair<>(500, "") : new Pair<>(200, host.backend.document(path)));
        Diva diva = host.play("video-1");
        D3Player.player(diva).seek(new Instant(T0 + 100000));
        D3Player.injector(diva).getInstance(IActionItemStore.class).execute("leftmenu.playbyplay");
        View screen = diva.getWindow().getDecorView();
        assertTrue(D3Player.waitFor(() -> list(screen) != null && list(screen).getCount() == 3));
        // More than one request shows the failed download was tried again.
        assertTrue(calls[0] > 1);
    }
}
