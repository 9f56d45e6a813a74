package com.renrovo.multicam;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.renrovo.commons.interactive.VideoData;
import com.renrovo.core.ExtraKeys;
import com.renrovo.core.interfaces.IActionItemStore;
import com.renrovo.diva.presentation.D3Player;
import com.renrovo.diva.presentation.Diva;
import com.renrovo.diva.presentation.DivaFragment;
import com.renrovo.diva.presentation.MulticamActivity;
import com.renrovo.multicam.interfaces.IModuleMulticamViewModelLocator;
import com.renrovo.playbyplay.model.PlayByPlay;
import com.renrovo.playbyplay.overlay.ModulePlayByPlayConfig;

import org.joda.time.Instant;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Multicam from the playing video: MulticamActivity lists the cameras of the video reference,
 * shows the playing camera's title, draws the field with its cameras and puts a DivaFragment in
 * place for each camera picked; a reference with no cameras shows the error overlay.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = D3Player.LaidOutSurfaceView.class, qualifiers = "sw600dp")
public class MulticamTest {
    private final D3Player host = new D3Player();

    @After
    public void stop() {
        host.stop();
    }

    /** The multicam screen the playing video opens for that video reference. */
    private MulticamActivity openMulticam(String videoRef) {
        host.extraSections = "<multicam><parameter name=\"videoListURL\" value=\"{{base}}/diva3/multicam/{cam.videoRef}.xml\"/>"
                + "<parameter name=\"configurationFieldURL\" value=\"{{base}}/diva3/multicam/field.json\"/><parameter name=\"target\" value=\"Mobile\"/>"
                + "<parameter name=\"fallBackImageForList\" value=\"{{base}}/diva3/multicam/camera.png\"/></multicam>";
        Diva diva = host.play("video-1");
        D3Player.injector(diva).getInstance(ModulePlayByPlayConfig.class).openMulticam.execute(new PlayByPlay(new Instant(0), 0, "", "Tee shot", true, false, false, 0, "Multicam", 0, videoRef, "1", true, false, null, ""));
        Intent intent = shadowOf(diva).getNextStartedActivity();
        assertEquals(MulticamActivity.class.getName(), intent.getComponent().getClassName());
        return host.open(MulticamActivity.class, intent);
    }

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
        assertEquals("1/2", models.getMulticamTitle().getVideoIndicator());

        // the field, its cameras drawn, and a tap on the second camera
        D3Player.injector(multicam).getInstance(IActionItemStore.class).execute("multicam.maximize");
        MulticamViewModel field = models.getMulticam();
        assertTrue(D3Player.waitFor(() -> field.getCamerasImage() != null && !field.getCamerasImage().getBounds().isEmpty()));
        assertTrue(field.getFieldExist());
        field.doTap(new float[] { 0.8f, 0.5f });
        assertTrue(D3Player.waitFor(() -> playingCamera(multicam).equals("cam2")));
        assertEquals("Green", models.getMulticamTitle().getTitle());
        assertEquals("2/2", models.getMulticamTitle().getVideoIndicator());
    }

    @Test
    public void aReferenceWithoutCamerasShowsTheError() {
        MulticamActivity multicam = openMulticam("match-none");
        AggregateMulticamViewModel models = D3Player.injector(multicam).getInstance(IModuleMulticamViewModelLocator.class).getViewModel();
        assertNull(models.getMulticamList());
        assertEquals("No camera for this video", models.getMulticamError().getMulticamErrorCaption());
        assertTrue(D3Player.injector(multicam).getInstance(IActionItemStore.class).get("multicam.error").isRunning());
    }
}
