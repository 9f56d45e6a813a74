/*
 * Forwards analytics events to comScore streaming measurement. The constructor configures the
 * process-wide comScore SDK at most once, through a static flag, and gives each receiver its own
 * StreamSense, clip counter and event-name map. track maps event type strings to EventType and
 * turns them into StreamSense calls. Open and close set and clear the playlist, ad and video
 * starts define numbered clips, and playback events send notifications whose time arguments are
 * converted from seconds to milliseconds. startSession starts comScore and sets the player labels.
 */
package com.renrovo.diva.comscore;

import android.content.Context;

import com.comscore.analytics.comScore;
import com.comscore.streaming.StreamSense;
import com.comscore.streaming.StreamSenseEventType;
import com.comscore.utils.TransmissionMode;
import com.renrovo.analytics.AnalyticsEvent;
import com.renrovo.analytics.AnalyticsPayload;
import com.renrovo.analytics.IAnalyticsEventReceiver;
import com.renrovo.commons.common.IProductLogger;
import com.renrovo.commons.common.LoggingLevel;
import com.renrovo.path.IPathComposer;

import java.util.HashMap;

@SuppressWarnings("UnusedDeclaration")
public class ComscoreReceiver implements IAnalyticsEventReceiver{

	public enum EventType { videoOpen, adStart, adClick, adStop, videoStart, videoPlay, videoPause, videoSeek, videoEnd, windowClose }
	private StreamSense streamSense;
	private HashMap<String, EventType> events;
	/**
	 * Counts both ad and video starts in one sequence for this receiver and is never reset, so an
	 * ad, then a video, get clip numbers 1 and 2.
	 */
	private int clipNumber;
	private String playlistName = "";
	private String versionName = "";
	private IProductLogger logger;
	private Context context;
	private String appName;
	/**
	 * Static, so it is shared across all receivers. Only the first receiver built with a non-empty
	 * customerC2 applies its SDK settings; later receivers' SDK settings are ignored.
	 */
	private static boolean comscoreInitialized = false;

	public ComscoreReceiver(final Context context,final String customerC2, final String appName, final String publisherSecret, final String liveTransmissionMode, final String offlineTransmissionMode, final boolean keepAliveEnabled, final String pixelURL, final String playlistName, final String versionName, final IProductLogger logger, final IPathComposer pathComposer) {
		this.context = context;
		// appName is stored after composition; customerC2, publisherSecret and pixelURL are
		// composed each time they are used.
		this.appName = pathComposer.compose(appName);
		this.events = new HashMap<>();
		this.clipNumber = 0;
		this.playlistName = playlistName; 
		this.versionName = versionName;
		this.logger = logger;

		this.logger.deliverLog(LoggingLevel.DEBUG, "appName: " + this.appName + " customerC2: " + pathComposer.compose(customerC2) + " pixelURL: " + pathComposer.compose(pixelURL), "info", "tracking");

		// The raw, uncomposed customerC2 is tested. If it is empty, the flag stays false and a
		// later receiver may still configure the SDK.
		if(!comscoreInitialized && !customerC2.equals("")){
			this.logger.deliverLog(LoggingLevel.DEBUG, "init Comscore - " + pathComposer.compose(customerC2), "info", "tracking");
			comScore.setAppContext(this.context.getApplicationContext());
			comScore.setCustomerC2(pathComposer.compose(customerC2));
			comScore.setPublisherSecret(pathComposer.compose(publisherSecret));
			comScore.setAppName(this.appName);
			// Enum valueOf throws IllegalArgumentException when the string names no
			// TransmissionMode constant. That aborts the constructor before the flag is set.
			comScore.allowLiveTransmission(TransmissionMode.valueOf(liveTransmissionMode));
			comScore.allowOfflineTransmission(TransmissionMode.valueOf(offlineTransmissionMode));
			comScore.setKeepAliveEnabled(keepAliveEnabled);
			comScore.setPixelURL(pathComposer.compose(pixelURL));
			comscoreInitialized = true;
		}
		
		streamSense = new StreamSense();
		streamSense.setPlaylist(null);
		
		// createEventsDictionary fills and returns the map created earlier in this constructor, so
		// the map must exist before this call.
		events = createEventsDictionary();

	}
    
    /**
     * Long.decode also accepts hex and octal, so "0x1F" gives 31 and "012" gives 10. Null, empty
     * or unparsable text such as "12.5" gives 0 instead of throwing.
     */
    private long convertToLongFromString(String string) {
		long number = 0;
		if (string != null && !string.equals(""))
			try {
				number = Long.decode(string).longValue();
			} 
			catch (NumberFormatException e){};
		return number;
	}
    

    /**
     * Keys are the strings returned by AnalyticsEvent.getType(); track ignores any type not listed
     * here.
     */
    private HashMap<String, EventType> createEventsDictionary(){
    	events.put("video_open", EventType.videoOpen);
    	events.put("ad_start", EventType.adStart);
    	events.put("ad_single_click", EventType.adClick);
    	events.put("ad_stop", EventType.adStop);
    	events.put("video_start", EventType.videoStart);
    	events.put("video_play", EventType.videoPlay);
    	events.put("video_pause", EventType.videoPause);
    	events.put("video_seek", EventType.videoSeek);
    	events.put("video_end", EventType.videoEnd);
    	events.put("video_close", EventType.windowClose);
    	return events;
    }
	
