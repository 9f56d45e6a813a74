/*
 * A single Robolectric test drives a D3Player host. It stubs the alert feed on the host's backend,
 * adds alerts, discovery wizard and share target sections to the settings, and plays video-1. It
 * then checks the wizard, the alert and sharing in sequence on one Diva activity. Each
 * getNextStartedActivity call takes the next launched intent in turn, so the order of the actions
 * matters.
 */
package com.renrovo.alert;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.renrovo.core.ExtraKeys;
import com.renrovo.diva.presentation.D3Player;
import com.renrovo.diva.presentation.Diva;
import com.renrovo.diva.presentation.ModalDiva;
import com.renrovo.social.viewmodels.SocialPostsViewModel;
import com.renrovo.wizard.ModuleWizard;
import com.renrovo.wizard.WizardViewModel;

import org.joda.time.Instant;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import kotlin.Pair;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.renrovo.diva.presentation.D3Player.shown;

/**
 * The first play of the video opens the discovery wizard by itself; an alert of the alert feed
 * shows and opens its video in the modal player; the social overlay shares through the Twitter client,
 * or opens its store page when it is not installed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = D3Player.LaidOutSurfaceView.class, qualifiers = "sw600dp")
public class AlertWizardSocialTest {
    private final D3Player host = new D3Player();

    @After
    public void stop() {
        host.stop();
    }

    @Test
    public void wizardFirstThenTheAlertAndSharing() {
        // an alert of now, for video-2 at ten seconds in
        String now = new Instant().toString();
        // The SeekTime string in this feed is asserted unchanged later, as the modal intent's
        // absolute deep link extra.
        host.backend.handle("/diva3/alerts.json", (exchange, body) -> new Pair<>(200,
                "[{\"Id\":\"a1\",\"Type\":\"Alert\",\"TimeCode\":\"" + now + "\",\"Body\":{\"Text\":\"Eagle on 18\",\"Detail\":\"Watch it again\",\"VideoId\":\"video-2\",\"SeekTime\":\"2020-01-01T10:00:10Z\"}}]"));
        // {{base}} is replaced with the host backend's address, so alertsPath points at the feed
        // stubbed above. The wizard's cookieName is the preference key read below.
        host.extraSections = "<alerts><parameter name=\"alertsPath\" value=\"{{base}}/diva3/alerts.json\"/><parameter name=\"pollingInterval\" value=\"5\"/><parameter name=\"displayTime\" value=\"60\"/></alerts>"
                + "<discoverywizard><parameter name=\"htmlWizardUrl\" value=\"{{base}}/diva3/external/leaderboard.html\"/><parameter name=\"cookieName\" value=\"diva_wizard_seen\"/></discoverywizard>"
                + "<sharetargets><items><item><parameter name=\"name\" value=\"Twitter\"/><parameter name=\"messageWordTag\" value=\"diva_highlights\"/></item></items></sharetargets>";
        Diva diva = host.play("video-1");

        // the wizard opens by itself once, and remembers it
        assertTrue(D3Player.waitFor(() -> shown(diva, ModuleWizard.overlay_name)));
        // The default passed here is true, so reading false proves the key was written as false.
        assertFalse(diva.getSharedPreferences("com.renrovo.diva.core", Context.MODE_PRIVATE).getBoolean("diva_wizard_seen", true));
        // Dismissing through the view model should close the overlay, and the next wait checks
        // that it does.
        D3Player.<WizardViewModel>overlayViewModel(diva, ModuleWizard.overlay_name).doDismiss();
        assertTrue(D3Player.waitFor(() -> !shown(diva, ModuleWizard.overlay_name)));

        // the alert of the feed shows, and opens its video at its time in the modal player
        assertTrue(D3Player.waitFor(() -> shown(diva, ModuleAlert.overlay_name)));
        AlertViewModel alert = D3Player.overlayViewModel(diva, ModuleAlert.overlay_name);
        assertEquals("Eagle on 18", alert.getTitle());
        assertEquals("Watch it again", alert.getDescription());
        // This should start ModalDiva with the alert's VideoId and SeekTime, after which the alert
        // overlay hides.
        alert.doOpenVideo();
        Intent modal = shadowOf(diva).getNextStartedActivity();
        assertEquals(ModalDiva.class.getName(), modal.getComponent().getClassName());
        assertEquals("video-2", modal.getStringExtra(ExtraKeys.EXTRA_VIDEOID));
        assertEquals("2020-01-01T10:00:10Z", modal.getStringExtra(ExtraKeys.EXTRA_DEEPLINK_ABSOLUTE));
        assertTrue(D3Player.waitFor(() -> !shown(diva, ModuleAlert.overlay_name)));

        SocialPostsViewModel social = D3Player.overlayViewModel(diva, "overlaysocial");
        // Nothing resolves a text/plain ACTION_SEND yet, so the action opens the market page of
        // com.twitter.android instead.
        social.doCommentTwitter();
        Intent store = shadowOf(diva).getNextStartedActivity();
        assertEquals(Uri.parse("market://details?id=com.twitter.android"), store.getData());

        // with the client installed, the message goes to its composer
        ResolveInfo composer = new ResolveInfo();
        composer.activityInfo = new ActivityInfo();
        composer.activityInfo.name = "com.twitter.android.composer.ComposerActivity";
        composer.activityInfo.packageName = "com.twitter.android";
        composer.activityInfo.applicationInfo = new ApplicationInfo();
        composer.activityInfo.applicationInfo.packageName = "com.twitter.android";
        // This registers the composer for a text/plain ACTION_SEND, so the second call resolves to
        // it and not to the store.
        shadowOf(diva.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), composer);
        social.doCommentTwitter();
        Intent share = shadowOf(diva).getNextStartedActivity();
        assertEquals("com.twitter.android.composer.ComposerActivity", share.getComponent().getClassName());
        assertEquals("Highlights", share.getStringExtra(Intent.EXTRA_TEXT));
    }
}
