package com.renrovo.chromecast;

import android.support.v7.app.MediaRouteChooserDialog;
import android.support.v7.media.MediaRouter;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.cast.CastMediaControlIntent;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.RemoteMediaPlayer;
import com.renrovo.core.OverlayInfo;
import com.renrovo.core.interfaces.IOverlayManager;
import com.renrovo.core.interfaces.IScreenManager;
import com.renrovo.diva.presentation.D3Player;
import com.renrovo.diva.presentation.Diva;
import com.renrovo.playback.PlayerStatus;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import renrovo.diva.android.presentation.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.renrovo.diva.presentation.D3Player.shown;

/**
 * A cast device (the stand-in) coming on the network while the video plays brings up the cast
 * button with the video's controls; tapping it and picking the device hands the video to it (the
 * stream loaded at the position, the local player stopped) under the cast overlay, whose pause reaches the device; going back to the
 * phone's route plays the video here again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = D3Player.LaidOutSurfaceView.class, qualifiers = "sw600dp")
public class ChromecastTest {
    private final D3Player host = new D3Player();
    
    private final MediaRouter router = MediaRouter.getInstance(RuntimeEnvironment.getApplication());
    private final MediaRouter.RouteInfo livingRoom = new MediaRouter.RouteInfo("tv-1", "Living room", CastMediaControlIntent.categoryForCast("D3RECEIVER"));

    @After
    public void stop() {
        router.removeRoute(livingRoom);
        host.stop();
    }

    private static void tap(View screen) {
        int x = screen.getWidth() / 2, y = screen.getHeight() / 2;
        screen.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        D3Player.idle(400);
    }

    @Test
    public void castToTheDeviceAndBack() {
        host.extraSections = "<chromecast><parameter name=\"appID\" value=\"D3RECEIVER\"/><parameter name=\"videoSourceTags\" value=\"HLS\"/></chromecast>";
        Diva diva = host.play("video-1");
        // the video plays under its controls; no cast device on the network: no cast button
        assertTrue(D3Player.waitFor(() -> D3Player.player(diva).getPlayerStatus() == PlayerStatus.Playing
                && shown(diva, "title.overlay") && shown(diva, "timeline.overlay.main")));
        assertFalse(shown(diva, ModuleChromecast.button_name));

        // a cast device comes on the network: the cast button shows with the controls, and two taps
        // on the video hide it with them and show it again
        router.addRoute(livingRoom);
        assertTrue(D3Player.waitFor(() -> shown(diva, ModuleChromecast.button_name)));
        View screen = ReflectionHelpers.getField(D3Player.injector(diva).getInstance(IScreenManager.class), "root");
        tap(screen);
        assertFalse(shown(diva, "title.overlay"));
        assertFalse(shown(diva, ModuleChromecast.button_name));
        tap(screen);
        assertTrue(shown(diva, "title.overlay"));
        assertTrue(shown(diva, ModuleChromecast.button_name));

        // the user taps the cast button and picks the device in the route chooser
        View button = null;
        for (OverlayInfo overlay : D3Player.injector(diva).getInstance(IOverlayManager.class).list())
            if (overlay.name.equals(ModuleChromecast.button_name))
                button = overlay.instanceView.findViewById(R.id.media_route_button);
        button.performClick();
        assertTrue(D3Player.waitFor(() -> ShadowDialog.getLatestDialog() instanceof MediaRouteChooserDialog && ShadowDialog.getLatestDialog().isShowing()));
        D3Player.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Living room").get(0).performClick();
        IChromecastManager manager = D3Player.injector(diva).getInstance(IChromecastManager.class);
        assertTrue(D3Player.waitFor(() -> shown(diva, ModuleChromecast.overlay_name)));
        assertTrue(manager.isChromecastModeActive());
        RemoteMediaPlayer device = ReflectionHelpers.getField(manager, "remoteMediaPlayer");
        assertTrue(D3Player.waitFor(() -> device.getMediaInfo() != null));
        MediaInfo media = device.getMediaInfo();
        assertEquals(host.backend.getBaseUrl() + "/diva3/stream/vod.m3u8", media.getContentId());
        assertEquals("application/x-mpegurl", media.getContentType());
        assertEquals("Final round", media.getMetadata().getString(MediaMetadata.KEY_TITLE));
        assertTrue(device.getApproximateStreamPosition() > 0);
        assertEquals(MediaStatus.PLAYER_STATE_PLAYING, device.getMediaStatus().getPlayerState());
        assertEquals(PlayerStatus.PlaybackStopped, D3Player.player(diva).getPlayerStatus());

        // the cast overlay's pause reaches the device
        AggregateChromecastViewModel castControls = D3Player.overlayViewModel(diva, ModuleChromecast.overlay_name);
        castControls.getChromecastMode().doClickPause();
        assertEquals(MediaStatus.PLAYER_STATE_PAUSED, device.getMediaStatus().getPlayerState());

        // the device leaves
        router.selectRoute(router.getDefaultRoute());
        assertTrue(D3Player.waitFor(() -> !shown(diva, ModuleChromecast.overlay_name)));
        assertFalse(manager.isChromecastModeActive());
        assertTrue(D3Player.waitFor(() -> D3Player.player(diva).getPlayerStatus() == PlayerStatus.Playing));
    }
}
