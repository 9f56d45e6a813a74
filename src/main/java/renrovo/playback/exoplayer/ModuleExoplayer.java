package renrovo.playback.exoplayer;

import android.content.Context;
import android.net.Uri;
import android.view.ViewGroup;

import com.renrovo.commons.common.IProductLogger;
import com.renrovo.commons.ioc.IInjector;
import com.renrovo.core.interfaces.IModule;
import com.renrovo.playback.bootstrap.ModuleDivaConfig;
import com.renrovo.playback.interfaces.IMediaPlayer;
import com.renrovo.playback.interfaces.IMediaPlayerFactory;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import renrovo.exoplayer.library.AdaptiveStreamingSettings;

/**
 * The ExoPlayer video plug-in: binds the media player factory that makes DivaExoplayer players,
 * with their subtitles shown in the layout's subtitles container.
 */
public class ModuleExoplayer implements IModule {

	@IInjector.Provides
	public static void PROVIDES(IInjector injector) {
		injector.bind(IMediaPlayerFactory.class).to(Factory.class).asSingleton();
	}

	@Override
	public void preInit() {
	}

	@Override
	public void init() {
	}

	@Override
	public void initUI() {
	}

	@Override
	public void dispose() {
	}

	/**
	 * Makes a DivaExoplayer for each stream; the adaptive settings are shared, so every player
	 * knows the size the video is rendered at.
	 */
	public static class Factory implements IMediaPlayerFactory {
		@IInjector.Inject private IProductLogger logger;
		@IInjector.Inject private ModuleDivaConfig config;
		@IInjector.Inject private ViewGroup rootView;

		private final AdaptiveStreamingSettings adaptiveStreamingSettings = new AdaptiveStreamingSettings();

		@Override
		public IMediaPlayer create(Context context, Uri uri) throws IOException {
			return new DivaExoplayer(context, logger, config.subtitlesId, rootView, adaptiveStreamingSettings);
		}

		@Override
		public IMediaPlayer create(Context context, String path) throws IOException {
			return create(context, Uri.parse(path));
		}

		/**
		 * The formats DivaExoplayer.setDataSource builds renderers for.
		 */
		@Override
		public List<String> getSupportVideoFormat() {
			return Arrays.asList("HLS", "MP4", "DASH", "IIS");
		}

		/**
		 * A DivaExoplayer learns of video data errors through its own playback errors, so nothing
		 * is kept here.
		 */
		@Override
		public void notifyVideoDataError() {
		}

		@Override
		public String getVideoPluginVersion() {
			return DivaExoplayer.VERSION_EXOPLAYER;
		}
	}
}
