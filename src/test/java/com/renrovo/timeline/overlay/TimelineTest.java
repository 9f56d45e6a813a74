package com.renrovo.timeline.overlay;

import android.view.View;

import com.renrovo.commons.ioc.IInjector;
import com.renrovo.core.interfaces.IActionItemStore;
import com.renrovo.diva.presentation.D3Player;
import com.renrovo.diva.presentation.Diva;
import com.renrovo.playback.interfaces.IDivaPlayerControl;
import com.renrovo.timeline.viewmodels.AggregateViewModel;
import com.renrovo.timeline.viewmodels.MarkersViewModel;

import kotlin.Pair;

import org.joda.time.Instant;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.renrovo.diva.presentation.D3Player.T0;

/**
 * The timeline of the playing video on a tablet: the markers of the push engine's events up to
 * the position (home team's and both teams'), the team score, the spoiler toggle that shows the
 * events still ahead, the seek buttons, and PLAY and PAUSE enabled by the player's state.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = D3Player.LaidOutSurfaceView.class, qualifiers = "sw600dp")
public class TimelineTest {
    private final D3Player host = new D3Player();

    @After
    public void stop() {
        host.stop();
    }

    /** The markers the row's drawable draws. */
    private static int drawn(MarkersViewModel row) {
        List<?> markers = ReflectionHelpers.getField(row.getDrawable(), "collection");
        return markers.size();
    }

    @Test
    public void markersScoreSpoilerAndSeekButtons() {
        Diva diva = host.play("video-1");
        IInjector injector = D3Player.injector(diva);
        AggregateViewModel timeline = injector.getInstance(IModuleTimelineViewModelsLocator.class).getViewModel();
        IDivaPlayerControl<Instant> player = D3Player.player(diva);
        player.seek(new Instant(T0 + 60000));

        // up to 1:00: the home team's eagle (0:40) and the birdie (0:30) for both; the score of 0:31
        assertTrue(D3Player.waitFor(() -> drawn(timeline.getHomeMarkers()) == 1 && drawn(timeline.getBothMarkers()) == 1));
        assertEquals(1, drawn(timeline.getBothMarkers()));
        assertEquals(1, D3Player.withText(diva.getWindow().getDecorView(), "USA").size());

        // the spoiler toggle shows the penalty of 1:30 too
        injector.getInstance(IActionItemStore.class).execute("timeline.spoiler");
        D3Player.idle(1000);
        assertTrue(injector.getInstance(IActionItemStore.class).get("timeline.spoiler").isRunning());
        assertEquals(2, drawn(timeline.getBothMarkers()));

        long before = player.getPlayerContext().getCurrentPosition().getMillis();
        D3Player.tap(D3Player.withText(diva.getWindow().getDecorView(), "+10s").get(0));
        D3Player.idle(1200);
        long after = player.getPlayerContext().getCurrentPosition().getMillis();
        assertTrue(after - before >= 10000 && after - before < 13000);

        // playing, PLAY is disabled and PAUSE enabled; paused, the other way round
        View play = D3Player.withText(diva.getWindow().getDecorView(), "Play").get(0), pause = D3Player.withText(diva.getWindow().getDecorView(), "Pause").get(0);
        assertTrue(!play.isEnabled() && pause.isEnabled());
        D3Player.tap(pause);
        assertTrue(D3Player.waitFor(() -> play.isEnabled() && !pause.isEnabled()));
    }

    @Test
    public void aPlayWithANullTypeGetsItsMarkerToo() {
        // a home team's play at 0:20 whose body has a null Type
        String path = "diva3/push/full/A1.en/Editorial_Full.json";
        host.backend.handle("/" + path, (exchange, body) -> new Pair<>(200, host.backend.document(path).replace("\n]}",
                ",{\"s\":\"e\",\"k\":\"b2\",\"t\":\"2020-01-01T10:00:20Z\",\"i\":{\"Id\":\"b2\",\"TimeCode\":\"2020-01-01T10:00:20Z\",\"Type\":\"pbp\","
                + "\"Body\":{\"Type\":null,\"Mode\":\"tsl\",\"Text\":\"Par save\",\"Priority\":1,\"Opponent\":\"a\"}}}\n]}")));
        Diva diva = host.play("video-1");
        AggregateViewModel timeline = D3Player.injector(diva).getInstance(IModuleTimelineViewModelsLocator.class).getViewModel();
        D3Player.player(diva).seek(new Instant(T0 + 60000));
        assertTrue(D3Player.waitFor(() -> drawn(timeline.getHomeMarkers()) == 2));
    }
}
