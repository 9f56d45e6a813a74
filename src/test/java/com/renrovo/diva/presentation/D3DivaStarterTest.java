/*
 * Serves a configuration document from an in-process HTTP server on a free local port and drives
 * the launch flow under Robolectric. The caller's started intent builds DivaLauncher, and its main
 * looper is pumped until it either starts an activity or shows an alert. The tests check three
 * outcomes: a document signed with the master key leads to Diva, one signed with another key shows
 * the initialization error, and closeDivaPlayer closes a running player exactly once.
 */
package com.renrovo.diva.presentation;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.renrovo.commons.reactive.IObservable;
import com.renrovo.core.DivaBaseActivity;
import com.renrovo.core.DivaBaseLauncher;
import com.renrovo.models.ListActivities;
import com.renrovo.diva.presentation.instantiation.project.D3DivaStarter;
import com.renrovo.diva.presentation.instantiation.project.DivaPlayerConfiguration;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The player's entry: D3DivaStarter starts DivaLauncher with a configuration URL and master key;
 * the launcher downloads and checks the configuration and starts the Diva activity, or shows the
 * initialization error.
 */
@RunWith(RobolectricTestRunner.class)
public class D3DivaStarterTest {
    /**
     * Passed to the launcher as the configuration key. Documents signed with it are expected to
     * pass the check.
     */
    private static final String MASTER_KEY = "test-master-key";
    /**
     * The body the server answers for any path. Each test sets it before launching.
     */
    private String document = "";
    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system choose a free port, which is read back through getAddress when
        // the configuration URL is built.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The root context matches every request path, so /config.xml is answered with document.
        server.createContext("/", new HttpHandler() {
            @Override public void handle(HttpExchange ex) throws java.io.IOException {
                byte[] body = document.getBytes(StandardCharsets.UTF_8);
                // The length is sent up front as a fixed content length. try-with-resources closes
                // the body stream, which ends the exchange.
                ex.sendResponseHeaders(200, body.length);
                try (OutputStream os = ex.getResponseBody()) { os.write(body); }
            }
        });
        server.start();
    }

    @After
    public void stopServer() {
        // A delay of 0 stops the server at once, before the next test creates its own.
        server.stop(0);
    }

    /** Starts the player through D3DivaStarter and runs the launcher until its configuration is handled. */
    private DivaLauncher launch() throws Exception {
        // The app starts the player from one of its activities.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        DivaPlayerConfiguration configuration = new DivaPlayerConfiguration();
        // Points at this test's server port, so the launcher downloads whatever document the test
        // has set.
        configuration.configurationFileUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/config.xml";
        configuration.configurationKey = MASTER_KEY;
        configuration.videoId = "video-1";
        // startDivaPlayer only starts DivaLauncher from the caller. The next lines take that
        // intent and build the launcher from it.
        D3DivaStarter.startDivaPlayer(caller, configuration);

        Intent launcherIntent = shadowOf(caller).getNextStartedActivity();
        assertEquals(DivaLauncher.class.getName(), launcherIntent.getComponent().getClassName());
        ActivityController<DivaLauncher> controller = Robolectric.buildActivity(DivaLauncher.class, launcherIntent).setup();
        // The configuration is downloaded on a pool thread and handled on the main looper.
        for (int i = 0; i < 100 && shadowOf(controller.get()).peekNextStartedActivity() == null && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
            // Up to 100 rounds of 50 ms, about five seconds. Each round sleeps so the pool thread
            // can finish, then runs the main looper. The loop stops early once the launcher has
            // started an activity or an alert is showing.
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Returned whichever outcome occurred, or neither; the caller asserts which one it
        // expects.
        return controller.get();
    }

    @Test
    public void signedConfigurationStartsDiva() throws Exception {
        // A minimal settings document naming a video data path, signed with the master key.
        document = D3Player.sign("<settings><videodata><parameter name=\"videoDataPath\" value=\"http://127.0.0.1/{v.id}.xml\"/></videodata></settings>", MASTER_KEY);
        DivaLauncher launcher = launch();

        // getNextStartedActivity takes the intent that peekNextStartedActivity left in place
        // during the wait.
        Intent divaIntent = shadowOf(launcher).getNextStartedActivity();
        assertNotNull(divaIntent);
        assertEquals(Diva.class.getName(), divaIntent.getComponent().getClassName());
        assertEquals("video-1", divaIntent.getStringExtra(com.renrovo.core.ExtraKeys.EXTRA_VIDEOID));
        // The launcher finishes itself once it has handed over to Diva.
        assertTrue(launcher.isFinishing());

        // Setting up Diva from the launcher's intent checks that the activity builds. It is then
        // taken through pause, stop and destroy so it does not remain.
        ActivityController<Diva> diva = Robolectric.buildActivity(Diva.class, divaIntent).setup();
        assertNotNull(diva.get().getWindow().getDecorView());
        diva.pause().stop().destroy();
    }

    @Test
    @Config(shadows = D3Player.LaidOutSurfaceView.class)
    public void closeDivaPlayerClosesThePlayerThatStarted() {
        // This host runs its own backend, so this test does not use the server started in
        // startServer.
        D3Player host = new D3Player();
        try {
            Diva diva = host.play("video-1");
            // latest waits briefly for a value given on another thread. getStartedDiva must hold
            // true once the player is up.
            assertTrue(D3Player.latest(DivaBaseActivity.getStartedDiva()));
            assertTrue(ListActivities.getInstance().getActivityList().contains(diva));
            // Taken before closing, so the forced-close signal can be read afterwards.
            IObservable<Activity> closeSignal = ListActivities.getInstance().getSubjectClosedForcedCalled();

            // The first call finds the running player, finishes it and emits that same activity on
            // the close signal.
            assertTrue(D3DivaStarter.closeDivaPlayer());
            assertTrue(diva.isFinishing());
            assertSame(diva, D3Player.latest(closeSignal));
            // the list went with the player: nothing is left to close
            assertFalse(D3DivaStarter.closeDivaPlayer());
        } finally {
            // Runs even when an assertion fails, closing the player and the backend.
            host.stop();
        }
    }

    @Test
    public void badSignatureShowsInitializationError() throws Exception {
        // Signed with a key other than MASTER_KEY, so the launcher's signature check fails.
        document = D3Player.sign("<settings/>", "another-key");
        launch();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        // The error dialog carries the launcher's message title.
        assertEquals(DivaBaseLauncher.MESSAGE_TITLE, shadowOf(dialog).getTitle().toString());
    }
}
