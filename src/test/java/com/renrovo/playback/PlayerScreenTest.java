/*
 * Drives a full player activity through the shared D3Player harness and checks what it resolves
 * from the configuration and how playback reacts. Each test starts a video by id with host.play,
 * then reaches the activity's services through its injector: settings, vocabulary, the latest
 * VideoData, the player control and the analytics collector. Asynchronous work is given time with
 * D3Player.idle or polled with D3Player.waitFor before each assertion. Backend handlers and
 * extraSections are set before play so the documents the player downloads can be changed.
 * Positions are millisecond offsets from T0.
 */
package com.renrovo.playback;

import com.renrovo.analytics.AnalyticsPayload;
import com.renrovo.analytics.IAnalyticsEventCollector;
import com.renrovo.analytics.IAnalyticsEventReceiver;
import com.renrovo.commons.interactive.VideoData;
import com.renrovo.commons.ioc.IInjector;
import com.renrovo.commons.ioc.TN;
import com.renrovo.commons.reactive.IObservable;
import com.renrovo.core.interfaces.IVideoDatasProvider;
import com.renrovo.diva.presentation.D3Player;
import com.renrovo.diva.presentation.Diva;
import com.renrovo.playback.interfaces.IDivaPlayerControl;
import com.renrovo.settings.ISettingsProvider;
import com.renrovo.settings.VideoDataSettings;
import com.renrovo.vocabulary.interfaces.IVocabulary;

import org.joda.time.Instant;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import kotlin.Pair;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.renrovo.diva.presentation.D3Player.T0;

