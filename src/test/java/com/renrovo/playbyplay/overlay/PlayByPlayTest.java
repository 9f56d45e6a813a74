package com.renrovo.playbyplay.overlay;


import com.renrovo.core.interfaces.IActionItemStore;
import com.renrovo.diva.presentation.D3Player;
import com.renrovo.diva.presentation.Diva;
import com.renrovo.core.interfaces.IPushEngineProxy;
import com.renrovo.models.DetailedPbp;

import org.joda.time.Instant;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The play-by-play of the playing video: the left menu's entry, and the commentary the list is
 * built from, the push engine's entries up to the position.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = D3Player.LaidOutSurfaceView.class, qualifiers = "sw600dp")
public class PlayByPlayTest {
    private static final long T0 = new Instant("2020-01-01T10:00:00Z").getMillis();
    private final D3Player host = new D3Player();

    @After
    public void stop() {
        host.stop();
    }

    @Test
    public void commentaryUpToThePosition() {
        Diva diva = host.play("video-1");
        D3Player.player(diva).seek(new Instant(T0 + 100000));
        D3Player.injector(diva).getInstance(IActionItemStore.class).execute("leftmenu.playbyplay");
        IPushEngineProxy proxy = D3Player.injector(diva).getInstance(IPushEngineProxy.class);
        D3Player.waitFor(() -> proxy.getCollection("pbpAndComType", DetailedPbp.class).iterator().hasNext());
        List<String> texts = new ArrayList<>();
        for (DetailedPbp entry : proxy.getCollection("pbpAndComType", DetailedPbp.class))
            texts.add(entry.body.Text);
        assertEquals(3, texts.size());
        assertTrue(texts.contains("Penalty stroke"));
    }
}
