/*
 * Collects analytics payloads, enriches them with shared generic arguments and path-composer
 * entries, and fans them out to registered receivers. After injection, created picks the
 * externaltracking-android settings entry, if any; when present, each tracked payload also gets
 * its four composed settings and is published on AnalyticTrackObservableObject. Payloads given to
 * addEventOnBucket before trackingReady are held in a list, and trackEventsOnBucket replays them
 * through track. After dispose, track drops every payload.
 */
package com.renrovo.analytics;

import com.renrovo.commons.common.IProductLogger;
import com.renrovo.commons.common.LoggingLevel;
import com.renrovo.commons.ioc.IInjector;
import com.renrovo.path.IPathComposer;
import com.renrovo.settings.AnalyticsSettings;
import com.renrovo.settings.ISettingsProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AnalyticsEventCollector implements IAnalyticsEventCollector {

	public static String RESULT_ANALYTICS_EVENT_PAYLOAD = "DIVA.ANALYTICS.EVENT.RESULT.PAYLOAD";

	@IInjector.Inject
	private IPathComposer pathComposer;
	@IInjector.Inject
	private ISettingsProvider settingsProvider;
	@IInjector.Inject
	private IProductLogger logger;
	
	private AnalyticsSettings analyticSetting;
	private boolean disposed;

	private List<IAnalyticsEventReceiver> receivers;
	private Map<String, String> genericArguments;
  /**
   * Set on the first track call so the four external settings go through the path composer only
   * once.
   */
  private boolean analyticsParametersComposed;
  private List<AnalyticsSettings> listSettings;
  /**
   * Becomes true in trackingReady; until then addEventOnBucket queues payloads instead of tracking
   * them.
   */
  private boolean collectorReady;
  private List<AnalyticsPayload> payloadsForBucket;

  
  /**
   * Generic arguments overwrite matching keys in the object's arguments, and its path-composer map
   * is replaced by the composer's current entries.
   */
  private void setBaseParameter(BaseAnalyticsObject object){
    object.getEventArgumentsMap().putAll(genericArguments);
    object.setPathComposerEntries(pathComposer.getEntries());
  }
  
  private void setSettingExternalTracking(BaseAnalyticsObject object){
    object.setSetting1(analyticSetting.setting1);
    object.setSetting2(analyticSetting.setting2);
    object.setSetting3(analyticSetting.setting3);
    object.setSetting4(analyticSetting.setting4);
  }
  
  @Override
  public void addEventOnBucket(AnalyticsPayload payload){
    if (collectorReady){
      track(payload);  
    } else {
      payloadsForBucket.add(payload);
    }
   
  }
  
	/**
	 * If several entries have type externaltracking-android, compared ignoring case, the last one
	 * wins; with none, analyticSetting stays null and external tracking is skipped in track.
	 */
	@IInjector.InjectCompleted
	protected void created() {
		this.receivers = new ArrayList<IAnalyticsEventReceiver>();
		this.genericArguments = new ConcurrentHashMap<String, String>();
		this.listSettings = settingsProvider.pullList(AnalyticsSettings.class);
		for(AnalyticsSettings setting: listSettings){
		  if (setting.type.equalsIgnoreCase("externaltracking-android")){
		    analyticSetting = setting;
		  }
		}
		payloadsForBucket  = new ArrayList<AnalyticsPayload>();
	}

	/**
	 * A second call returns at once. Receivers and generic arguments are cleared, so later
	 * sessions reach no receiver.
	 */
	@Override
	public void dispose() {
		if (this.disposed)
			return;

		this.disposed = true;

		this.genericArguments.clear();
		this.receivers.clear();
	}

	/**
	 * Duplicates, judged by equals, are ignored so a receiver is called at most once per payload.
	 */
	@Override
	public void registerReceiver(IAnalyticsEventReceiver receiver) {
		if (this.receivers.contains(receiver))
			return;

		this.receivers.add(receiver);
	}

	@Override
	public void setGenerigArgument(String key, String value) {
		this.genericArguments.put(key, value);
	}

	@Override
	public void startSession() {
	    for (IAnalyticsEventReceiver receiver : receivers) {
	      logger.deliverLog(LoggingLevel.DEBUG, "start session for receiver registered: " + receiver, "info", "event collector");
	      receiver.startSession();
	    }
	}

	@Override
	public void stopSession() {
	    for (IAnalyticsEventReceiver receiver : receivers) {
	      logger.deliverLog(LoggingLevel.DEBUG, "stop session for receiver registered: " + receiver, "info", "event collector");
	      receiver.stopSession();
	    }
	}
	
	/**
	 * Composition writes back into the shared settings object, so setting1 to setting4 are
	 * composed once and every later payload copies the composed values. Receivers are called only
	 * after enrichment and any external publication.
	 */
	@Override
	public void track(AnalyticsPayload payload) {
		// check if collector already disposed
		if (disposed) return;

		// check if the parameters are already composed
		if (!analyticsParametersComposed) {

		  // parameters of analytics could be composed only if exist some analytics external tracking
		  
		  if(analyticSetting != null) {
	        // compose parameters of analytics
	        analyticSetting.setting1 = pathComposer.compose(analyticSetting.setting1);
	        analyticSetting.setting2 = pathComposer.compose(analyticSetting.setting2);
	        analyticSetting.setting3 = pathComposer.compose(analyticSetting.setting3);
	        analyticSetting.setting4 = pathComposer.compose(analyticSetting.setting4);
		  } else {
		    logger.deliverLog(LoggingLevel.DEBUG, "External tracking disabled", "info", "tracking");
		  }
		  
        // set flag for composition
		  analyticsParametersComposed = true;
		}
		
		// Any category other than CATEGORY_EVENT is handled as a view payload; a payload built
		// from a TrackView carries CATEGORY_VIEW and lands in the else branch.
		if (payload.category.equals(AnalyticsPayload.CATEGORY_EVENT)){
		  AnalyticsEvent eventTrack = payload.getAnalyticsEvent();
	    setBaseParameter(eventTrack);
	    logger.deliverLog(LoggingLevel.DEBUG, "track event: " + eventTrack.toString(), "info", "Event collector");
	    if (analyticSetting != null) {
	      setSettingExternalTracking(eventTrack);
	      // Published only when external tracking is configured; observers get the whole payload
	      // after its objects are enriched.
	      AnalyticTrackObservableObject.getInstance().updateValue(payload);   
	    }
	    
		} else {
		  TrackView viewTrack = payload.getTrackView();
		  setBaseParameter(viewTrack);
		  logger.deliverLog(LoggingLevel.DEBUG, "track view: " + viewTrack.toString(), "info", "Event collector");
		  if (analyticSetting != null) {
        setSettingExternalTracking(viewTrack);
        AnalyticTrackObservableObject.getInstance().updateValue(payload);   
      }
		}
		
		for (IAnalyticsEventReceiver receiver : receivers) {
			receiver.track(payload);
		}
	}
	
	/**
	 * Replays queued payloads in order through track, so the disposed check and enrichment apply
	 * just as for live payloads.
	 */
	@Override
    public void trackEventsOnBucket() {
	  for (AnalyticsPayload event: payloadsForBucket){
	    track(event);
	  }
	}
	
	/**
	 * Calls isFinished on each receiver, then sets collectorReady so later addEventOnBucket calls
	 * track at once; queued payloads are sent by trackEventsOnBucket, not here.
	 */
	@Override
    public void trackingReady() {
	  logger.deliverLog(LoggingLevel.DEBUG, "size receivers: " + receivers.size(), "info", "analytics");
	  
	  for (IAnalyticsEventReceiver receiver : receivers) {
	      logger.deliverLog(LoggingLevel.DEBUG, "finish for", "info", "analytics");
	      receiver.isFinished();
		}
	  collectorReady = true;
	}

	
}
