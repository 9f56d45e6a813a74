/*
 * Fetches a video feed over HTTP, parses it with a TDMF or MRSS parser chosen by parserString, and
 * publishes the result as the "Videos" and "EmptyListVisibility" property changes. The constructor
 * subscribes to the overlay status subject. With a zero polling interval, each emission equal to
 * actionItemPrefix + id starts one download. With a nonzero interval, opening the overlay starts
 * periodic polling and any other value stops it. A lifecycle listener stops polling on Buried or
 * Background and restarts it on Foreground. Downloads run on ThreadPoolScheduler and list updates
 * are applied on pollScheduler; dispose removes the listener and disposes all four subscription
 * fields.
 */
package com.renrovo.videolist.viewmodels;

import com.renrovo.analytics.AnalyticsPayload;
import com.renrovo.analytics.IAnalyticsEventTracker;
import com.renrovo.analytics.core.AnalyticsCoreEvents;
import com.renrovo.commons.binding.interfaces.ICommand;
import com.renrovo.commons.common.Exceptional;
import com.renrovo.commons.common.HttpProvider;
import com.renrovo.commons.common.HttpTextProvider;
import com.renrovo.commons.common.IParser;
import com.renrovo.commons.common.IProductLogger;
import com.renrovo.commons.common.ITimeParser;
import com.renrovo.commons.common.LoggingLevel;
import com.renrovo.commons.interactive.ViewModel;
import com.renrovo.commons.reactive.Func;
import com.renrovo.commons.reactive.IDisposable;
import com.renrovo.commons.reactive.IScheduler;
import com.renrovo.commons.reactive.Observables;
import com.renrovo.commons.reactive.Observer;
import com.renrovo.commons.reactive.ThreadPoolScheduler;
import com.renrovo.core.interfaces.ILifeCycleManager;
import com.renrovo.core.interfaces.IOverlayStatusManager;
import com.renrovo.path.IPathComposer;
import com.renrovo.videolist.dataretrievers.VideoParserMRSS;
import com.renrovo.videolist.dataretrievers.VideoParserTdmf;
import com.renrovo.videolist.models.Video;
import com.renrovo.videolist.models.Video360;
import com.renrovo.videolist.models.Videos;
import com.renrovo.vocabulary.interfaces.IVocabulary;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class VideoListViewModel extends ViewModel{
	
	private String url;
	private IScheduler pollScheduler;
	private IParser<Videos> parser;
	private ICommand videoSelectedCommand;
	private IProductLogger logger;
	private IPathComposer pathComposer;
	private IAnalyticsEventTracker tracker;
	private String analyticBehavior;
	private String analyticTag;
	private String behavior;
	private String contentNotAvailableCaption;
	/**
	 * Interval in milliseconds, as passed to Observables.every. 0 selects single-download mode;
	 * after the constructor any nonzero value is at least MIN_POLLING_INTERVAL.
	 */
	private int pollingIntervalResolved;
	/**
	 * Starts true and becomes false only when unsuscribePolling stops a live polling subscription,
	 * so a Foreground event restarts polling only after polling was actually stopped.
	 */
	private boolean divaActive;

	private List<Video> videoList;
	private boolean emptyListVisibility;
	/**
	 * Written only in the polling branch of the constructor; restartPolling starts nothing while
	 * it is false.
	 */
	private boolean overlayOpened;
	private IDisposable videoSubscription;
	private IDisposable singleSubscription;
	private IDisposable pollingSubscription;//recurrent subscription to update the video list if pollingIntervalResolved != 0
	private IDisposable overlaySubscription;//subscription to opening and closing of this overlay
	private ILifeCycleManager lifeCycle;
	private ILifeCycleManager.ILifeCycleListener lifeCycleListener;
	private static final int MIN_POLLING_INTERVAL = 10000;//it is the minimum interval for polling


	public VideoListViewModel(String url, ITimeParser timeParser, final IPathComposer pathComposer, IScheduler scheduler, String videoId, String player, String accessKey , String parserString,
			String analyticBehaviour, String analyticTag, ICommand videoSelectedCommand, IProductLogger logger, final IOverlayStatusManager overlayStatusManager,
			IVocabulary vocabulary, final int id, final String actionItemPrefix, IAnalyticsEventTracker tracker, ILifeCycleManager lifeCycle, String pollingInterval,
			String videoListName, String behavior){

	this.lifeCycle = lifeCycle;
	// Foreground calls restartPolling only when divaActive is false, and restartPolling still does
	// nothing unless the overlay is open.
	lifeCycleListener = new ILifeCycleManager.ILifeCycleListener() {
		@Override
		public void onStatuChanged(ILifeCycleManager.State old_state, ILifeCycleManager.State new_state) {
			switch (new_state){
				case Buried:
					unsuscribePolling();
					break;
				case Background:
					unsuscribePolling();
					break;
				case Foreground:
					if (! divaActive) {
						restartPolling();
						// Set even when restartPolling started nothing because the overlay was
						// closed, so later Foreground events skip the restart until polling is
						// stopped again.
						divaActive = true;
					}
					break;
				default:
					break;
			}
		}
	};
	// The listener stays registered until dispose removes it.
	lifeCycle.addListener(lifeCycleListener);

	divaActive = true;
	this.url = url;
	emptyListVisibility = true;
	this.pollScheduler = scheduler;
	this.videoSelectedCommand = videoSelectedCommand;
	this.logger = logger;
	this.pathComposer = pathComposer;
	this.tracker = tracker;
	this.analyticBehavior = analyticBehaviour;
	this.analyticTag = analyticTag;
	this.behavior = behavior;

	try
	{
		// An unparseable value throws IllegalArgumentException, which falls back to 0
		// (single-download mode) and logs the bad value with "0" as its replacement.
		pollingIntervalResolved = timeParser.parseTime(pollingInterval, false);
	}
	catch (IllegalArgumentException e)
	{
		this.pollingIntervalResolved = 0; 	
		this.logger.prepareLogForWrong(pollingInterval, "0", "videoLists", "pollingInterval", videoListName, "videolist", true);
	}

	//if the polling interval is set to some value and it differs from zero, it has to be >= than 10 seconds
	//otherwise it is converted into 10 seconds
	if(pollingIntervalResolved != 0 && pollingIntervalResolved < MIN_POLLING_INTERVAL)
	{
		// Example: an interval parsed as 5000 is raised to 10000, while 0 stays 0 and 15000 stays
		// 15000.
		this.logger.deliverLog(LoggingLevel.DETAILED, 
				"Polling interval set to'"+pollingInterval+
				"' for the videolist '"+videoListName+"', using 10 secs as default. "+
				"Configuration section: videoLists, parameter in items: pollingInterval", 
				"warning", "videolist");
		pollingIntervalResolved = MIN_POLLING_INTERVAL; 
	}

	setContentNotAvailableCaption(vocabulary.getWord("diva_novideoavailable"));


	// Matched case-insensitively, so "TDMF" also selects the TDMF parser; any other value selects
	// MRSS.
	if (parserString.equalsIgnoreCase("tdmf"))
	{
		this.parser = new VideoParserTdmf(videoId, player);
	}
	else
	{
		this.parser = new VideoParserMRSS(logger, accessKey, this.pathComposer);
	}

	// if there is no polling, then download the file just once, otherwise every n seconds
	if (pollingIntervalResolved == 0)
	{
	    // Each matching emission starts a new download, and singleSubscription keeps only the
	    // latest one. Emissions that do not match are ignored, so closing the overlay stops
	    // nothing in this mode.
	    overlaySubscription = Observables.from(overlayStatusManager.getSubject()).subscribe(new Observer<String>() {
	        @Override
	        public void onNext(String subjectValue) {
	            if (subjectValue.equals(actionItemPrefix + id)) {
	                // The range value only triggers the work and is ignored. The download runs on
	                // the thread pool, and observeOn moves setVideos onto pollScheduler.
	                singleSubscription = Observables.range(0L,1L,ThreadPoolScheduler.instance).select(new Func<Long, Videos>() {
	                    @Override
	                    public Videos invoke(Long x) {
	                        return downloadVideos();
	                    }
	                }).observeOn(pollScheduler).subscribe(new Observer<Videos>(){
	                    @Override
	                    public void onNext(Videos newVideos) {
	                        setVideos(newVideos.getListVideo());
	                    }
	                });
	            }
	        }
	    });
	}
	else {
	    overlaySubscription = Observables.from(overlayStatusManager.getSubject()).subscribe(new Observer<String>() {
	        @Override
	        public void onNext(String subjectValue) {
	            // The overlay counts as open only when the value equals actionItemPrefix + id; any
	            // other value, including the empty string, counts as closed and stops polling.
	            overlayOpened = (!subjectValue.equals("") && subjectValue.equals(actionItemPrefix + id)) ? true:false;
	            if (!overlayOpened) unsuscribePolling();
	            else {
	            	restartPolling();
				}
	        }
	    });
	}

	}
	
	/**
	 * Returns Videos.empty when url is empty, when the HTTP request yields no value, or when the
	 * parser throws IllegalArgumentException; each of these cases except the empty URL is logged.
	 * The request goes to the URL produced by pathComposer, with 15-second connect and read
	 * timeouts.
	 */
	private Videos downloadVideos() {
		if(url.equals("")) {
			return Videos.empty;
		}

		HttpProvider<String> provider = new HttpTextProvider();
		provider.setConnectionTimeout(15000);
		provider.setReadTimeout(15000);
		Exceptional<String> r = provider.getContent(pathComposer.compose(url));
		if (!r.hasValue()) {
			logger.deliverLog(LoggingLevel.STANDARD, "videoLists: error accessing or parsing the URL '"+url+"'"+", parameter: 'feedUrl', configuration section: 'videoLists'.", "error", "videolist");
			return Videos.empty;
		}
		try
		{
			String content = r.value();

			Videos res = parser.parse(content);
			// An empty parse result is logged but still returned, so the list is cleared and the
			// empty-list caption shows.
			if(res.equals(Videos.empty)) {
				logger.deliverLog(LoggingLevel.STANDARD, "Error accessing or parsing the video list URL: '"+url+"' or empty video list", "error", "videolist" );
			}
			return res;
		}
		catch(IllegalArgumentException iae)
		{
			logger.deliverLog(LoggingLevel.STANDARD, "Error accessing or parsing the video list URL: '"+url+"'", "error", "videolist" );
			return Videos.empty;
		}
	}

	/**
	 * Does nothing while the overlay is closed. Each tick, every pollingIntervalResolved ms,
	 * downloads on the thread pool. Results are delivered on pollScheduler.
	 */
	private void restartPolling() {
		if (overlayOpened) {
			// The previous timer is disposed first, so repeated open emissions leave only one
			// polling subscription alive.
			if (pollingSubscription != null)
				pollingSubscription.dispose();
			pollingSubscription = Observables.every(pollingIntervalResolved, TimeUnit.MILLISECONDS,ThreadPoolScheduler.instance).observeOn(ThreadPoolScheduler.instance).select(new Func<Long, Videos>() {
				@Override
				public Videos invoke(Long x) {
					return downloadVideos();
				}
			}).observeOn(pollScheduler).subscribe(new Observer<Videos>() {
				@Override
				public void onNext(Videos newVideos) {
					setVideos(newVideos.getListVideo());
				}
			});
		}
	}

	private void setContentNotAvailableCaption(String content) {
		// Compared by reference, so only the same String instance skips the notification.
		if(contentNotAvailableCaption == content)
			return;
		
		contentNotAvailableCaption = content;
		raisePropertyChanged("ContentNotAvailableCaption");
	}
	
	private void setEmptyListVisibility(boolean b) {
		// Notifies only on an actual change.
		if(emptyListVisibility == b)
			return;

		emptyListVisibility = b;
		raisePropertyChanged("EmptyListVisibility");
	}

	/**
	 * Always raises "Videos", even for the same list. Visibility becomes true for null or empty
	 * lists: an empty list gives true, a three-item list gives false.
	 */
	private void setVideos(List<Video> list) {
		videoList = list;
		raisePropertyChanged("Videos");
		setEmptyListVisibility(videoList == null || videoList.size() < 1);
	}

	private void unsuscribePolling() {
		if (pollingSubscription != null) {
			// Cleared only when a live subscription is stopped, so a Background event while not
			// polling leaves divaActive true and the next Foreground does not restart polling.
			divaActive = false;
			pollingSubscription.dispose();
			pollingSubscription = null;
		}
	}
	
	@Override
	public void dispose() {
		super.dispose();
		// Removing the listener first keeps lifecycle callbacks from calling restartPolling on a
		// disposed model.
		lifeCycle.removeListener(lifeCycleListener);

		// Each subscription is read into a local before disposal. The subscription fields are then
		// nulled, so a repeated dispose does nothing more.
		final IDisposable s = singleSubscription;
		if(s != null)
			s.dispose();

		final IDisposable t = videoSubscription;
		if(t != null)
			t.dispose();
		
		final IDisposable u = pollingSubscription;
		if(u != null)
			u.dispose();
		
		final IDisposable v = overlaySubscription;
		if(v != null)
			v.dispose();

	    videoSubscription = null;
	    singleSubscription = null;
	    pollingSubscription = null;
		overlaySubscription = null;
	}
	

	public boolean canOpenVideo(Video v)
	{
		return true;
	}
	
	public void doOpenVideo(Video v) {
		// With no command nothing happens, and no analytics event is sent.
		if(videoSelectedCommand == null)
			return;
		// The Video360 carries this list's behavior and its composed feed URL along with the
		// item's own fields.
		Video360 video360 = new Video360(v.getTitle(), v.getImageUrl(), v.getVideoUrl(), v.getId(), v.getLabel(), behavior, pathComposer.compose(url));
		if(videoSelectedCommand.canExecute(video360)) {
			// The click is tracked only when the command accepts the video, and before the command
			// runs.
			tracker.track(new AnalyticsPayload(new AnalyticsCoreEvents.AnalyticsVideoListItemClick(analyticBehavior, analyticTag, true)));
			videoSelectedCommand.execute(video360);
		}
	}


	public String getContentNotAvailableCaption() {
		return contentNotAvailableCaption;
	}

	public boolean getEmptyListVisibility(){
		return emptyListVisibility;
	}
	
	public List<Video> getVideos() {
		return videoList;
	}

}
