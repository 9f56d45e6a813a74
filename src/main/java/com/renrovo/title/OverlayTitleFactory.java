/*
 * Builds title overlays for OverlayTitleConfig entries. After injection, created() pulls title,
 * push-engine and advertising settings. The first createOverlay call builds one TitleViewModel
 * from the injected services and those settings, and every OverlayTitle returned shares it. That
 * first call's titleWithScore flag decides whether a score view model is attached. dispose
 * releases the model and stops another being built.
 */
package com.renrovo.title;

import android.content.Context;

import com.renrovo.analytics.IAnalyticsEventTracker;
import com.renrovo.colors.IColorsManager;
import com.renrovo.commons.binding.interfaces.IViewBinder;
import com.renrovo.commons.common.IProductLogger;
import com.renrovo.commons.interactive.VideoData;
import com.renrovo.commons.ioc.IInjector;
import com.renrovo.commons.reactive.IDisposable;
import com.renrovo.commons.reactive.IObservable;
import com.renrovo.core.OverlayConfigBase;
import com.renrovo.core.interfaces.IOverlay;
import com.renrovo.core.interfaces.IOverlayManager;
import com.renrovo.core.interfaces.IPushEngineProxy;
import com.renrovo.models.DetailedScore;
import com.renrovo.path.IPathComposer;
import com.renrovo.playback.interfaces.IDivaPlayerControl;
import com.renrovo.playback.interfaces.IMediaPlayerFactory;
import com.renrovo.playback.interfaces.IMediaPlayerLifecycleWatcher;
import com.renrovo.settings.AdvertisingSettings;
import com.renrovo.settings.ISettingsProvider;
import com.renrovo.settings.PushEngineSettings;
import com.renrovo.settings.TitleSettings;
import com.renrovo.title.viewmodels.TitleScoreViewModel;
import com.renrovo.title.viewmodels.TitleViewModel;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.Instant;

public class OverlayTitleFactory implements IOverlayManager.IOverlayFactory, IDisposable {

	@IInjector.Inject
	private IViewBinder viewBinder;

	@IInjector.Inject
	private ModuleTitleConfig config;

	@IInjector.Inject
	private Context context;
	@IInjector.Inject
	private IColorsManager colorsManager;
	@IInjector.Inject
	private ISettingsProvider settings;
	@IInjector.Inject
	private IPathComposer pathComposer;
	@IInjector.Inject
	private IProductLogger logger;
	@IInjector.Inject
	private IDivaPlayerControl<Instant> player;
	@IInjector.Inject
	private IPushEngineProxy pushEngineProxy;
	@IInjector.Inject
	private IObservable<VideoData> videoDatas;
	@IInjector.Inject
	private IMediaPlayerFactory playerFactory;
	@IInjector.Inject(listInjection = true)
	private List<IMediaPlayerLifecycleWatcher> mediaPlayerWatchers;
	@IInjector.Inject
	private IAnalyticsEventTracker tracker;


	/**
	 * Null until the first createOverlay and again after dispose.
	 */
	private TitleViewModel viewModel;
	private PushEngineSettings pushEngineSettings;
	private TitleSettings titleSettings;
	private AdvertisingSettings advertisingSettings;
	/**
	 * Set only by dispose; from then on createViewModel returns without building.
	 */
	private boolean disposed;

	/**
	 * Both guards make only the first call's flag count: if the first overlay asks for no score
	 * and a second asks for one, the shared model still has none.
	 */
	private void createViewModel(boolean titleWithScore) {
		if (this.disposed) return;
		if (this.viewModel != null) return;

		// Reads advertisingSettings here and titleSettings below, so created() must have run
		// first.
		this.viewModel = new TitleViewModel(tracker, videoDatas, context, playerFactory, pathComposer, mediaPlayerWatchers,this.advertisingSettings.headerLogoUrl,this.advertisingSettings.headerLogoClick);
		this.viewModel.setColors(this.colorsManager.getColorViewModel());

		// Only an overlay with a score gets one: setScore sets hasScore to true and hasTitle to
		// false, so without it the bar shows the video's title.
		if (titleWithScore)
			this.viewModel.setScore(new TitleScoreViewModel(player, pushEngineProxy.getCollection("scoreType", DetailedScore.class), titleSettings.logoImagesUrl, pathComposer, logger));
	}
	
	@Override
	public IOverlay createOverlay(String name, OverlayConfigBase config) {

		// The cast relies on the manager passing only types listed in supportedConfigs; any other
		// config type throws ClassCastException.
		boolean titleWithScore = ((OverlayTitleConfig)config).titleWithScore;
		createViewModel(titleWithScore);

		// Uses the module config's layout resource, not the overlay config passed in.
		return new OverlayTitle(config, this.viewBinder, this.context, viewModel, this.config.layoutResId);
	}

	@IInjector.InjectCompleted
	protected void created() {

		// Runs once after all injected fields are set; each settings object is pulled a single
		// time.
		this.titleSettings = settings.pull(TitleSettings.class);
		this.pushEngineSettings = settings.pull(PushEngineSettings.class);
		this.advertisingSettings = settings.pull(AdvertisingSettings.class);
	}

	@Override
	public void dispose() {

		// Disposes the view model before dropping the reference, ending its video-data
		// subscription.
		if (this.viewModel != null) {

			this.viewModel.dispose();
			this.viewModel = null;
		}
		this.disposed = true;
	}

	@Override
	public List<Class<?>> supportedConfigs() {

		// A new list on each call, holding only OverlayTitleConfig.
		List<Class<?>> result = new ArrayList<>();
		result.add(OverlayTitleConfig.class);

		return result;
	}
}
