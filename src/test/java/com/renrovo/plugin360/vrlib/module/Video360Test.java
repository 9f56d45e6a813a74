package com.renrovo.plugin360.vrlib.module;

import android.content.Intent;

import com.renrovo.core.ExtraKeys;
import com.renrovo.core.interfaces.IModule;
import com.renrovo.diva.presentation.D3Player;
import com.renrovo.diva.presentation.Diva;
import com.renrovo.diva.presentation.Diva360;
import com.renrovo.overlay.menu.MenuViewModel;
import com.renrovo.videolist.viewmodels.VideoListViewModel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A "videos360" list of the playing video opens its video in Diva360, which plays it through the
 * 360 module and its renderer stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = D3Player.LaidOutSurfaceView.class, qualifiers = "sw600dp")
public class Video360Test {
    private final D3Player host = new D3Player();

    @After
    public void stop() {
        host.stop();
    }

    @Test
    public void a360ListOpensDiva360() {
        host.extraSections = "<videolists><items><item><parameter name=\"feedUrl\" value=\"{{base}}/diva3/videolist/highlights.xml\"/><parameter name=\"feedFormat\" value=\"MRSS\"/>"
                + "<parameter name=\"behaviour\" value=\"videos360\"/><parameter name=\"wordTag\" value=\"diva_highlights\"/></item></items></videolists>";
        Diva diva = host.play("video-1");
        MenuViewModel menu = D3Player.overlayViewModel(diva, "overlaymenu.0");
        menu.doClickMenuItem(menu.getMenuItems().get(0));
        D3Player.waitFor(() -> D3Player.<VideoListViewModel>overlayViewModel(diva, "overlay.videolist.0").getVideos() != null);
        VideoListViewModel list = D3Player.overlayViewModel(diva, "overlay.videolist.0");
        list.doOpenVideo(list.getVideos().get(0));

        Intent intent = shadowOf(diva).getNextStartedActivity();
        assertEquals(Diva360.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra(ExtraKeys.EXTRA_MODE_VIDEO360, false));
        Diva360 player360 = Robolectric.buildActivity(Diva360.class, intent).setup().get();
        D3Player.idle(2000);
        boolean bound = false;
        for (IModule module : D3Player.injector(player360).getAllInstances(IModule.class))
            bound |= module instanceof Module360;
        assertTrue(bound);
    }
}
