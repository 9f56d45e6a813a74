/*
 * Registers the 360 player as the app's media player factory: the static PROVIDES binding makes
 * the injector supply a single Player360Factory wherever an IMediaPlayerFactory is requested. The
 * lifecycle hooks do nothing, and the injected fields and currentVideoData, which starts as
 * VideoData.Empty, are not read here.
 */
package com.renrovo.plugin360.vrlib.module;

import android.app.Activity;

import com.renrovo.analytics.IAnalyticsEventTracker;
import com.renrovo.commons.interactive.VideoData;
import com.renrovo.commons.ioc.IInjector;
import com.renrovo.commons.reactive.IObservable;
import com.renrovo.core.interfaces.ILifeCycleManager;
import com.renrovo.core.interfaces.IModule;
import com.renrovo.playback.bootstrap.ModuleDivaConfig;
import com.renrovo.playback.interfaces.IMediaPlayerFactory;

public class Module360 implements IModule {

	@IInjector.Inject
	ILifeCycleManager lifeCycleManager;
	@IInjector.Inject
	IInjector injector;
	@IInjector.Inject
	Activity activity;
	@IInjector.Inject
	IAnalyticsEventTracker tracker;
	@IInjector.Inject
	ModuleDivaConfig config;
	
	@IInjector.Inject
	private IObservable<VideoData> videoDataObservable;
	private VideoData currentVideoData;
	
	public Module360() {
		currentVideoData = VideoData.Empty;
	}
	
	@IInjector.Provides
    public static void PROVIDES(IInjector injector) {
		injector.bind(IMediaPlayerFactory.class).to(Player360Factory.class).asSingleton();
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

}
