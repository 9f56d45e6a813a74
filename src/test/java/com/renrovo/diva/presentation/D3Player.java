package com.renrovo.diva.presentation;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Base64;

import com.renrovo.diva.presentation.instantiation.project.D3DivaStarter;
import com.renrovo.diva.presentation.instantiation.project.DivaPlayerConfiguration;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

import com.renrovo.commons.ioc.IInjector;
import com.renrovo.commons.ioc.TN;
import com.renrovo.commons.reactive.IDisposable;
import com.renrovo.commons.reactive.IObservable;
import com.renrovo.commons.reactive.Observer;
import com.renrovo.core.OverlayInfo;
import com.renrovo.core.interfaces.IOverlayManager;
import com.renrovo.playback.interfaces.IDivaPlayerControl;

import org.joda.time.Instant;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import kotlin.Pair;
import standin.backend.StandInBackend;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of the older player's example, shared by its job tests: the stand-in backend
 * serves stubs/standin/backend/data/diva3, its settings document signed with the master key; the
 * player is started through D3DivaStarter and Robolectric runs DivaLauncher and then Diva.
 */
public class D3Player {
    public static final String MASTER_KEY = "test-master-key";
    public final StandInBackend backend = new StandInBackend(new File("stubs/standin/backend/data"), 0);
    private final List<ActivityController<?>> players = new ArrayList<>();
    /** Sections added to the settings document's own, for the job at hand. */
    public String extraSections = "";

