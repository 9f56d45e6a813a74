package com.renrovo.diva.googleIMA;

import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.renrovo.diva.presentation.D3Player;
import com.renrovo.diva.presentation.Diva;
import com.renrovo.playback.PlayerStatus;

import org.joda.time.Instant;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.renrovo.diva.presentation.D3Player.T0;

/**
 * The ads of the video, from the ad templates its video data names, through the IMA stand-in:
 * the pre-roll plays before the video starts, the mid-roll at the time its push collection gives,
 * the post-roll when it has ended.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {D3Player.LaidOutSurfaceView.class, D3Player.LaidOutVideoView.class}, qualifiers = "sw600dp")
public class AdvertisingTest {
    private final D3Player host = new D3Player();
    

    @After
    public void stop() {
        host.stop();
    }

    /** The ad's video view while an ad player is on the screen, else null. */
    private static VideoView adView(View view) {
        if (view instanceof PlayerVideoView)
            return (VideoView) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                VideoView found = adView(((ViewGroup) view).getChildAt(i));
                if (found != null)
                    return found;
            }
        return null;
    }

    /** Waits for an ad on the screen (while the video does not play, unless it goes on under a mid-roll), checks which one it is and lets it play to its end. */
    private void playAd(Diva diva, String media) {
        View screen = diva.getWindow().getDecorView();
        assertTrue(D3Player.waitFor(() -> adView(screen) != null && ReflectionHelpers.getField(adView(screen), "mUri") != null));
        VideoView ad = adView(screen);
        assertTrue(media.startsWith("mid") || D3Player.player(diva).getPlayerStatus() != PlayerStatus.Playing);
        assertEquals(Uri.parse(host.backend.getBaseUrl() + "/diva3/ads/" + media), ReflectionHelpers.getField(ad, "mUri"));
        // the ad's video ends
        ReflectionHelpers.<MediaPlayer.OnCompletionListener>getField(ad, "mOnCompletionListener").onCompletion(null);
        assertTrue(D3Player.waitFor(() -> adView(screen) == null));
    }

    @Test
    public void preRollBeforeAndPostRollAfterTheVideo() {
        host.extraSections = "<advertisement><parameter name=\"adTemplatePath\" value=\"{{base}}/diva3/ads/templates.xml\"/></advertisement>";
        Diva diva = host.play("ad-video");
        playAd(diva, "pre.mp4");
        assertTrue(D3Player.waitFor(() -> D3Player.player(diva).getPlayerStatus() == PlayerStatus.Playing));

        D3Player.player(diva).seek(new Instant(T0 + 179000));
        playAd(diva, "post.mp4");
    }

    @Test
    public void midRollAtItsPushTimeThenTheVideoGoesOn() {
        host.extraSections = "<advertisement><parameter name=\"adTemplatePath\" value=\"{{base}}/diva3/ads/templates.xml\"/></advertisement>";
        Diva diva = host.play("ad-video");
        playAd(diva, "pre.mp4");
        assertTrue(D3Player.waitFor(() -> D3Player.player(diva).getPlayerStatus() == PlayerStatus.Playing));

        // the push collection's mid-roll is at 10:01:00: it is preloaded from 10:00:55, shown once the video passes it
        D3Player.player(diva).seek(new Instant(T0 + 53000));
        assertTrue(D3Player.waitFor(() -> D3Player.player(diva).getPlayerContext().getCurrentPosition().getMillis() > T0 + 57000));
        assertNull(adView(diva.getWindow().getDecorView()));
        playAd(diva, "mid.mp4");
        assertTrue(D3Player.waitFor(() -> D3Player.player(diva).getPlayerStatus() == PlayerStatus.Playing
                && D3Player.player(diva).getPlayerContext().getCurrentPosition().getMillis() > T0 + 62000));
    }
}
