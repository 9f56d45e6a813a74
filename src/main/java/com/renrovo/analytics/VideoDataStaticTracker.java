/*
 * Copies each video descriptor published by the injected video data provider into the analytics
 * tracker as generic arguments, one key per field. Injection must finish before start is called,
 * because start calls subscribe on the injected provider. After that, every onNext pushes the full
 * set of keys, and dispose ends the subscription.
 */
package com.renrovo.analytics;

import com.renrovo.commons.interactive.VideoData;
import com.renrovo.commons.ioc.IInjector;
import com.renrovo.commons.reactive.IDisposable;
import com.renrovo.commons.reactive.Observer;
import com.renrovo.core.interfaces.IVideoDatasProvider;

public class VideoDataStaticTracker implements IDisposable {

	/**
	 * Filled by the injector; it stays null until injection, so calling start before injection
	 * throws NullPointerException.
	 */
	@IInjector.Inject
	private IVideoDatasProvider videoDatas;
	
	@IInjector.Inject
	private IAnalyticsEventTracker tracker;
	
	/**
	 * Null until start runs, and null again after dispose.
	 */
	private IDisposable videoDataSubscription;
	
	public void start() {
		this.videoDataSubscription = this.videoDatas.subscribe(new Observer<VideoData>() {
			@Override
			public void onNext(VideoData value) {
				trackVideoData(value);
			}
		});
	}
	
	@Override
	public void dispose() {
		// The null check and the reset below mean that calling dispose before start, or a second
		// time, does nothing.
		if (this.videoDataSubscription != null) {
			this.videoDataSubscription.dispose();
		} 
		this.videoDataSubscription = null;
	}
	
	/**
	 * Runs once per published value, writing every field of the descriptor under a fixed argument
	 * key.
	 */
	private void trackVideoData(VideoData data) {
		this.tracker.setGenerigArgument("assetId", data.AssetID);
		this.tracker.setGenerigArgument("videoId", data.videoid);
		this.tracker.setGenerigArgument("thumbnailUrl", data.thumbnailurl);
		this.tracker.setGenerigArgument("description", data.description);
		this.tracker.setGenerigArgument("lang", data.lang);
		this.tracker.setGenerigArgument("publicationDate", data.publicationDate);
		this.tracker.setGenerigArgument("section", data.section);
		this.tracker.setGenerigArgument("tournament", data.tournament);
		this.tracker.setGenerigArgument("eventId", data.eventID);
		this.tracker.setGenerigArgument("preroll", data.preroll);
		this.tracker.setGenerigArgument("postroll", data.postroll);
		this.tracker.setGenerigArgument("area", data.area);
		// The numeric asset state is sent as its decimal text, for example 2 becomes "2".
		this.tracker.setGenerigArgument("assetState", Integer.toString(data.assetState));
		this.tracker.setGenerigArgument("kind", data.kind);
		this.tracker.setGenerigArgument("category1", data.category1);
		this.tracker.setGenerigArgument("category2", data.category2);
		this.tracker.setGenerigArgument("category3", data.category3);
		this.tracker.setGenerigArgument("category4", data.category4);
		this.tracker.setGenerigArgument("category5", data.category5);
		this.tracker.setGenerigArgument("category6", data.category6);
		this.tracker.setGenerigArgument("category7", data.category7);
		this.tracker.setGenerigArgument("category8", data.category8);
		this.tracker.setGenerigArgument("category9", data.category9);
		this.tracker.setGenerigArgument("category10", data.category10);
		this.tracker.setGenerigArgument("videoTitle", data.title);
		// asset state 2 marks a live stream
		this.tracker.setGenerigArgument("videoType", data.assetState == VideoData.LIVE ? "live" : "on demand");
		this.tracker.setGenerigArgument("videoSource", data.videosource);
	}

}
