/*
 * Plays videos in a D3Player host under Robolectric, with each test adding a videolists section to
 * the configuration through extraSections. The test then drives the left menu to open a video-list
 * overlay and follows what a pick of a video starts. The first test checks two lists: their order,
 * their placement below the top bar, their width, and the intent each pick starts. The second test
 * checks that a polling list destroyed in the background makes no fetch after the player returns
 * to the foreground. The static helpers build one list item, read titles in order, click menu
 * entries by action name and read the title overlay's model.
 */
package com.renrovo.videolist.overlay;

import android.app.Activity;
import android.content.Intent;

import com.renrovo.core.OverlayInfo;

import com.renrovo.core.ExtraKeys;
import com.renrovo.core.interfaces.ILifeCycleManager;
import com.renrovo.core.interfaces.IOverlayManager;
import com.renrovo.diva.presentation.D3Player;
import com.renrovo.diva.presentation.Diva;
import com.renrovo.diva.presentation.ModalDiva;
import com.renrovo.overlay.menu.MenuItem;
import com.renrovo.overlay.menu.MenuViewModel;
import com.renrovo.title.viewmodels.TitleViewModel;
import com.renrovo.videolist.models.Video;
import com.renrovo.videolist.viewmodels.VideoListViewModel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The video lists of the playing video, opened from the left menu: an MRSS list whose pick
 * switches the player to that video, and a TDMF list whose pick opens it in the modal player.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = D3Player.LaidOutSurfaceView.class, qualifiers = "sw600dp")
public class VideoListTest {
    /**
     * Each test gets its own host, and stop() runs after each test, so a player left playing does
     * not carry into the next test.
     */
    private final D3Player host = new D3Player();

    @After
    public void stop() {
        host.stop();
    }

    /**
     * Builds one item of the videolists section: list("clips.json", "TDMF", "modal") gives the
     * feedUrl {{base}}/diva3/videolist/clips.json with the feedFormat TDMF and the behaviour
     * modal. The wordTag is the same for every item.
     */
    private static String list(String feed, String format, String behaviour) {
        return "<item><parameter name=\"feedUrl\" value=\"{{base}}/diva3/videolist/" + feed + "\"/><parameter name=\"feedFormat\" value=\"" + format + "\"/>"
                + "<parameter name=\"behaviour\" value=\"" + behaviour + "\"/><parameter name=\"wordTag\" value=\"diva_highlights\"/></item>";
    }

    /**
     * Keeps the list's order, so the assertions below check the order of the videos as well as
     * which videos are listed.
     */
    private static List<String> titles(List<Video> videos) {
        List<String> titles = new ArrayList<>();
        for (Video v : videos)
            titles.add(v.getTitle());
        return titles;
    }

    /**
     * Clicks every item whose action name matches; if no name matches, nothing is clicked and the
     * failure only shows later, when the expected overlay is missing.
     */
    private static void open(MenuViewModel menu, String action) {
        for (MenuItem item : menu.getMenuItems())
            if (item.getAction().getName().equals(action))
                menu.doClickMenuItem(item);
    }

    /**
     * Gives "" until the title overlay exists, so waitFor can poll it; String.valueOf turns a null
     * title into "null", which also fails the comparison.
     */
    private static String title(Activity player) {
        OverlayInfo overlay = D3Player.overlay(player, "title.overlay");
        return overlay == null ? "" : String.valueOf(ReflectionHelpers.<TitleViewModel>getField(overlay.instance, "viewModel").getTitle());
    }

