/*
 * Keeps the shared string map of video analytics arguments read by the video timer and tracked
 * playback events. created and resetEventsArguments seed the same keys with zero or empty values;
 * updateEventVideoArgumentsBasedOnStatus adds elapsed time to paused, viewing and total counters
 * and writes them back as whole seconds. Counters stay in the unit of timeUpdate, and only the map
 * values are divided by 1000.
 */
package com.renrovo.analytics;

import com.renrovo.commons.common.IProductLogger;
import com.renrovo.commons.ioc.IInjector;
import com.renrovo.playback.PlayerStatus;

import java.util.HashMap;

public class CollectorEventsVideo implements ICollectorEventsVideo{
  /**
   * Handed out directly by getEventVideoArguments, so callers read and change live state.
   */
  private HashMap<String,String> argumentsEventVideo;
  
  //status
  public static final String PLAY = "play";
  public static final String PAUSE = "pause";
  public static final String ERROR = "error";
  
  @IInjector.Inject 
  private IProductLogger logger;
  
  private int totalTimeView = 0;
  private int totalTimePaused = 0;
  private int totalTimeOnVideo = 0;
  
  @IInjector.InjectCompleted
  protected void created() {
    argumentsEventVideo = new HashMap<String,String>();
    argumentsEventVideo.put("video_duration", Long.toString(0));
    argumentsEventVideo.put("video_current_time", Long.toString(0));
    argumentsEventVideo.put("video_current_bitrate", Long.toString(0));
    argumentsEventVideo.put("video_max_time_reach", Long.toString(0));
    argumentsEventVideo.put("video_max_precentage_reach", Long.toString(0));
    argumentsEventVideo.put("video_current_status", "");
    argumentsEventVideo.put("video_total_time_paused", Long.toString(0));
    argumentsEventVideo.put("video_total_time_view", Long.toString(0));
    argumentsEventVideo.put("video_total_time_on_video", Long.toString(0));
  }
    
	@Override
	public HashMap<String, String> getEventVideoArguments() {
		return argumentsEventVideo;
	}

	@Override
	public void resetEventsArguments() {		
		// Counters are zeroed with the map so accumulation restarts; keys added through
		// updateEventVideoArguments remain.
		totalTimeView = 0;
		totalTimePaused = 0;
		totalTimeOnVideo = 0;
		argumentsEventVideo.put("video_duration", Long.toString(0));
		argumentsEventVideo.put("video_current_time", Long.toString(0));
		argumentsEventVideo.put("video_current_bitrate", Long.toString(0));
		argumentsEventVideo.put("video_max_time_reach", Long.toString(0));
		argumentsEventVideo.put("video_max_precentage_reach", Long.toString(0));
		argumentsEventVideo.put("video_current_status", "");
		argumentsEventVideo.put("video_total_time_paused", Long.toString(0));
		argumentsEventVideo.put("video_total_time_view", Long.toString(0));
		argumentsEventVideo.put("video_total_time_on_video", Long.toString(0));
	}

	@Override
	public void updateEventVideoArguments(String key, String value){
	  argumentsEventVideo.put(key, value);
	}
	
	/**
	 * Paused adds to paused time, Error only sets the status, any other status counts as playing
	 * and adds to view time; every call adds to time on video. Example: two playing calls of 600
	 * give totalTimeView 1200 and video_total_time_view 1, since integer division truncates.
	 */
	@Override
	public void updateEventVideoArgumentsBasedOnStatus(String status, int timeUpdate){
	  if(status.equals(PlayerStatus.Paused.toString())){
      argumentsEventVideo.put("video_current_status", PAUSE);
      totalTimePaused = totalTimePaused + timeUpdate;
      argumentsEventVideo.put("video_total_time_paused", Integer.toString(totalTimePaused/1000));
      
    }else if (status.equals(PlayerStatus.Error.toString())){
      argumentsEventVideo.put("video_current_status", ERROR);
    }else{
      argumentsEventVideo.put("video_current_status", PLAY);
      totalTimeView = totalTimeView + timeUpdate;
      argumentsEventVideo.put("video_total_time_view", Integer.toString(totalTimeView/1000));
    }
	  totalTimeOnVideo = totalTimeOnVideo + timeUpdate;
	  argumentsEventVideo.put("video_total_time_on_video", Integer.toString(totalTimeOnVideo/1000));
	}
}
