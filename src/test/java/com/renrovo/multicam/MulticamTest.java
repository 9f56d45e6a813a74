/*
 * Each test plays a video through the D3Player host, which the @After stops. openMulticam adds the
 * multicam settings section, plays video-1, runs the play-by-play module's openMulticam command
 * for an event carrying the given reference, and opens MulticamActivity from the intent that
 * started. playingCamera then reads which camera the fragment tagged "multicam" plays. View models
 * and action items come from each activity's injector, and every wait polls through
 * D3Player.waitFor. The class runs on a 960 by 600 dp landscape screen, which the tablet layout
 * checks rely on.
 */
package com.renrovo.multicam;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.renrovo.commons.binding.interfaces.IViewBinder;
import com.renrovo.commons.interactive.VideoData;
import com.renrovo.commons.ioc.IInjector;
import com.renrovo.core.ExtraKeys;
import com.renrovo.core.interfaces.IActionItemStore;
import com.renrovo.core.interfaces.IPopoverManager;
import com.renrovo.diva.presentation.D3Player;
import com.renrovo.diva.presentation.Diva;
import com.renrovo.diva.presentation.DivaFragment;
import com.renrovo.diva.presentation.MulticamActivity;
import com.renrovo.multicam.interfaces.IModuleMulticamViewModelLocator;
import com.renrovo.playback.bootstrap.ModuleDivaConfig;
import com.renrovo.playbyplay.model.PlayByPlay;
import com.renrovo.playbyplay.overlay.ModulePlayByPlayConfig;

import org.joda.time.Instant;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import renrovo.diva.android.presentation.R;

