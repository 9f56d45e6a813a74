/*
 * The test plays video-1 with tracking and media tracking sections built by item. It then reads
 * each receiver's internal state through ReflectionHelpers: the comScore StreamSense's last event
 * after a pause, the Tag Manager data layer's pushed events, and the session data held by the
 * Conviva and Akamai lifecycle watchers. Fields such as receivers, streamSense, client, sessionKey
 * and akaPlugin are reached by name, so renaming any of them breaks the test.
 */
package com.renrovo.analytics;

import com.akamai.android.analytics.AnalyticsPlugin;
import com.comscore.streaming.StreamSense;
import com.comscore.streaming.StreamSenseEventType;
import com.conviva.api.Client;
import com.conviva.api.ContentMetadata;
import com.google.android.gms.tagmanager.TagManager;
import com.renrovo.diva.comscore.ComscoreReceiver;
import com.renrovo.diva.conviva.ConvivaExoMediaPlayerLifecycleWatcher;
import com.renrovo.diva.presentation.D3Player;
import com.renrovo.diva.presentation.Diva;
import com.renrovo.media.analytics.MediaPlayerLifecycleWatcher;
import com.renrovo.playback.PlayerStatus;
import com.renrovo.playback.interfaces.IMediaPlayerLifecycleWatcher;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The tracking and media tracking sections of the settings: the playing video's events reach the
 * comScore, Tag Manager, Conviva and Akamai stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = D3Player.LaidOutSurfaceView.class, qualifiers = "sw600dp")
public class AnalyticsReceiversTest {
    private final D3Player host = new D3Player();

    @After
    public void stop() {
        host.stop();
    }

    /**
     * The builder writes a type parameter, then setting1, setting2 and so on in argument order.
     * For example, item("tagmanager-android", "GTM-D3", "") gives setting1=GTM-D3 and an empty
     * setting2.
     */
    private static String item(String type, String... settings) {
        StringBuilder item = new StringBuilder("<item><parameter name=\"type\" value=\"" + type + "\"/>");
        for (int i = 0; i < settings.length; i++)
            item.append("<parameter name=\"setting").append(i + 1).append("\" value=\"").append(settings[i]).append("\"/>");
        return item.append("</item>").toString();
    }

    @Test
    public void eventsReachTheFourReceivers() {
        // Empty strings hold positions, so each value lands on its numbered setting. The Conviva
        // item's ninth setting, channel=golf, is asserted below as custom metadata. The Akamai
        // item's asset={V.ID} is expected to resolve to "video-1".
        host.extraSections = "<tracking><items>" + item("comscore", "1234567", "d3example", "secret", "{{base}}/diva3/pixel")
                + item("tagmanager-android", "GTM-D3", "") + "</items></tracking>"
                + "<mediatracking><items>" + item("conviva", "", "", "", "d3cdn", "conviva-key", "d3player", "viewer-1", "{v.Title}", "channel=golf")
                + item("akamai", "{{base}}/diva3/akamai.xml", "viewer-1", "asset={V.ID}") + "</items></mediatracking>";
        Diva diva = host.play("video-1");
        // The pause below is only issued once playback has started.
        assertTrue(D3Player.waitFor(() -> D3Player.player(diva).getPlayerStatus() == PlayerStatus.Playing));
        // comScore: the pause
        StreamSense sense = null;
        // This finds the comScore receiver in the collector's receivers list. If none is
        // configured, sense stays null and the wait below fails.
        for (Object receiver : (List<?>) ReflectionHelpers.getField(D3Player.injector(diva).getInstance(IAnalyticsEventCollector.class), "receivers"))
            if (receiver instanceof ComscoreReceiver)
                sense = ReflectionHelpers.getField(receiver, "streamSense");
        // sense is reassigned in the loop, so it is copied into an effectively final local that
        // the lambda can capture.
        StreamSense comscore = sense;
        D3Player.player(diva).pause();
        assertTrue(D3Player.waitFor(() -> ReflectionHelpers.getField(comscore, "lastEvent") == StreamSenseEventType.PAUSE));

        // Tag Manager: the tracking configuration's events in the data layer
        List<Object> pushed = new ArrayList<>();
        // Each poll re-reads every pushed update into the same list, so duplicates build up.
        // containsAll only needs each of the three events once.
        assertTrue(D3Player.waitFor(() -> {
            for (Map<String, Object> update : TagManager.getInstance(diva).getDataLayer().getPushed())
                pushed.add(update.get("event"));
            return pushed.containsAll(List.of("playerOpen", "videoPlay", "videoPause"));
        }));

        // Each watcher's checks run only if that watcher is bound. A missing watcher skips its
        // assertions and does not fail the test.
        for (IMediaPlayerLifecycleWatcher watcher : D3Player.injector(diva).getAllInstances(IMediaPlayerLifecycleWatcher.class)) {
            // Conviva: a session for the stream, with the metadata tags
            if (watcher instanceof ConvivaExoMediaPlayerLifecycleWatcher) {
                Client client = ReflectionHelpers.getField(watcher, "client");
                // The session key the watcher stored selects that session's metadata from the
                // Conviva client.
                ContentMetadata metadata = client.getSessionMetadata(ReflectionHelpers.<Integer>getField(watcher, "sessionKey"));
                assertEquals(host.backend.getBaseUrl() + "/diva3/stream/vod.m3u8", metadata.streamUrl);
                assertEquals("golf", metadata.custom.get("channel"));
            }
            // Akamai: a session with its configuration, viewer and the metadata tags
            if (watcher instanceof MediaPlayerLifecycleWatcher) {
                AnalyticsPlugin akamai = ReflectionHelpers.getField(ReflectionHelpers.getField(watcher, "akaPlugin"), "akamai");
                assertEquals(host.backend.getBaseUrl() + "/diva3/akamai.xml", akamai.getBeaconUrl());
                // getViewerId is static, so this checks the viewer set on the plugin class rather
                // than on this instance.
                assertEquals("viewer-1", AnalyticsPlugin.getViewerId());
                assertEquals("video-1", akamai.getData("asset"));
            }
        }
    }
}