	/**
	 * startSession passes appName here, so the ns_st_mp label carries the composed app name.
	 */
	private void initializePageView(String playerID) {
		streamSense.setLabel("ns_st_mp", playerID);
		streamSense.setLabel("ns_st_mv", versionName);
	}

	@Override
	public void isFinished() {
		this.logger.deliverLog(LoggingLevel.DEBUG, "finish load comscore", "info", "tracking");
	}

	@Override
	public void startSession() {
		comScore.start();
		initializePageView(appName);
	}

	@Override
	public void stopSession() {
	}
	

	@Override
	public void track(AnalyticsPayload payload) {
		// Only payloads in the event category are handled; others are dropped silently.
		if (payload.category.equals(AnalyticsPayload.CATEGORY_EVENT)) {
			AnalyticsEvent event = payload.getAnalyticsEvent();
			if(this.events.containsKey(event.getType())){
				EventType temp = this.events.get(event.getType());
	  			switch (temp) {

					case videoOpen: {
						HashMap<String, String> labels = new HashMap<>();
						// The playlist label joins playlistName and videoId, so "Live" and "42"
						// give "Live: 42".
						labels.put("ns_st_pl", this.playlistName + ": " +event.getEventArgumentsEntry("videoId"));	
		    			this.streamSense.setPlaylist(labels);	    			
						break;
					}
	
					case adStart: {
						// Incremented before use, so the first clip is number 1.
						clipNumber++;
		    			HashMap<String, String> clipData = new HashMap<>();
		    			
		    			clipData.put("ns_st_cn",  Integer.toString(clipNumber));
		    			clipData.put("ns_st_ci", event.getEventArgumentsEntry("ad_id"));
		    			// The duration is taken as seconds and sent in milliseconds: "30" becomes
		    			// "30000", and unparsable input becomes "0".
		    			clipData.put("ns_st_cl", Long.toString(convertToLongFromString(event.getEventArgumentsEntry("duration"))*1000));
		    			clipData.put("ns_st_ep", event.getEventArgumentsEntry("videoTitle"));
		    			clipData.put("ns_st_pn", "1");
		    			clipData.put("ns_st_tp", "1");
		    			clipData.put("ns_st_ty", event.getEventArgumentsEntry("ad_type"));
		    			
		    			//Set to true if it is an advertisement
		    			clipData.put("ns_st_ad", "1");
		    			
		    			// The clip is set before the AD_PLAY notify so the notification refers to
		    			// this ad.
		    			streamSense.setClip(clipData);
		    			
		    			HashMap<String, String> notifyData = new HashMap<>();
		    			notifyData.put("ns_st_ev", "start ad");
		    			streamSense.notify(StreamSenseEventType.AD_PLAY, notifyData, convertToLongFromString(event.getEventArgumentsEntry("time"))*1000);
						break;
					}
	
					case adClick: {
						HashMap<String, String> evData = new HashMap<>();
						evData.put("ns_st_ui", "clicking ad");
						streamSense.notify(StreamSenseEventType.AD_CLICK, evData, convertToLongFromString(event.getEventArgumentsEntry("time"))*1000);
						break;
					}
					
					case adStop: {
						HashMap<String, String> evData = new HashMap<>();
						evData.put("ns_st_ev", "stop ad");
						streamSense.notify(StreamSenseEventType.AD_END, evData, convertToLongFromString(event.getEventArgumentsEntry("time"))*1000);
						break;
					}
						
					case videoStart: {
						clipNumber++;

						HashMap<String, String> clipDataObj = new HashMap<>();
						clipDataObj.put("ns_st_cn", Integer.toString(clipNumber));
						clipDataObj.put("ns_st_ci", event.getEventArgumentsEntry("videoId"));
						clipDataObj.put("ns_st_cl", Long.toString(convertToLongFromString(event.getEventArgumentsEntry("duration"))*1000));
						clipDataObj.put("ns_st_ep", event.getEventArgumentsEntry("videoTitle"));
						clipDataObj.put("ns_st_pn", "1");
						clipDataObj.put("ns_st_tp", "1");
						clipDataObj.put("ns_st_ty", event.getEventArgumentsEntry("videoType"));
						// A video start only defines the clip; playback is reported later through
						// videoPlay.
						streamSense.setClip(clipDataObj);
						break;
					}
	
					case videoPlay:
						streamSense.notify(StreamSenseEventType.PLAY, convertToLongFromString(event.getEventArgumentsEntry("time"))*1000);
						break;
	
					case videoPause:
						streamSense.notify(StreamSenseEventType.PAUSE, convertToLongFromString(event.getEventArgumentsEntry("time"))*1000);
						break;
						
					case videoSeek: {
						HashMap<String, String> evData = new HashMap<>();	
						evData.put("ns_st_ui", "seeking");
						// A seek is reported as a PLAY notification labelled "seeking" through
						// ns_st_ui.
						streamSense.notify(StreamSenseEventType.PLAY, evData, convertToLongFromString(event.getEventArgumentsEntry("time"))*1000);
						break;
					}
						
					case videoEnd: {
						HashMap<String, String> evData = new HashMap<>();	
						evData.put("ns_st_pe", "1");
						streamSense.notify(StreamSenseEventType.END, evData, convertToLongFromString(event.getEventArgumentsEntry("time"))*1000);
						break;
					}
					
					case windowClose: 
						// Resets the playlist to null, the state the constructor leaves it in.
						streamSense.setPlaylist(null);
						break;

	  			}
			}
		}	
	}
}