    @Test
    public void mrssSwitchesAndTdmfOpensModally() {
        // The items are numbered by position, so the first list answers to leftmenu.videolist.0
        // and overlay.videolist.0, and the second to the ones ending in 1.
        host.extraSections = "<videolists><items>" + list("highlights.xml", "MRSS", "switch") + list("clips.json", "TDMF", "modal") + "</items></videolists>";
        Diva diva = host.play("video-1");
        MenuViewModel menu = D3Player.overlayViewModel(diva, "overlaymenu.0");

        open(menu, "leftmenu.videolist.0");
        VideoListViewModel mrss = D3Player.overlayViewModel(diva, "overlay.videolist.0");
        // The feed arrives asynchronously; getVideos stays null until it has been read.
        assertTrue(D3Player.waitFor(() -> mrss.getVideos() != null));
        assertEquals(List.of("Hole 2 highlights", "Interview"), titles(mrss.getVideos()));
        D3Player.idle(500);
        assertTrue(D3Player.belowTopBar(diva, "overlay.videolist.0"));
        // Compares with 280dp in pixels, with one pixel of tolerance: at density 2 the width must
        // lie between 559 and 561.
        assertEquals(280 * diva.getResources().getDisplayMetrics().density, D3Player.overlay(diva, "overlay.videolist.0").instanceView.getWidth(), 1);
        mrss.doOpenVideo(mrss.getVideos().get(0));
        Intent switched = shadowOf(diva).getNextStartedActivity();
        assertEquals(Diva.class.getName(), switched.getComponent().getClassName());
        assertEquals("video-2", switched.getStringExtra(ExtraKeys.EXTRA_VIDEOID));
        // The default of true makes this fail when the modal extra is missing, as well as when it
        // is set to true.
        assertFalse(switched.getBooleanExtra(ExtraKeys.EXTRA_MODE_MODAL, true));

        open(menu, "leftmenu.videolist.1");
        VideoListViewModel tdmf = D3Player.overlayViewModel(diva, "overlay.videolist.1");
        assertTrue(D3Player.waitFor(() -> tdmf.getVideos() != null));
        // The TDMF feed gives the same two videos in the opposite order, so its first entry is the
        // interview.
        assertEquals(List.of("Interview", "Hole 2 highlights"), titles(tdmf.getVideos()));
        assertEquals(host.backend.getBaseUrl() + "/diva3/images/video-3.png", tdmf.getVideos().get(0).getImageUrl());
        tdmf.doOpenVideo(tdmf.getVideos().get(0));
        Intent modal = shadowOf(diva).getNextStartedActivity();
        assertEquals(ModalDiva.class.getName(), modal.getComponent().getClassName());
        // The default of false means the assertion passes only if the extra is present and true.
        assertTrue(modal.getBooleanExtra(ExtraKeys.EXTRA_MODE_MODAL, false));

        // the modal player plays the picked video
        ModalDiva modalDiva = host.open(ModalDiva.class, modal);
        // The modal player's title turns to the picked entry's title once it is playing.
        assertTrue(D3Player.waitFor(() -> title(modalDiva).equals("Interview")));
    }

    /** A polling list destroyed while the player is in the background fetches nothing on its return. */
    @Test
    public void destroyedPollingListFetchesNothingBackInTheForeground() {
        // Counts every request for the feed, so the test can see whether polling keeps fetching.
        AtomicInteger fetches = new AtomicInteger();
        host.backend.handle("/diva3/videolist/highlights.xml", (exchange, body) -> { fetches.incrementAndGet(); return null; });
        // Adds a pollingInterval to the item by inserting its parameter before the closing tag.
        host.extraSections = "<videolists><items>" + list("highlights.xml", "MRSS", "switch").replace("</item>", "<parameter name=\"pollingInterval\" value=\"10\"/></item>") + "</items></videolists>";
        Diva diva = host.play("video-1");
        open(D3Player.overlayViewModel(diva, "overlaymenu.0"), "leftmenu.videolist.0");
        // Waits for the first fetch, so polling has started before the list is destroyed.
        assertTrue(D3Player.waitFor(() -> fetches.get() > 0));
        ILifeCycleManager lifeCycle = D3Player.injector(diva).getInstance(ILifeCycleManager.class);
        lifeCycle.setCurrentState(ILifeCycleManager.State.Background);
        // The list is destroyed only after the player has gone to the background; that order is
        // the case under test.
        D3Player.injector(diva).getInstance(IOverlayManager.class).begin().destroy("overlay.videolist.0").commit();
        D3Player.idle(500);
        // Cleared after the idle, so that only requests made after the return to the foreground
        // are counted.
        fetches.set(0);
        lifeCycle.setCurrentState(ILifeCycleManager.State.Foreground);
        // Gives any polling that resumes after the return time to make a request.
        D3Player.idle(1500);
        assertEquals(0, fetches.get());
    }
}
