package com.renrovo.panel;

import android.content.Context;
import android.view.View;

import com.renrovo.core.interfaces.IScreenManager;
import com.renrovo.diva.presentation.D3Player;
import com.renrovo.diva.presentation.Diva;
import com.renrovo.timeline.overlay.IModuleTimelineViewModelsLocator;
import com.renrovo.timeline.viewmodels.AggregateViewModel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The settings panel of the playing video, opened from the timeline: the video data's audio
 * tracks (the user may pick one: it is kept for the next video), the closed captions (none in
 * this video: only the "off" entry) and the wizard of the configuration, which takes the panel's
 * place. The timeline's Settings button opens and closes it; it lies above the timeline.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = D3Player.LaidOutSurfaceView.class, qualifiers = "w960dp-h600dp-land")
public class SettingsPanelTest {
    private final D3Player host = new D3Player();

    @After
    public void stop() {
        host.stop();
    }

    private static TrackPanel chosen(List<TrackPanel> tracks) {
        for (TrackPanel track : tracks)
            if (track.isChosen())
                return track;
        return null;
    }

    @Test
    public void audioTrackCaptionsAndWizard() {
        host.extraSections = "<video><parameter name=\"userAudioSelection\" value=\"true\"/></video>"
                + "<discoverywizard><parameter name=\"htmlWizardUrl\" value=\"{{base}}/diva3/external/leaderboard.html\"/></discoverywizard>";
        Diva diva = host.play("video-1");
        AggregateViewModel timeline = D3Player.injector(diva).getInstance(IModuleTimelineViewModelsLocator.class).getViewModel();
        IScreenManager screen = D3Player.injector(diva).getInstance(IScreenManager.class);
        View settings = D3Player.withText(diva.getWindow().getDecorView(), "Settings").get(0);
        D3Player.tap(settings);
        D3Player.idle(500);
        assertTrue(screen.overlayVisible("timeline.overlay.settings.panel"));
        View view = D3Player.overlay(diva, "timeline.overlay.settings.panel").instanceView;
        assertEquals(240 * diva.getResources().getDisplayMetrics().density, view.getWidth(), 1);
        assertTrue(D3Player.withText(view, "Audio").get(0).getWidth() > 0);
        // the panel lies just above the timeline, whose Settings button closes it and opens it again
        int[] panelAt = new int[2], timelineAt = new int[2];
        view.getLocationOnScreen(panelAt);
        D3Player.overlay(diva, "timeline.overlay.main").instanceView.getLocationOnScreen(timelineAt);
        assertEquals(timelineAt[1], panelAt[1] + view.getHeight());
        D3Player.tap(settings);
        assertFalse(screen.overlayVisible("timeline.overlay.settings.panel"));
        D3Player.tap(settings);
        SettingsPanelViewModel panel = timeline.getSettingsPanel();

        List<String> audios = new ArrayList<>();
        for (TrackPanel track : panel.getAudioItems())
            audios.add(track.getDisplayName());
        assertEquals(Arrays.asList("English", "French"), audios);
        TrackPanel french = panel.getAudioItems().get(1);
        panel.doSelectAudio(french);
        D3Player.idle(500);
        assertEquals("French", chosen(panel.getAudioItems()).getDisplayName());
        assertEquals(french.getAudioValue(), diva.getSharedPreferences("com.renrovo.diva.core", Context.MODE_PRIVATE).getString("diva.settings.useraudioselection", ""));

        assertEquals(1, panel.getCCItems().size());
        assertEquals("1", chosen(panel.getCCItems()).id);

        assertTrue(panel.isWizardEnabled());
        panel.doOpenWizard();
        D3Player.idle(1000);
        assertTrue(screen.overlayVisible("wizard.overlay"));
    }
}
