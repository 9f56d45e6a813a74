package renrovo.playback.exoplayer;

import android.app.Activity;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.renrovo.commons.common.IProductLogger;
import com.renrovo.commons.common.ProductLogger;
import com.renrovo.commons.ioc.IInjector;
import com.renrovo.commons.ioc.Injector;
import com.renrovo.core.interfaces.IModule;
import com.renrovo.playback.bootstrap.ModuleDivaConfig;
import com.renrovo.playback.interfaces.IMediaPlayer;
import com.renrovo.playback.interfaces.IMediaPlayerFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The ExoPlayer plug-in as the player loads it: its factory makes a media player that prepares an
 * HLS stream, plays and pauses.
 */
@RunWith(RobolectricTestRunner.class)
public class ModuleExoplayerTest {

    @Test
    public void factoryPlayerPreparesPlaysAndPauses() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        RelativeLayout subtitles = new RelativeLayout(activity);
        subtitles.setId(4242);
        root.addView(subtitles);

        IInjector injector = new Injector();
        injector.bind(IProductLogger.class).to(new ProductLogger(false, "none")).asSingleton();
        injector.bind(ViewGroup.class).to(root).asSingleton();
        injector.bind(ModuleDivaConfig.class).to(new ModuleDivaConfig(null, "", "", 0, 4242, 0, 0, 0, 0, 0,
                false, false, false, true, null, null, false)).asSingleton();
        injector.bind(IModule.class).to(ModuleExoplayer.class).asSingleton();
        injector.getInstance(IModule.class).init();

        IMediaPlayerFactory factory = injector.getInstance(IMediaPlayerFactory.class);
        assertTrue(factory.getSupportVideoFormat().contains("HLS"));
        IMediaPlayer player = factory.create(activity, Uri.parse("http://127.0.0.1/live.m3u8"));
        assertEquals(1, subtitles.getChildCount());

        final int[] prepared = new int[1];
        player.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override public void onPrepared(IMediaPlayer mediaPlayer) { prepared[0]++; }
            @Override public void onVideoReady(IMediaPlayer mediaPlayer) { }
            @Override public void onCCReady(IMediaPlayer mediaPlayer) { }
            @Override public void onVideoPlay(IMediaPlayer mediaPlayer) { }
        });
        ((DivaExoplayer) player).setDataSource(activity, Uri.parse("http://127.0.0.1/live.m3u8"), "HLS", true);
        player.prepareAsync();
        ShadowLooper.idleMainLooper();
        assertEquals(1, prepared[0]);

        player.start();
        ShadowLooper.idleMainLooper();
        assertTrue(player.isPlaying());
        player.pause(true);
        ShadowLooper.idleMainLooper();
        assertFalse(player.isPlaying());
    }
}
