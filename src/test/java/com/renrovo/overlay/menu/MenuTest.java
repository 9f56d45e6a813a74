package com.renrovo.overlay.menu;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrovo.core.interfaces.IScreenManager;
import com.renrovo.diva.presentation.D3Player;
import com.renrovo.diva.presentation.Diva;
import com.renrovo.util.DivaUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The left menu of the playing video, built from the action items the modules put in the store
 * (an external page and a video list of the configuration, and the play-by-play list): each entry
 * shows its word, the page's entry its icon too; the entries go in MenuPriority order; a click
 * opens the item's overlay and marks its entry, a second click closes it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = D3Player.LaidOutSurfaceView.class, qualifiers = "sw600dp")
public class MenuTest {
    private final D3Player host = new D3Player();

    @After
    public void stop() {
        host.stop();
    }

    /** The icon beside an entry's word. */
    private static ImageView icon(TextView word) {
        return (ImageView) ((ViewGroup) word.getParent()).getChildAt(0);
    }

    /** The entry that shows the word. */
    private static View entry(View bar, String word) {
        return (View) D3Player.withText(bar, word).get(0).getParent();
    }

    /** A finger on the screen at height y: down at the first x, moving through the others, up at the last. */
    private static void touch(View screen, float y, float... xs) {
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < xs.length; i++) {
            MotionEvent event = MotionEvent.obtain(t, t + 20 * i, i == 0 ? MotionEvent.ACTION_DOWN : i == xs.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE, xs[i], y, 0);
            screen.dispatchTouchEvent(event);
            event.recycle();
        }
        D3Player.idle(500);
    }

    @Test
    public void itemsFromTheActionStoreOpenTheirOverlays() {
        host.extraSections = "<customoverlays><items><item><parameter name=\"feedUrl\" value=\"{{base}}/diva3/external/leaderboard.html\"/>"
                + "<parameter name=\"wordTag\" value=\"diva_leaderboard\"/><parameter name=\"iconUrl\" value=\"{{base}}/diva3/images/leaderboard.png\"/></item></items></customoverlays>"
                + "<videolists><items><item><parameter name=\"feedUrl\" value=\"{{base}}/diva3/videolist/highlights.xml\"/><parameter name=\"feedFormat\" value=\"MRSS\"/>"
                + "<parameter name=\"behaviour\" value=\"switch\"/><parameter name=\"wordTag\" value=\"diva_highlights\"/></item></items></videolists>";
        Diva diva = host.play("video-1");
        MenuViewModel menu = D3Player.overlayViewModel(diva, "overlaymenu.0");
        assertTrue(D3Player.waitFor(() -> menu.getMenuItems() != null && menu.getMenuItems().size() == 3));
        List<String> names = new ArrayList<>();
        for (MenuItem item : menu.getMenuItems())
            names.add(item.getAction().getName());
        assertTrue(names.containsAll(Arrays.asList("leftmenu.externalhtml.0", "leftmenu.playbyplay", "leftmenu.videolist.0")));
        View bar = D3Player.overlay(diva, "overlaymenu.0").instanceView;
        assertTrue(D3Player.waitFor(() -> D3Player.withText(bar, "PLAY BY PLAY").size() == 1 && D3Player.withText(bar, "LEADERBOARD").size() == 1 && D3Player.withText(bar, "HIGHLIGHTS").size() == 1));
        assertNotNull(icon(D3Player.withText(bar, "LEADERBOARD").get(0)).getDrawable());
        // in MenuPriority order (on a tablet play-by-play 110, the page 70, the list 40), not the store's
        assertTrue(entry(bar, "PLAY BY PLAY").getLeft() < entry(bar, "LEADERBOARD").getLeft() && entry(bar, "LEADERBOARD").getLeft() < entry(bar, "HIGHLIGHTS").getLeft());

        IScreenManager screen = D3Player.injector(diva).getInstance(IScreenManager.class);
        MenuItem playByPlay = menu.getMenuItems().get(names.indexOf("leftmenu.playbyplay"));
        menu.doClickMenuItem(playByPlay);
        D3Player.idle(500);
        assertEquals(playByPlay, menu.getSelectedMenuItem());
        assertTrue(screen.overlayVisible("overlaypbp"));
        assertTrue(entry(bar, "PLAY BY PLAY").isSelected() && !entry(bar, "LEADERBOARD").isSelected());
        assertEquals(Color.parseColor(DivaUtil.transformIntoAndroidColor(playByPlay.getOverColor())), ((ColorDrawable) entry(bar, "PLAY BY PLAY").getBackground().getCurrent()).getColor());
        menu.doClickMenuItem(playByPlay);
        D3Player.idle(500);
        assertFalse(screen.overlayVisible("overlaypbp"));
    }

    /** On a phone (real text widths) the menu takes the room left beside the header logo: a drag brings its last entry on screen, where a tap opens it. */
    @Test
    @Config(qualifiers = "w640dp-h360dp-land")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void onAPhoneWithALogoADragReachesEveryEntry() {
        String list = "<item><parameter name=\"feedUrl\" value=\"{{base}}/diva3/videolist/highlights.xml\"/><parameter name=\"feedFormat\" value=\"MRSS\"/><parameter name=\"wordTag\" value=\"WORD\"/></item>";
        host.extraSections = "<advertisement><parameter name=\"headerLogoFixedUrl\" value=\"{{base}}/diva3/images/logo.png\"/></advertisement>"
                + "<customoverlays><items><item><parameter name=\"feedUrl\" value=\"{{base}}/diva3/external/leaderboard.html\"/><parameter name=\"wordTag\" value=\"diva_leaderboard\"/></item></items></customoverlays>"
                + "<videolists><items>" + list.replace("WORD", "diva_highlights") + list.replace("WORD", "diva_interviews") + list.replace("WORD", "diva_allclips") + "</items></videolists>";
        Diva diva = host.play("video-1");
        MenuViewModel menu = D3Player.overlayViewModel(diva, "overlaymenu.0");
        View bar = D3Player.overlay(diva, "overlaymenu.0").instanceView;
        View screen = diva.getWindow().getDecorView();
        assertTrue(D3Player.waitFor(() -> D3Player.withText(bar, "ALL CLIPS").size() == 1));
        View entries = (View) entry(bar, "ALL CLIPS").getParent(), last = entry(bar, "ALL CLIPS");
        int[] at = new int[2];
        entries.getLocationOnScreen(at);
        assertTrue(at[0] + entries.getWidth() <= screen.getWidth());
        touch(screen, at[1] + 10, 600, 500, 400, 300, 200, 200);
        last.getLocationOnScreen(at);
        assertTrue(at[0] + last.getWidth() <= screen.getWidth());
        touch(screen, at[1] + 10, at[0] + last.getWidth() / 2, at[0] + last.getWidth() / 2);
        assertEquals("leftmenu.videolist.2", menu.getSelectedMenuItem().getAction().getName());
    }
}
