/*
 * Configures one external page with a one-second polling interval, opens its panel and counts the
 * panel's UrlData changes as page loads. The loads are counted over a few seconds of idle time. An
 * open panel must load again and again. After the panel is closed, or its overlay is destroyed in
 * the background, no more loads may come. The counter subscribes to the panel's property changes
 * and is disposed before the count is checked.
 */
package com.renrovo.overlay.html.external;

import com.renrovo.commons.reactive.IDisposable;
import com.renrovo.commons.reactive.Observer;
import com.renrovo.core.interfaces.ILifeCycleManager;
import com.renrovo.core.interfaces.IOverlayManager;
import com.renrovo.core.interfaces.IOverlayStatusManager;
import com.renrovo.diva.presentation.D3Player;
import com.renrovo.diva.presentation.Diva;
import com.renrovo.overlay.menu.MenuItem;
import com.renrovo.overlay.menu.MenuViewModel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * An external page of the configuration's custom overlays, opened from its menu entry: the
 * panel loads the page's address and, with a polling interval, loads it again on every tick while
 * it is open.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = D3Player.LaidOutSurfaceView.class, qualifiers = "sw600dp")
public class ExternalHtmlTest {
    private final D3Player host = new D3Player();

    @After
    public void stop() {
        host.stop();
    }

    @Test
    public void openedPanelLoadsItsPageOnEveryTick() {
        // {{base}} becomes the backend's base address and {V.ID} the video id, as the address
        // check at the end shows.
        host.extraSections = "<customoverlays><items><item><parameter name=\"feedUrl\" value=\"{{base}}/diva3/external/leaderboard.html?v={V.ID}\"/>"
                + "<parameter name=\"wordTag\" value=\"diva_leaderboard\"/><parameter name=\"pollingInterval\" value=\"1\"/></item></items></customoverlays>";
        Diva diva = host.play("video-1");
        // The panel's view model is named by the overlay name plus the item's index in the
        // configuration, 0 for the first.
        ExternalHtmlViewModel panel = D3Player.overlayViewModel(diva, ModuleExternalHtml.OVERLAY_NAME + "0");
        final AtomicInteger loads = new AtomicInteger();
        // Subscribed before the menu click, so the first load on opening is counted too.
        IDisposable subscription = panel.onPropertyChanged().subscribe(new Observer<String>() {
            @Override public void onNext(String property) {
                if (property.equals("UrlData")) loads.incrementAndGet();
            }
        });
        MenuViewModel menu = D3Player.overlayViewModel(diva, "overlaymenu.0");
        // The menu fills in asynchronously, so clicking before it has items would find nothing.
        assertTrue(D3Player.waitFor(() -> menu.getMenuItems() != null && !menu.getMenuItems().isEmpty()));
        for (MenuItem item : menu.getMenuItems())
            if (item.getAction().getName().equals("leftmenu.externalhtml.0"))
                menu.doClickMenuItem(item);
        // 3.5 s at one tick per second leaves room for several loads; disposing first keeps later
        // ticks out of the count.
        D3Player.idle(3500);
        subscription.dispose();
        assertEquals(host.backend.getBaseUrl() + "/diva3/external/leaderboard.html?v=video-1", panel.getUrlData()[0]);
        // Only a minimum is required, since the exact count depends on where the ticks fall within
        // the idle time.
        assertTrue("loads: " + loads.get(), loads.get() >= 2);
    }

    /** The open overlay's name told again while its timer runs, then a second click closes it: no load after that. */
    @Test
    public void closedPanelStopsLoadingAfterItsNameIsToldTwice() {
        // No {V.ID} placeholder here; the address is fixed.
        host.extraSections = "<customoverlays><items><item><parameter name=\"feedUrl\" value=\"{{base}}/diva3/external/leaderboard.html\"/>"
                + "<parameter name=\"wordTag\" value=\"diva_leaderboard\"/><parameter name=\"pollingInterval\" value=\"1\"/></item></items></customoverlays>";
        Diva diva = host.play("video-1");
        ExternalHtmlViewModel panel = D3Player.overlayViewModel(diva, ModuleExternalHtml.OVERLAY_NAME + "0");
        MenuViewModel menu = D3Player.overlayViewModel(diva, "overlaymenu.0");
        assertTrue(D3Player.waitFor(() -> menu.getMenuItems() != null && !menu.getMenuItems().isEmpty()));
        MenuItem page = null;
        for (MenuItem item : menu.getMenuItems())
            if (item.getAction().getName().equals("leftmenu.externalhtml.0"))
                page = item;
        // The first click opens the panel, and 1.5 s lets its timer tick at least once.
        menu.doClickMenuItem(page);
        D3Player.idle(1500);
        // Tells the status manager to open the name of the overlay that is already open while its
        // timer runs.
        D3Player.injector(diva).getInstance(IOverlayStatusManager.class).open("leftmenu.externalhtml.0");
        D3Player.idle(500);
        // The second click on the same entry closes the panel.
        menu.doClickMenuItem(page);
        D3Player.idle(500);
        // Counting starts only after the close, so the load from opening is not counted; 2.5 s
        // spans two full intervals.
        final AtomicInteger loads = new AtomicInteger();
        IDisposable subscription = panel.onPropertyChanged().subscribe(new Observer<String>() {
            @Override public void onNext(String property) {
                if (property.equals("UrlData")) loads.incrementAndGet();
            }
        });
        D3Player.idle(2500);
        subscription.dispose();
        assertEquals(0, loads.get());
    }

    /** The open panel's overlay destroyed while the player is in the background: no load on its return. */
    @Test
    public void destroyedPanelLoadsNothingBackInTheForeground() {
        host.extraSections = "<customoverlays><items><item><parameter name=\"feedUrl\" value=\"{{base}}/diva3/external/leaderboard.html\"/>"
                + "<parameter name=\"wordTag\" value=\"diva_leaderboard\"/><parameter name=\"pollingInterval\" value=\"1\"/></item></items></customoverlays>";
        Diva diva = host.play("video-1");
        ExternalHtmlViewModel panel = D3Player.overlayViewModel(diva, ModuleExternalHtml.OVERLAY_NAME + "0");
        // Opened through the status manager directly, with no menu click.
        D3Player.injector(diva).getInstance(IOverlayStatusManager.class).open("leftmenu.externalhtml.0");
        D3Player.idle(1500);
        ILifeCycleManager lifeCycle = D3Player.injector(diva).getInstance(ILifeCycleManager.class);
        // In the background, the panel's overlay is destroyed through one begin–destroy–commit
        // transaction of the overlay manager.
        lifeCycle.setCurrentState(ILifeCycleManager.State.Background);
        D3Player.injector(diva).getInstance(IOverlayManager.class).begin().destroy(ModuleExternalHtml.OVERLAY_NAME + "0").commit();
        D3Player.idle(500);
        final AtomicInteger loads = new AtomicInteger();
        IDisposable subscription = panel.onPropertyChanged().subscribe(new Observer<String>() {
            @Override public void onNext(String property) {
                if (property.equals("UrlData")) loads.incrementAndGet();
            }
        });
        // Back in the foreground, 2.5 s must pass with no UrlData change from the destroyed panel.
        lifeCycle.setCurrentState(ILifeCycleManager.State.Foreground);
        D3Player.idle(2500);
        subscription.dispose();
        assertEquals(0, loads.get());
    }
}
