/*
 * Plays a video through the shared D3Player host. It binds an ImageResolver made from an empty
 * key-to-resource map and a one-entry key-to-address map, pointing goal_big at the backend's logo
 * image. It then checks that after a download request the resolver holds a bitmap for that key.
 */
package com.renrovo.data;

import com.renrovo.commons.ioc.IInjector;
import com.renrovo.diva.presentation.D3Player;
import com.renrovo.diva.presentation.Diva;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.HashMap;

import static org.junit.Assert.assertNotNull;

/**
 * The icons an image resolver of the playing video downloads for the keys it maps to addresses.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = D3Player.LaidOutSurfaceView.class)
public class ImageResolverTest {
    /**
     * One host per test, with its backend and started players stopped after each test.
     */
    private final D3Player host = new D3Player();

    @After
    public void stop() {
        host.stop();
    }

    @Test
    public void aResolverMadeFromTwoMapsDownloadsTheIconOfAKey() {
        Diva diva = host.play("video-1");
        // The resolver is bound in an injector inherited from the player's, not in the player's
        // own.
        IInjector injector = D3Player.injector(diva).inherit();
        injector.bind(ImageResolver.class).to(new ImageResolver(new HashMap<String, Integer>(),
                Collections.singletonMap("goal_big", host.backend.getBaseUrl() + "/diva3/images/logo.png"))).asSingleton();
        ImageResolver resolver = injector.getInstance(ImageResolver.class);

        resolver.findImagesToDownload("goal_big");
        // Checked right after findImagesToDownload with no wait, so the download must be done by
        // the time that call returns.
        assertNotNull(resolver.getBitmapForKey("goal_big"));
    }
}
