/*
 * Plays a video whose overlay data comes on timed tracks, then follows a menu entry, its page and
 * the links on that page. A seek brings the menu entry. Each later seek must change the open
 * page's text to match the new position. Each tap hands a link's address to the web view's client
 * and checks which overlays are then shown, where, and whether the menu keeps a selection. Two
 * smaller tests check a scheme-less page address and the choice of a device image by screen size.
 */
package com.renrovo.overlay.html;

import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import com.renrovo.core.OverlayInfo;
import com.renrovo.core.interfaces.IOverlayDataManager;
import com.renrovo.core.interfaces.IScreenManager;
import com.renrovo.diva.presentation.D3Player;
import com.renrovo.diva.presentation.Diva;
import com.renrovo.overlay.menu.MenuItem;
import com.renrovo.overlay.menu.MenuViewModel;
import com.renrovo.overlays.data.OverlayData;
import com.renrovo.overlays.data.OverlayEntry;

import org.joda.time.Instant;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.renrovo.diva.presentation.D3Player.T0;

/**
 * The timed HTML overlays of the playing video, from the push engine's overlay data collection
 * (data/diva3/push/full/E1.en) and the entries, menu and pages it names (data/diva3/overlays): the
 * menu's entry comes at its time, its page shows the track's page of the position and changes
 * with it, and the page's links run nav, nav2, close and close_all.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = D3Player.LaidOutSurfaceView.class, qualifiers = "sw600dp")
public class TimedOverlaysTest {
    private final D3Player host = new D3Player();

    @After
    public void stop() {
        host.stop();
    }

    /**
     * Depth-first search that checks the view itself before its children and returns the first
     * HtmlOverlayWebView found, or null when the tree has none.
     */
    private static HtmlOverlayWebView webView(View view) {
        if (view instanceof HtmlOverlayWebView)
            return (HtmlOverlayWebView) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                HtmlOverlayWebView found = webView(((ViewGroup) view).getChildAt(i));
                if (found != null)
                    return found;
            }
        return null;
    }

    /** The page the overlay's web view shows, "" while it shows none. */
    private static String page(Diva diva, String name) {
        OverlayInfo info = D3Player.overlay(diva, name);
        // An unknown overlay or a hidden one gives a null view, so page returns "" in both cases.
        HtmlOverlayWebView view = info == null || !info.visible ? null : webView(info.instanceView);
        // Only content passed to loadDataWithBaseURL is recorded by this shadow, so a page loaded
        // by address alone reads as "".
        return view == null || shadowOf(view).getLastLoadDataWithBaseURL() == null ? "" : shadowOf(view).getLastLoadDataWithBaseURL().data;
    }

    /** A tap on the page's link with that text: the web view hands its address to its client. */
    private static void tap(Diva diva, String name, String link) {
        // The text must sit right between the tag's closing '>' and the next '<'. The first
        // matching link wins. From <a href="X" id="y">Scorecard</a> the group is X.
        Matcher href = Pattern.compile("href=\"([^\"]*)\"[^>]*>" + link + "<").matcher(page(diva, name));
        assertTrue(link, href.find());
        HtmlOverlayWebView view = webView(D3Player.overlay(diva, name).instanceView);
        // The client must return true, so it takes the address over instead of letting the web
        // view load it.
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, href.group(1)));
        D3Player.idle(500);
    }

    /**
     * Returns null both while the menu has no items and while none has the leftmenuLeaders action.
     */
    private static MenuItem leaders(MenuViewModel menu) {
        if (menu.getMenuItems() != null)
            for (MenuItem item : menu.getMenuItems())
                if (item.getAction().getName().equals("leftmenuLeaders"))
                    return item;
        return null;
    }

    @Test
    public void pagesComeAtTheirTimeAndTheirLinksNavigate() {
        // The overlay data address, the rendering address and the target come from templates in
        // this extra configuration section.
        host.extraSections = "<dataoverlays><parameter name=\"dataFolderUrl\" value=\"{{base}}/diva3/overlays/data/{OverlayData.Id}.xml\"/>"
                + "<parameter name=\"renderingFolderUrl\" value=\"{{base}}/diva3/overlays/{ResourceURI}\"/><parameter name=\"target\" value=\"{p.Device}\"/></dataoverlays>";
        Diva diva = host.play("video-ovl");
        IOverlayDataManager data = D3Player.injector(diva).getInstance(IOverlayDataManager.class);
        IScreenManager screen = D3Player.injector(diva).getInstance(IScreenManager.class);
        MenuViewModel menu = D3Player.overlayViewModel(diva, "overlaymenu.0");
        // Waits until the detail track's first data has arrived before anything is checked at the
        // start position.
        assertTrue(D3Player.waitFor(() -> data.immediateOverlayForTrackId("detail").Id.equals("detail-1")));
        D3Player.idle(1000);
        // At the start the menu track has no overlay yet, so the leaders entry is absent.
        assertEquals(OverlayData.Empty, data.immediateOverlayForTrackId("menu"));
        assertNull(leaders(menu));

        // A seek to 40 s past T0 must bring the menu's leaders entry.
        D3Player.player(diva).seek(new Instant(T0 + 40000));
        assertTrue(D3Player.waitFor(() -> leaders(menu) != null));
        menu.doClickMenuItem(leaders(menu));
        assertTrue(D3Player.waitFor(() -> page(diva, "stats").contains("Leaders after hole 1")));
        assertEquals("MiddleRight", D3Player.overlay(diva, "stats").location);
        // Only the position changes here, with no click, yet the open page must switch to hole 2.
        D3Player.player(diva).seek(new Instant(T0 + 70000));
        assertTrue(D3Player.waitFor(() -> page(diva, "stats").contains("Leaders after hole 2")));

        // This tap must replace stats with detail in the same MiddleRight place.
        tap(diva, "stats", "Scorecard");
        assertTrue(D3Player.waitFor(() -> page(diva, "detail").contains("Scorecard")));
        assertFalse(screen.overlayVisible("stats"));
        assertEquals("MiddleRight", D3Player.overlay(diva, "detail").location);

        // Unlike the last tap, this one leaves detail shown and places stats at MiddleLeft.
        tap(diva, "detail", "Leaders");
        assertTrue(D3Player.waitFor(() -> page(diva, "stats").contains("Leaders after hole 2")));
        assertEquals("MiddleLeft", D3Player.overlay(diva, "stats").location);
        assertTrue(screen.overlayVisible("detail"));

        // Close hides only the page that holds the link.
        tap(diva, "stats", "Close");
        assertTrue(D3Player.waitFor(() -> !screen.overlayVisible("stats")));
        assertTrue(screen.overlayVisible("detail"));

        // Close all must also clear the menu's selection.
        tap(diva, "detail", "Close all");
        assertTrue(D3Player.waitFor(() -> !screen.overlayVisible("detail")));
        assertNull(menu.getSelectedMenuItem());
    }

    /** A page address without a scheme, loaded before anything watches the view, goes over http with its path. */
    @Test
    public void anAddressWithoutASchemeLoadsOverHttp() {
        // A bare view made on the application context: no player and no client are watching it
        // yet.
        HtmlOverlayWebView view = new HtmlOverlayWebView(RuntimeEnvironment.getApplication());
        view.setUrlData(new String[] { "www.example.org/overlays/stats.html" });
        assertEquals("http://www.example.org/overlays/stats.html", shadowOf(view).getLastLoadedUrl());
    }

    /** Of an entry's images for the device, the one nearest below the screen's size is shown, also when it comes first. */
    @Test
    public void theImageNearestBelowTheScreenIsChosenAlsoWhenFirst() {
        // Only the target template is set; no overlay data is needed for the selector.
        host.extraSections = "<dataoverlays><parameter name=\"target\" value=\"{p.Device}\"/></dataoverlays>";
        Diva diva = host.play("video-1");
        IOverlayDataManager data = D3Player.injector(diva).getInstance(IOverlayDataManager.class);
        DisplayMetrics screen = diva.getResources().getDisplayMetrics();
        OverlayEntry entry = new OverlayEntry();
        // Two images, at three quarters and then half the screen: on a 1200x1920 screen, 900x1440
        // first and 600x960 second.
        for (int quarters : new int[] { 3, 2 }) {
            OverlayEntry.PngEntry png = new OverlayEntry.PngEntry();
            // Both carry the Tablet target, the device the test expects under the class's sw600dp
            // configuration.
            png.Target = "Tablet";
            // Multiplying before dividing keeps the integer result from truncating 3/4 to 0.
            png.TargetWidth = screen.widthPixels * quarters / 4;
            png.TargetHeight = screen.heightPixels * quarters / 4;
            entry.PngEntries.add(png);
        }
        // The selector must pick the three-quarter image, the nearest below the screen, though it
        // is first in the list.
        assertSame(entry.PngEntries.get(0), data.getPngEntryFromOverlayEntrySelector().invoke(entry));
    }
}
