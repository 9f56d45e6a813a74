/*
 * Checks that a player start is refused before any screen opens when the configuration id cannot
 * be found in a client table. A real activity built by Robolectric is the caller, so its shadow
 * can report whether any intent was started.
 */
package com.renrovo.diva.presentation.instatiation.client;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The client variant looks its configuration id up in the bundled client table
 * (res/raw/settings_spec.bin). No such table ships, so every id is refused before anything starts.
 */
@RunWith(RobolectricTestRunner.class)
public class ClientD3DivaStarterTest {

    @Test
    public void anIdOutsideTheClientTableStartsNothing() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        DivaPlayerConfiguration configuration = new DivaPlayerConfiguration();
        configuration.configurationId = "demo";
        configuration.videoId = "video-1";

        // Null keys show that no table was loaded, which is why the id below is expected to be
        // refused.
        assertNull(D3DivaStarter.getConfigurationKeys());
        try {
            D3DivaStarter.startDivaPlayer(caller, configuration);
            fail("started without a client table");
        } catch (IOException e) {
            assertEquals("Error: Configuration descriptor not found", e.getMessage());
        }
        // Both checks run after the exception: no activity was launched and close reports false,
        // so a refused start leaves nothing open.
        assertNull(shadowOf(caller).getNextStartedActivity());
        assertFalse(D3DivaStarter.closeDivaPlayer());
    }
}