/**
 * Multicam from the playing video: MulticamActivity lists the cameras of the video reference,
 * shows the playing camera's title, draws the field with its cameras and puts a DivaFragment in
 * place for each camera picked; on a tablet its list lies below the title bar, beside the player;
 * a reference with no cameras shows the error overlay. The playing
 * video's timeline shows a tooltip as the position passes an event with cameras; a tap on it opens
 * the multicam screen, and it hides after four seconds.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = D3Player.LaidOutSurfaceView.class, qualifiers = "w960dp-h600dp-land")
public class MulticamTest {
    /**
     * One host per test instance; it is stopped after each test.
     */
    private final D3Player host = new D3Player();

    @After
    public void stop() {
        host.stop();
    }

    /**
     * The list URL carries {cam.videoRef}, so each reference given to openMulticam names its own
     * camera list.
     */
    private static final String MULTICAM_SECTION = "<multicam><parameter name=\"videoListURL\" value=\"{{base}}/diva3/multicam/{cam.videoRef}.xml\"/>"
                + "<parameter name=\"configurationFieldURL\" value=\"{{base}}/diva3/multicam/field.json\"/><parameter name=\"target\" value=\"Mobile\"/>"
                + "<parameter name=\"fallBackImageForList\" value=\"{{base}}/diva3/multicam/camera.png\"/></multicam>";

    /** The multicam screen the playing video opens for that video reference. */
    private MulticamActivity openMulticam(String videoRef) {
        host.extraSections = MULTICAM_SECTION;
        Diva diva = host.play("video-1");
        // The event passed to the command carries videoRef among its fields. The command starts an
        // activity, so the intent is taken from the shadow of the playing screen.
        D3Player.injector(diva).getInstance(ModulePlayByPlayConfig.class).openMulticam.execute(new PlayByPlay(new Instant(0), 0, "", "Tee shot", true, false, false, 0, "Multicam", 0, videoRef, "1", true, false, null, ""));
        Intent intent = shadowOf(diva).getNextStartedActivity();
        assertEquals(MulticamActivity.class.getName(), intent.getComponent().getClassName());
        // The host builds the multicam activity from exactly that intent.
        return host.open(MulticamActivity.class, intent);
    }

    /**
     * Returns "" while the tag holds no DivaFragment, either because none is there yet or because
     * it holds another type, so waits comparing with a camera id keep polling. Otherwise it
     * returns the camId of the VideoData in the fragment's arguments.
     */
    private static String playingCamera(MulticamActivity multicam) {
        Fragment fragment = multicam.getSupportFragmentManager().findFragmentByTag("multicam");
        if (!(fragment instanceof DivaFragment))
            return "";
        return ((VideoData) fragment.getArguments().getSerializable(ExtraKeys.EXTRA_VIDEODATA)).camId;
    }

    @Test
    public void camerasListTitleFieldAndAPlayerEach() {
        MulticamActivity multicam = openMulticam("match-1");
        AggregateMulticamViewModel models = D3Player.injector(multicam).getInstance(IModuleMulticamViewModelLocator.class).getViewModel();
        // the first camera plays at once
        assertTrue(D3Player.waitFor(() -> playingCamera(multicam).equals("cam1")));
        assertEquals(2, models.getMulticamList().getMulticamVideos().size());
        assertEquals("Tee box", models.getMulticamTitle().getTitle());
        // The indicator shows the playing camera's position over the camera count: "1/2" for the
        // first of two, and "2/2" after the tap below.
        assertEquals("1/2", models.getMulticamTitle().getVideoIndicator());

        // the field, its cameras drawn, and a tap on the second camera
        D3Player.injector(multicam).getInstance(IActionItemStore.class).execute("multicam.maximize");
        MulticamViewModel field = models.getMulticam();
        // The wait needs the cameras image to exist and to have non-empty bounds before a tap on
        // the field can hit a camera.
        assertTrue(D3Player.waitFor(() -> field.getCamerasImage() != null && !field.getCamerasImage().getBounds().isEmpty()));
        assertTrue(field.getFieldExist());
        // This point lands on the second camera, which then takes over the fragment and the title.
        field.doTap(new float[] { 0.8f, 0.5f });
        assertTrue(D3Player.waitFor(() -> playingCamera(multicam).equals("cam2")));
        assertEquals("Green", models.getMulticamTitle().getTitle());
        assertEquals("2/2", models.getMulticamTitle().getVideoIndicator());

        // on the tablet the list keeps its width below the title bar and leaves the timeline's buttons free
        View screen = multicam.getWindow().getDecorView(), list = D3Player.overlay(multicam, "multicam.list.overlay").instanceView;
        View bar = D3Player.overlay(multicam, "multicam.title.overlay").instanceView;
        int[] barAt = new int[2], listAt = new int[2];
        bar.getLocationOnScreen(barAt);
        list.getLocationOnScreen(listAt);
        // On screen, the list's top must be at or below the title bar's bottom.
        assertTrue(listAt[1] >= barAt[1] + bar.getHeight());
        // The expected width is 240 dp in pixels, within 1 px; at density 2 that is 480 px.
        assertEquals(240 * multicam.getResources().getDisplayMetrics().density, list.getWidth(), 1);
        // its timeline in, playing
        assertTrue(D3Player.waitFor(() -> D3Player.withText(screen, "Pause").size() == 1 && D3Player.withText(screen, "Pause").get(0).isEnabled()));
        View play = D3Player.withText(screen, "Play").get(0);
        // Pause enables Play, and tapping Play disables it again, which shows playback resumed.
        D3Player.tap(D3Player.withText(screen, "Pause").get(0));
        assertTrue(D3Player.waitFor(play::isEnabled));
        D3Player.tap(play);
        assertTrue(D3Player.waitFor(() -> !play.isEnabled()));
        D3Player.tap(D3Player.withText(screen, "Settings").get(0));
        assertTrue(D3Player.waitFor(() -> D3Player.withText(screen, "Audio").size() == 1));
        int[] audioAt = new int[2];
        D3Player.withText(screen, "Audio").get(0).getLocationOnScreen(audioAt);
        // The Audio button's right edge must not pass the list's left edge, so the settings
        // buttons stay clear of the list.
        assertTrue(audioAt[0] + D3Player.withText(screen, "Audio").get(0).getWidth() <= listAt[0]);
        // The list row shows the title in capitals, while the title model gives "Tee box"; tapping
        // it returns to cam1.
        D3Player.tap(D3Player.withText(list, "TEE BOX").get(0));
        assertTrue(D3Player.waitFor(() -> playingCamera(multicam).equals("cam1")));
    }

    @Test
    public void aDivaFragmentAskedForModalPlaysModal() {
        MulticamActivity multicam = openMulticam("match-1");
        assertTrue(D3Player.waitFor(() -> playingCamera(multicam).equals("cam1")));
        // The new fragment copies the playing fragment's arguments, so it plays the same camera
        // with only the modal flag added.
        Bundle arguments = new Bundle(multicam.getSupportFragmentManager().findFragmentByTag("multicam").getArguments());
        arguments.putBoolean(ExtraKeys.EXTRA_MODE_MODAL, true);
        DivaFragment modal = new DivaFragment();
        modal.setArguments(arguments);
        // The same tag is reused, so the fragment manager finds the new fragment where the old one
        // was.
        multicam.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, modal, "multicam").commitNow();
        // The fragment's injector field is read by reflection to reach the ModuleDivaConfig it
        // built from its arguments.
        IInjector injector = ReflectionHelpers.getField(modal, "injector");
        assertTrue(injector.getInstance(ModuleDivaConfig.class).modal);
    }

    @Test
    public void aReferenceWithoutCamerasShowsTheError() {
        MulticamActivity multicam = openMulticam("match-none");
        AggregateMulticamViewModel models = D3Player.injector(multicam).getInstance(IModuleMulticamViewModelLocator.class).getViewModel();
        // A reference with no cameras leaves the list model null rather than empty.
        assertNull(models.getMulticamList());
        assertEquals("No camera for this video", models.getMulticamError().getMulticamErrorCaption());
        assertTrue(D3Player.injector(multicam).getInstance(IActionItemStore.class).get("multicam.error").isRunning());
    }

    /** The image the multicam popover shows, once shown. */
    private static ImageView tooltip(View view) {
        // Searches depth first and returns the first ImageView that is shown and has a drawable,
        // or null. isShown also needs every ancestor to be visible.
        if (view instanceof ImageView && view.isShown() && ((ImageView) view).getDrawable() != null)
            return (ImageView) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ImageView found = tooltip(((ViewGroup) view).getChildAt(i));
                if (found != null)
                    return found;
            }
        return null;
    }

    @Test
    public void aTooltipOverTheTimelineOpensMulticam() {
        host.extraSections = MULTICAM_SECTION;
        Diva diva = host.play("video-mc");
        // Seeks the playing video to an absolute instant, then polls until the popover shows its
        // image.
        D3Player.player(diva).seek(new Instant("2020-01-01T10:00:30Z"));
        final View popover = D3Player.overlay(diva, "timeline.overlay.multicam").instanceView;
        assertTrue(D3Player.waitFor(() -> tooltip(popover) != null));
        assertTrue(D3Player.injector(diva).getInstance(IActionItemStore.class).get("timeline.multicam").isRunning());

        tooltip(popover).performClick();
        Intent intent = shadowOf(diva).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals("match-1", intent.getStringExtra(ExtraKeys.EXTRA_VIDEOREFERENCES));
        // Idling 4500 ms runs past the tooltip's four seconds with 500 ms to spare.
        D3Player.idle(4500);
        assertFalse(D3Player.injector(diva).getInstance(IActionItemStore.class).get("timeline.multicam").isRunning());
    }

    /** The tooltip's view, destroyed, is bound to the timeline no more. */
    @Test
    public void aDestroyedTooltipViewLosesItsBindings() {
        Diva diva = host.play("video-mc");
        View popover = D3Player.overlay(diva, "timeline.overlay.multicam").instanceView;
        IViewBinder binder = D3Player.injector(diva).getInstance(IViewBinder.class);
        assertFalse(binder.getBindingsForViewAndChildren(popover).isEmpty());
        // The popover is destroyed by its overlay id, while the test keeps the view it looked up
        // before.
        D3Player.injector(diva).getInstance(IPopoverManager.class).destroy("timeline.overlay.multicam");
        // Idling lets the destroy's unbinding run before the bindings are read again.
        D3Player.idle(500);
        assertTrue(binder.getBindingsForViewAndChildren(popover).isEmpty());
    }
}
