/*
 * Configures a video list with behaviour "videos360", opens its first video from the menu and
 * follows the started intent into a Diva360 activity. renderer walks the view tree depth-first for
 * the VrVideoView, whose listener is read by reflection to report the end of the video. playingId
 * reads the video id from the 360 activity's own settings, so comparing it before and after the
 * end shows the list's next entry taking over. Every asynchronous step is polled with
 * D3Player.waitFor.
 */
package com.renrovo.plugin360.vrlib.module;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.google.vr.sdk.widgets.video.VrVideoEventListener;
import com.google.vr.sdk.widgets.video.VrVideoView;
import com.renrovo.core.ExtraKeys;
import com.renrovo.diva.presentation.D3Player;
import com.renrovo.diva.presentation.Diva;
import com.renrovo.diva.presentation.Diva360;
import com.renrovo.overlay.menu.MenuViewModel;
import com.renrovo.playback.PlayerStatus;
import com.renrovo.settings.ISettingsProvider;
import com.renrovo.settings.VideoDataSettings;
import com.renrovo.videolist.viewmodels.VideoListViewModel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A "videos360" list of the playing video opens its video in Diva360, which plays it through the
 * 360 module on the renderer stand-in; when the video ends, the 360 list plays the next one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = D3Player.LaidOutSurfaceView.class, qualifiers = "sw600dp")
public class Video360Test {
    private final D3Player host = new D3Player();

    @After
    public void stop() {
        host.stop();
    }

    /**
     * Returns the first VrVideoView met depth-first, or null if the tree has none.
     */
    private static VrVideoView renderer(View view) {
        if (view instanceof VrVideoView)
            return (VrVideoView) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                VrVideoView found = renderer(((ViewGroup) view).getChildAt(i));
                if (found != null)
                    return found;
            }
        return null;
    }

    private static String playingId(Diva360 player) {
        // Reads the 360 activity's injector, not the first activity's, so it follows what Diva360
        // plays.
        return D3Player.injector(player).getInstance(ISettingsProvider.class).pull(VideoDataSettings.class).videoId;
    }

    @Test
    public void a360ListPlaysInDiva360AndPlaysOn() {
        host.extraSections = "<videolists><items><item><parameter name=\"feedUrl\" value=\"{{base}}/diva3/videolist/highlights.xml\"/><parameter name=\"feedFormat\" value=\"MRSS\"/>"
                + "<parameter name=\"behaviour\" value=\"videos360\"/><parameter name=\"wordTag\" value=\"diva_highlights\"/></item></items></videolists>";
        Diva diva = host.play("video-1");
        MenuViewModel menu = D3Player.overlayViewModel(diva, "overlaymenu.0");
        // The first menu entry opens the list overlay "overlay.videolist.0".
        menu.doClickMenuItem(menu.getMenuItems().get(0));
        // The feed downloads asynchronously; getVideos stays null until it arrives.
        assertTrue(D3Player.waitFor(() -> D3Player.<VideoListViewModel>overlayViewModel(diva, "overlay.videolist.0").getVideos() != null));
        VideoListViewModel list = D3Player.overlayViewModel(diva, "overlay.videolist.0");
        list.doOpenVideo(list.getVideos().get(0));

        Intent intent = shadowOf(diva).getNextStartedActivity();
        assertEquals(Diva360.class.getName(), intent.getComponent().getClassName());
        // The default false makes a missing extra fail the assertion.
        assertTrue(intent.getBooleanExtra(ExtraKeys.EXTRA_MODE_VIDEO360, false));
        Diva360 player360 = host.open(Diva360.class, intent);
        assertTrue(D3Player.waitFor(() -> D3Player.player(player360).getPlayerStatus() == PlayerStatus.Playing));
        // The list's first entry is video-2.
        assertEquals("video-2", playingId(player360));
        VrVideoView renderer = renderer(player360.getWindow().getDecorView());

        // the renderer reaches the end of the video
        ReflectionHelpers.<VrVideoEventListener>getField(renderer, "listener").onCompletion();
        // The next entry, video-3, must both be set and playing.
        assertTrue(D3Player.waitFor(() -> playingId(player360).equals("video-3") && D3Player.player(player360).getPlayerStatus() == PlayerStatus.Playing));
        // the 360 timeline shows, and a tap on its PAUSE reaches it
        D3Player.tap(D3Player.withText(player360.getWindow().getDecorView(), "Pause").get(0));
        assertTrue(D3Player.waitFor(() -> D3Player.player(player360).getPlayerStatus() == PlayerStatus.Paused));
    }
}
