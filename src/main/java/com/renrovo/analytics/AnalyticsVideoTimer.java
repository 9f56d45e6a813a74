/*
 * Periodically reports video playback info to the analytics tracker. start subscribes an interval
 * on the thread pool; each tick, unless SingletonDiva reports stop-all, reads accumulated view
 * time from the shared video arguments, derives the view time since the previous tick, tracks an
 * AnalyticsVideoPlaybackInfo event carrying that delta, then removes the delta key. A lifecycle
 * listener keeps divaActive in step with the app state.
 */
package com.renrovo.analytics;

import com.renrovo.analytics.core.AnalyticsCoreEvents;
import com.renrovo.commons.ioc.IInjector;
import com.renrovo.commons.ioc.SingletonDiva;
import com.renrovo.commons.reactive.Func;
import com.renrovo.commons.reactive.IDisposable;
import com.renrovo.commons.reactive.Observables;
import com.renrovo.commons.reactive.Observer;
import com.renrovo.commons.reactive.ThreadPoolScheduler;
import com.renrovo.core.interfaces.ILifeCycleManager;
import com.renrovo.core.interfaces.ITimer;

import java.util.concurrent.TimeUnit;

public class AnalyticsVideoTimer implements ITimer {

	/**
	 * Total view time seen at the previous tick, in the units of video_total_time_view.
	 */
	private int lastTimeMillis = 0;

	private IDisposable timeSubscription;
	@IInjector.Inject
	private ILifeCycleManager mediator;
	@IInjector.Inject
	private IAnalyticsEventTracker tracker;
	@IInjector.Inject
	private ICollectorEventsVideo collectorEventsVideo;
	
	private boolean divaActive;
	private int totalTimeView = 0;
	private int lastTimeView = 0;

	@IInjector.InjectCompleted
	protected void created() {
		// Background clears divaActive; Buried, Foreground and Created set it; other states leave
		// it unchanged.
		mediator.addListener(new ILifeCycleManager.ILifeCycleListener() {
			@Override
			public void onStatuChanged(ILifeCycleManager.State oldKey, ILifeCycleManager.State newKey) {
				switch (newKey) {
				case Background:
					divaActive = false;
					break;
				case Buried:
					divaActive = true;
					break;
				case Foreground:
					divaActive = true;
					break;
				case Created:
					divaActive = true;
					break;
				default:
					break;
				}
			}
		});
	}

	@Override
	public int getLastTimeMillis(){
		return lastTimeMillis;
	}

	@Override
	public void setLastTimeMillis(int millis){
		lastTimeMillis = millis;
	}

	@Override
	public void start(int timerMillis) {
		timeSubscription = Observables.interval(timerMillis, timerMillis, TimeUnit.MILLISECONDS, ThreadPoolScheduler.instance)
				.where(new Func<Long, Boolean>() {
					@Override
					public Boolean invoke(Long t1) {
						return !SingletonDiva.isStopAll();
					}})
				.subscribe(new Observer<Long>() {
					@Override
					public void onNext(Long value) {
						totalTimeView = Integer.parseInt(collectorEventsVideo.getEventVideoArguments().get("video_total_time_view"));
						// Example: a total of 45 with a previous 30 gives a delta of 15 and stores
						// 45 for the next tick. parseInt throws if the value is missing or not
						// numeric.
						lastTimeView = totalTimeView-lastTimeMillis;
						lastTimeMillis = totalTimeView;
						collectorEventsVideo.updateEventVideoArguments("video_last_time_view", Integer.toString(lastTimeView));
						tracker.track(new AnalyticsPayload(
								new AnalyticsCoreEvents.AnalyticsVideoPlaybackInfo(collectorEventsVideo.getEventVideoArguments(), false)));
						// Removed after tracking so later readers of the shared map do not see a
						// stale delta.
						collectorEventsVideo.getEventVideoArguments().remove("video_last_time_view");
					}
				});
	}

	/**
	 * Once the subscription is cleared, further calls do nothing; lastTimeMillis is kept.
	 */
	@Override
	public void stop() {
		if (timeSubscription != null) {
			timeSubscription.dispose();
			timeSubscription = null;
		}
	}

}