    public D3Player() {
        backend.handle("/diva3/settings.xml", (exchange, body) -> {
            try {
                String doc = backend.document("diva3/settings.xml").replace("</settings>", extraSections.replace("{{base}}", backend.getBaseUrl()) + "</settings>");
                return new Pair<>(200, sign(doc, MASTER_KEY));
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        backend.start();
    }

    public static String sign(String content, String key) throws Exception {
        byte[] h = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(Arrays.copyOfRange(h, 0, 20), "HmacSHA1"));
        return content + "<!--DivaS:" + Base64.encodeToString(mac.doFinal(content.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP) + "-->";
    }

    /**
     * Runs the main looper for about the given time, letting pool threads deliver; its clock moves
     * with the time waited, as a device's does, so work the player posts with a delay runs too.
     */
    public static void idle(long millis) {
        for (long t = 0; t < millis; t += 20) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            try { Thread.sleep(20); } catch (InterruptedException e) { return; }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (at most thirty seconds: the build machine is shared); gives its last value. */
    public static boolean waitFor(Callable<Boolean> condition) {
        try {
            for (int i = 0; i < 750 && !condition.call(); i++)
                idle(40);
            return condition.call();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Starts the player from a host activity and returns the Diva intent the launcher makes. */
    public Intent launcherResult(String videoId) {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        DivaPlayerConfiguration configuration = new DivaPlayerConfiguration();
        configuration.configurationFileUrl = backend.getBaseUrl() + "/diva3/settings.xml";
        configuration.configurationKey = MASTER_KEY;
        configuration.videoId = videoId;
        D3DivaStarter.startDivaPlayer(caller, configuration);
        Intent launcherIntent = shadowOf(caller).getNextStartedActivity();
        DivaLauncher launcher = Robolectric.buildActivity(DivaLauncher.class, launcherIntent).setup().get();
        for (int i = 0; i < 750 && shadowOf(launcher).peekNextStartedActivity() == null && ShadowAlertDialog.getLatestAlertDialog() == null; i++)
            idle(20);
        return shadowOf(launcher).getNextStartedActivity();
    }

    /** The player screen, once its video data has come and the modules built their views. */
    public Diva play(String videoId) {
        ActivityController<Diva> controller = Robolectric.buildActivity(Diva.class, launcherResult(videoId)).setup();
        players.add(controller);
        final Diva diva = controller.get();
        waitFor(() -> overlay(diva, "title.overlay") != null);
        idle(500);
        return diva;
    }

    /** Another player screen the playing one started (modal, 360, multicam), closed with the host. */
    public <T extends Activity> T open(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        players.add(controller);
        return controller.get();
    }

    /**
     * Robolectric's surface holder has no surface; a device's has one as soon as the view is
     * laid out. Job tests that play take this shadow: @Config(shadows = D3Player.LaidOutSurfaceView.class)
     * (with LaidOutVideoView too where a VideoView shows, as an ad does).
     */
    @Implements(SurfaceView.class)
    public static class LaidOutSurfaceView extends ShadowSurfaceView {
        private final FakeSurfaceHolder holder = new FakeSurfaceHolder() {
            private final Surface surface = new Surface(new SurfaceTexture(0));
            @Override public Surface getSurface() { return surface; }
        };

        @Implementation
        @Override
        protected SurfaceHolder getHolder() {
            return holder;
        }
    }

    /** The same for a VideoView (an ad's), which then runs its own code. */
    @Implements(VideoView.class)
    public static class LaidOutVideoView extends LaidOutSurfaceView {
    }

    public static IInjector injector(Activity diva) {
        return ReflectionHelpers.getField(diva, "injector");
    }

    /** The videos' timeCodeIn: positions are absolute times. */
    public static final long T0 = new Instant("2020-01-01T10:00:00Z").getMillis();

    /** The overlay the player made under that name, or null. */
    public static OverlayInfo overlay(Activity diva, String overlayName) {
        for (OverlayInfo overlay : injector(diva).getInstance(IOverlayManager.class).list())
            if (overlay.name.equals(overlayName))
                return overlay;
        return null;
    }

    /** Whether the overlay of that name is shown. */
    public static boolean shown(Activity diva, String overlayName) {
        OverlayInfo overlay = overlay(diva, overlayName);
        return overlay != null && overlay.visible;
    }

    public static IDivaPlayerControl<Instant> player(Activity diva) {
        return injector(diva).getInstance(new TN<IDivaPlayerControl<Instant>>() {});
    }

    /** The value a replaying observable holds (waiting a little for one given on a pool thread), or null. */
    public static <T> T latest(IObservable<T> observable) {
        final AtomicReference<T> value = new AtomicReference<>();
        IDisposable subscription = observable.subscribe(new Observer<T>() {
            @Override public void onNext(T t) { value.set(t); }
        });
        for (int i = 0; i < 100 && value.get() == null; i++)
            idle(20);
        subscription.dispose();
        return value.get();
    }

    /** The view model of the overlay the player made under that name. */
    public static <T> T overlayViewModel(Activity diva, String overlayName) {
        OverlayInfo overlay = overlay(diva, overlayName);
        if (overlay == null)
            throw new AssertionError("no overlay " + overlayName);
        return ReflectionHelpers.getField(overlay.instance, "viewModel");
    }

    /** Whether the overlay of that name shows below the title bar, the top bar's content. */
    public static boolean belowTopBar(Activity diva, String overlayName) {
        Rect bar = new Rect();
        int[] view = new int[2];
        overlay(diva, "title.overlay").instanceView.getGlobalVisibleRect(bar);
        View shown = overlay(diva, overlayName).instanceView;
        shown.getLocationOnScreen(view);
        return shown.isShown() && view[1] >= bar.bottom;
    }

    /** A person's tap on the middle of the view: the window hands the touch to the views on top first. */
    public static void tap(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle(300);
    }

    /** The shown views of the screen whose text is the given one. */
    public static List<TextView> withText(View root, String text) {
        List<TextView> found = new ArrayList<>();
        if (root instanceof TextView && root.isShown() && text.equals(((TextView) root).getText().toString()))
            found.add((TextView) root);
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
                found.addAll(withText(((ViewGroup) root).getChildAt(i), text));
        return found;
    }

    /** Closes the players this host started (their polling stops with them), then the backend. */
    public void stop() {
        for (ActivityController<?> player : players)
            if (!player.get().isDestroyed() && !player.get().isFinishing())
                player.pause().stop().destroy();
        backend.stop();
    }
}
