/*
 * Builds Player360 instances that render through a VrVideoView found in the layout. After
 * injection, created configures that view once. Every create call then hands the same view, config
 * values, injected services and single error subject to a new player, so all players from one
 * factory share them. notifyVideoDataError pushes true into that shared subject.
 */
package com.renrovo.plugin360.vrlib.module;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.view.ViewGroup;

import com.renrovo.analytics.IAnalyticsEventTracker;
import com.renrovo.analytics.ICollectorEventsVideo;
import com.renrovo.commons.interactive.VideoData;
import com.renrovo.commons.ioc.IInjector;
import com.renrovo.commons.reactive.IObservable;
import com.renrovo.commons.reactive.ISubject;
import com.renrovo.commons.reactive.ReplaySubject;
import com.renrovo.core.interfaces.ILifeCycleManager;
import com.renrovo.core.interfaces.IScreenManager;
import com.renrovo.playback.bootstrap.ModuleDivaConfig;
import com.renrovo.playback.interfaces.IMediaPlayer;
import com.renrovo.playback.interfaces.IMediaPlayerFactory;
import com.renrovo.plugin360.vrlib.playback.Player360;
import com.google.vr.sdk.widgets.video.VrVideoView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Player360Factory implements IMediaPlayerFactory {
	
	@IInjector.Inject private Activity activity;
	@IInjector.Inject private ILifeCycleManager lifeCycleManager;
	@IInjector.Inject private IObservable<VideoData> videoData;
	@IInjector.Inject private IScreenManager screenManager;
	@IInjector.Inject private ModuleDivaConfig moduleDivaConfig;
	@IInjector.Inject private ICollectorEventsVideo collectorEventsVideo;
	@IInjector.Inject private IAnalyticsEventTracker tracker;
	@IInjector.Inject private ViewGroup rootView;
	private ISubject<Boolean> subjectVideoDataError;
	private VrVideoView vrVideoView;
	
	@IInjector.InjectCompleted
	protected void created(){
		Log.e("360", "factory created");
		// One subject for the factory's lifetime, created with a buffer argument of 1. The same
		// instance goes to every player.
		subjectVideoDataError = new ReplaySubject<>(1);

		// Without a config, or with view id 0, no view is looked up and vrVideoView stays null,
		// and create passes that null on.
		if (moduleDivaConfig != null && moduleDivaConfig.videoViewId != 0) {
			// Outside multicam mode the view is found in the activity; in multicam mode it is
			// found in the injected root view.
			if (!moduleDivaConfig.multicam){
				vrVideoView = (VrVideoView) activity.findViewById(moduleDivaConfig.videoViewId);
			}else{
				vrVideoView = (VrVideoView) rootView.findViewById(moduleDivaConfig.videoViewId);
			}
			// Hides the widget's own info, fullscreen and stereo buttons and its transition view,
			// and sets display mode 1.
			vrVideoView.setInfoButtonEnabled(false);
			vrVideoView.setFullscreenButtonEnabled(false);
			vrVideoView.setDisplayMode(1);
			vrVideoView.setStereoModeButtonEnabled(false);
			vrVideoView.setTransitionViewEnabled(false);
		}		

	}

	@Override
	public IMediaPlayer create(Context context, Uri uri) throws IOException {
		return new Player360(context, activity, moduleDivaConfig.videoViewId, lifeCycleManager, videoData, screenManager, vrVideoView, moduleDivaConfig.multicam, tracker, collectorEventsVideo, subjectVideoDataError );
	}

	@Override
	public IMediaPlayer create(Context context, String uri) throws IOException {
		return new Player360(context, activity, moduleDivaConfig.videoViewId, lifeCycleManager, videoData, screenManager, vrVideoView, moduleDivaConfig.multicam, tracker, collectorEventsVideo, subjectVideoDataError );
	}
	
	private List<String> supportFormats = new ArrayList<>();
	@Override
	public List<String> getSupportVideoFormat(){
		// Each call replaces the field with a fixed-size list of the two formats.
		supportFormats = Arrays.asList("HLS", "MP4");
		return supportFormats;
	}

	@Override
	public void notifyVideoDataError() {
		subjectVideoDataError.onNext(true);
	}

	@Override
	public String getVideoPluginVersion() {
		return "GVRSDK 1.40.0";
	}

}
