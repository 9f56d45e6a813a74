package com.renrovo.timeline.overlay;

import com.renrovo.commons.ioc.IInjector;
import com.renrovo.core.interfaces.IActionItemStore;
import com.renrovo.diva.presentation.D3Player;
import com.renrovo.diva.presentation.Diva;
import com.renrovo.playback.interfaces.IDivaPlayerControl;
import com.renrovo.timeline.viewmodels.AggregateViewModel;

import org.joda.time.Instant;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;


import static org.junit.Assert.assertTrue;

/**
 * The timeline of the playing video on a tablet: the spoiler toggle and the seek buttons.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = D3Player.LaidOutSurfaceView.class, qualifiers = "sw600dp")
public class TimelineTest {
    private static final long T0 = new Instant("2020-01-01T10:00:00Z").getMillis();
    private final D3Player host = new D3Player();

    @After
    public void stop() {
        host.stop();
    }

    @Test
    public void spoilerToggleAndSeekButtons() {
        Diva diva = host.play("video-1");
        IInjector injector = D3Player.injector(diva);
        AggregateViewModel timeline = injector.getInstance(IModuleTimelineViewModelsLocator.class).getViewModel();
        IDivaPlayerControl<?> player = D3Player.player(diva);
        D3Player.player(diva).seek(new Instant(T0 + 60000));
        D3Player.idle(1200);

        injector.getInstance(IActionItemStore.class).execute("timeline.spoiler");
        D3Player.idle(500);
        assertTrue(injector.getInstance(IActionItemStore.class).get("timeline.spoiler").isRunning());

        long before = D3Player.player(diva).getPlayerContext().getCurrentPosition().getMillis();
        D3Player.withText(diva.getWindow().getDecorView(), "+10s").get(0).performClick();
        D3Player.idle(1200);
        long after = D3Player.player(diva).getPlayerContext().getCurrentPosition().getMillis();
        assertTrue(after - before >= 10000 && after - before < 13000);
    }
}
