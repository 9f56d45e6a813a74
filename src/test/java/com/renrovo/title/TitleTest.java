package com.renrovo.title;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.renrovo.diva.presentation.D3Player;
import com.renrovo.diva.presentation.Diva;
import com.renrovo.title.viewmodels.TitleViewModel;

import org.joda.time.Instant;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.renrovo.diva.presentation.D3Player.T0;

/**
 * The title bar of the playing video: the video's title where its kind has no data, else the
 * live score of the push engine at the position; the header logo's link from the configuration,
 * and the version dialog after ten taps on the bar.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = D3Player.LaidOutSurfaceView.class, qualifiers = "sw600dp")
public class TitleTest {
    private final D3Player host = new D3Player();

    @After
    public void stop() {
        host.stop();
    }

    @Test
    public void titleOrScoreLogoLinkAndVersionDialog() {
        host.extraSections = "<advertisement><parameter name=\"headerLogoFixedUrl\" value=\"{{base}}/diva3/images/logo.png\"/>"
                + "<parameter name=\"headerLogoFixedClick\" value=\"http://example.org/{V.ID}\"/></advertisement>";
        // a clip, a kind without data: its title
        final View clipBar = D3Player.overlay(host.play("clip-1"), "title.overlay").instanceView;
        assertTrue(D3Player.waitFor(() -> D3Player.withText(clipBar, "Putt of the day").size() == 1));

        Diva diva = host.play("video-1");
        D3Player.player(diva).seek(new Instant(T0 + 60000));
        TitleViewModel title = D3Player.overlayViewModel(diva, "title.overlay");
        final View titleBar = D3Player.overlay(diva, "title.overlay").instanceView;
        // the score of 0:31 (the title gives way to it)
        assertTrue(D3Player.waitFor(() -> D3Player.withText(titleBar, "1").size() == 1));
        assertEquals(1, D3Player.withText(titleBar, "UNITED STATES").size());
        assertEquals(1, D3Player.withText(titleBar, "EUROPE").size());
        assertEquals(1, D3Player.withText(titleBar, "0").size());

        assertEquals(host.backend.getBaseUrl() + "/diva3/images/logo.png", title.getLogoUrl());
        title.doOpenLogoClick();
        Intent link = shadowOf(diva).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("http://example.org/video-1", link.getDataString());

        // taps on the bar: nine do nothing, the tenth shows the versions
        View tapped = ((ViewGroup) titleBar).getChildAt(0);
        for (int tap = 0; tap < 9; tap++)
            tapped.performClick();
        D3Player.idle(200);
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
        tapped.performClick();
        D3Player.idle(200);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("DEBUG", shadowOf(dialog).getTitle().toString());
        assertTrue(shadowOf(dialog).getMessage().toString().startsWith("Diva "));
    }
}