/**
 * The player screen of the example: the configuration's settings, the vocabulary, the video data
 * polled from the stand-in backend, and playback through the ExoPlayer 1 stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = D3Player.LaidOutSurfaceView.class)
public class PlayerScreenTest {
    /**
     * JUnit makes a new instance for each test method, so each test gets its own harness and its
     * backend changes do not carry over.
     */
    private final D3Player host = new D3Player();

    @After
    public void stop() {
        // Runs after every test, passed or failed, so no player keeps running into the next one.
        host.stop();
    }

    @Test
    public void vodVideoPlaysPausesAndSeeks() {
        Diva diva = host.play("video-1");
        IInjector injector = D3Player.injector(diva);

        // The URL keeps its {V.ID} placeholder; the id is held apart in videoId.
        VideoDataSettings settings = injector.getInstance(ISettingsProvider.class).pull(VideoDataSettings.class);
        assertEquals(host.backend.getBaseUrl() + "/diva3/video/{V.ID}.xml", settings.url);
        assertEquals("video-1", settings.videoId);
        assertEquals("LIVE", injector.getInstance(IVocabulary.class).getWord("Diva_Live"));
        // A key with no word comes back wrapped in braces: "missing" gives "{missing}".
        assertEquals("{missing}", injector.getInstance(IVocabulary.class).getWord("missing"));
        // The anonymous TN subclass carries the full generic type, so the injector can find the
        // IObservable of VideoData among other observables.
        VideoData vd = D3Player.latest(injector.getInstance(new TN<IObservable<VideoData>>() {}));
        assertEquals("Final round", vd.title);
        assertEquals(2, vd.audioTracks.audioTrack.size());

        IDivaPlayerControl<Instant> player = D3Player.player(diva);
        assertFalse(player.isLive());
        assertEquals(PlayerStatus.Playing, player.getPlayerStatus());
        // The end lies 180000 ms after T0, so video-1 is three minutes long.
        assertEquals(T0 + 180000, player.getPlayerContext().getEndPosition().getMillis());
        player.pause();
        D3Player.idle(300);
        assertEquals(PlayerStatus.Paused, player.getPlayerStatus());
        // While paused, a seek to 0:30 should land exactly there, since the position does not move
        // on during the 1200 ms idle.
        player.seek(new Instant(T0 + 30000));
        D3Player.idle(1200);
        assertEquals(T0 + 30000, player.getPlayerContext().getCurrentPosition().getMillis());
        player.play();
        D3Player.idle(300);
        assertEquals(PlayerStatus.Playing, player.getPlayerStatus());
    }

    @Test
    public void liveVideoStartsAtTheLiveEdge() {
        IDivaPlayerControl<Instant> player = D3Player.player(host.play("live-1"));

        assertTrue(player.isLive());
        // The live video starts at its edge, at least two minutes past T0.
        assertTrue(D3Player.waitFor(() -> player.getPlayerContext().getCurrentPosition().getMillis() >= T0 + 120000));
        player.seek(new Instant(T0 + 30000));
        D3Player.idle(1200);
        // The position must stay below 1:00 after the seek to 0:30, showing it did not jump back
        // to the edge.
        assertTrue(player.getPlayerContext().getCurrentPosition().getMillis() < T0 + 60000);
        player.playLive();
        D3Player.idle(1200);
        assertTrue(player.getPlayerContext().getCurrentPosition().getMillis() >= T0 + 120000);
    }

    @Test
    public void anUnreadableTokenWindowGivesTheDefault45Seconds() {
        // The window value is not a number, and with the time service off the local clock readings
        // taken around play bound the token's times.
        host.extraSections = "<stream><parameter name=\"tokenisation\" value=\"akamai-v1\"/><parameter name=\"sharedSecret\" value=\"s3cr3t\"/>"
                + "<parameter name=\"window\" value=\"soon\"/><parameter name=\"useTimeService\" value=\"false\"/></stream>";
        long before = System.currentTimeMillis() / 1000;
        Diva diva = host.play("video-1");
        long after = System.currentTimeMillis() / 1000;
        VideoData vd = D3Player.latest(D3Player.injector(diva).getInstance(new TN<IObservable<VideoData>>() {}));

        // the token starts a third of the window back and expires at its end
        long expiry = Long.parseLong(vd.videosource.replaceAll(".*[?&]auth=(\\d+)_.*", "$1"));
        // With the 45-second default, the token starts 15 s back, so expiry = now - 15 + 45 = now
        // + 30; it must fall between before + 30 and after + 30. The source URL is the failure
        // message.
        assertTrue(vd.videosource, expiry >= before + 30 && expiry <= after + 30);
    }

    @Test
    public void aNewSourceTracksItsOwnMilestones() {
        Diva diva = host.play("video-1");
        // A copy-on-write list lets track append while the waitFor lambdas read it, even if they
        // run on different threads.
        List<String> events = new CopyOnWriteArrayList<>();
        D3Player.injector(diva).getInstance(IAnalyticsEventCollector.class).registerReceiver(new IAnalyticsEventReceiver() {
            @Override public void startSession() {}
            @Override public void stopSession() {}
            @Override public void isFinished() {}
            @Override public void track(AnalyticsPayload payload) { events.add(payload.getAnalyticsEvent().getType()); }
        });
        // 100 s of a 180 s video is about 56 %, past the halfway milestone.
        D3Player.player(diva).seek(new Instant(T0 + 100000));
        assertTrue(D3Player.waitFor(() -> events.contains("milestone50")));

        // the video data now names another source: its milestones are tracked from its own start
        host.backend.handle("/diva3/video/video-1.xml", (exchange, body) -> new Pair<>(200, host.backend.document("diva3/video/video-2.xml").replace("vod.m3u8", "vod.m3u8?b")));
        D3Player.injector(diva).getInstance(IVideoDatasProvider.class).restartDownloadVideoData();
        assertTrue(D3Player.waitFor(() -> events.contains("video_close")));
        // lastIndexOf rather than indexOf ensures this milestone25 was tracked after the first
        // source closed, not earlier.
        assertTrue(D3Player.waitFor(() -> events.lastIndexOf("milestone25") > events.indexOf("video_close")));
    }
}
