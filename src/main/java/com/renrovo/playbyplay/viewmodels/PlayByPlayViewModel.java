/*
 * Exposes a live list of play-by-play events to a bound view and turns taps on them into player
 * seeks or multicam openings, each followed by an analytics event. Every change in the pushed
 * collection starts a background pass that asks the image resolver to fetch each play's icon. The
 * UI thread then raises an Items change, and the view calls getItems, which builds a fresh sorted
 * list with bitmaps and both commands attached. dispose stops listening, and after it getItems
 * returns null.
 */
package com.renrovo.playbyplay.viewmodels;

import android.content.Context;

import com.renrovo.analytics.AnalyticsPayload;
import com.renrovo.analytics.IAnalyticsEventTracker;
import com.renrovo.analytics.core.AnalyticsCoreEvents;
import com.renrovo.commons.binding.interfaces.ICommand;
import com.renrovo.commons.common.Iterables;
import com.renrovo.commons.interactive.UiThreadScheduler;
import com.renrovo.commons.interactive.ViewModel;
import com.renrovo.commons.pushengine.CollectionEvent;
import com.renrovo.commons.pushengine.IPushCollection;
import com.renrovo.commons.reactive.CurrentThreadScheduler;
import com.renrovo.commons.reactive.Func;
import com.renrovo.commons.reactive.IDisposable;
import com.renrovo.commons.reactive.Observable;
import com.renrovo.commons.reactive.Observables;
import com.renrovo.commons.reactive.Observer;
import com.renrovo.commons.reactive.ThreadPoolScheduler;
import com.renrovo.data.ImageResolver;
import com.renrovo.playback.interfaces.IDivaPlayerControl;
import com.renrovo.playbyplay.model.PlayByPlay;
import com.renrovo.vocabulary.interfaces.IVocabulary;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.joda.time.Instant;

public class PlayByPlayViewModel extends ViewModel {
	
	private IDisposable collectionSubscription;
	private final IDivaPlayerControl<Instant> divaPlayer;
	private IPushCollection<PlayByPlay> collection;
	private final Context context;
	private List<PlayByPlay> playbyplays;
	private String noPlayByPlayCaption;
	private boolean emptyListVisibility = true;
	private ICommand openMulticam;
	private ICommand commandMulticam;
	private ICommand commandSeek;
	private boolean disposed;
	private ImageResolver imageResolver;
	private boolean multicamEnabled;
	private boolean fullMode;
	private IAnalyticsEventTracker tracker;
	
	/**
	 * Video start in whole seconds. The integer division drops the milliseconds, so 5000750 ms
	 * gives 5000.
	 */
	private long getStartVideoPosition(){
		return  divaPlayer.getPlayerContext().getVideoStartPosition().getMillis() / 1000;
	}
	/**
	 * The lowercased subtype is used when either image map holds that subtype plus "_big",
	 * otherwise "generic". For example, subtype "Goal" is checked as "goal_big" and reported as
	 * "goal" only if that key is found.
	 */
	private String getSubType(PlayByPlay play){	
		return (imageResolver.getImages().containsKey(play.getSubtype().toLowerCase() + "_big") 
				|| imageResolver.getImagesNew().containsKey(play.getSubtype().toLowerCase() + "_big") 
				? play.getSubtype().toLowerCase() 
				: "generic");
	}
	
	public PlayByPlayViewModel(ImageResolver imageResolver, final IDivaPlayerControl<Instant> diva, final IPushCollection<PlayByPlay> collection, IAnalyticsEventTracker tracker, ICommand openMulticam, Context context, IVocabulary vocabulary, boolean fullMode, boolean multicamEnabled) {
		this.tracker =tracker;
		this.divaPlayer = diva;
		this.playbyplays = new ArrayList<PlayByPlay>();
		this.collection = collection;
		this.context = context;
		this.multicamEnabled = multicamEnabled;
		this.imageResolver = imageResolver;
		this.fullMode = fullMode;
		
		// Each collection event walks the whole collection again, not just the changed item, so
		// the icon lookup and the refresh cover every play. The handle is kept so dispose can stop
		// this subscription.
		collectionSubscription = Observables.from(collection)
				.subscribe(new Observer<CollectionEvent<PlayByPlay>>() {

					@Override
					public void onNext(CollectionEvent<PlayByPlay> item) {

						// Resolve the icons of every play off the UI thread, then refresh on the UI thread
						Observables.fromIt(collection)
					    .observeOn(ThreadPoolScheduler.instance)
					    .selectMany(new Func<PlayByPlay, Observable<PlayByPlay>>() {
					        @Override
					        public Observable<PlayByPlay> invoke(PlayByPlay item) {
					            // Runs on the thread pool for its side effect only. The play
					            // passes through unchanged, and onNext below ignores it.
					            imageResolver.findImagesToDownload(item.getEventTypeIcon());
					            return Observables.yield(item, CurrentThreadScheduler.instance);
					        }
					    })
					    .subscribe(new Observer<PlayByPlay>() {

							@Override
							public void onCompleted() {
								// Scheduled on the UI thread because the refresh raises property
								// changes for the bound view.
								UiThreadScheduler.instance.schedule(new Runnable() {
									
									@Override
									public void run() {
										refreshPlayByPlays();
									}
								});
								
							}

							@Override
							public void onError(Exception ex) {
								// An error in the icon pass still refreshes, so the list appears
								// even when some icons were not resolved.
								UiThreadScheduler.instance.schedule(new Runnable() {
									
									@Override
									public void run() {
										refreshPlayByPlays();
									}
								});
							}

							@Override
							public void onNext(PlayByPlay item) {
								
							}
						});	
					}
				});	
		
		
		// Initial state taken from the collection as it is now, before any push event arrives.
		this.emptyListVisibility = !collection.iterator().hasNext();
		
		
		this.openMulticam = openMulticam;
		
		setNoPlayByPlayCaption(vocabulary.getWord("diva_noplaybyplay"));
		
		// Both commands reject anything that is not a PlayByPlay: canExecute returns false and
		// execute does nothing.
		commandMulticam = new ICommand() {
			@Override
			public boolean canExecute(Object data) {
				if (!(data instanceof PlayByPlay)) return false;
				return canOpenMulticam((PlayByPlay)data);
			}
			@Override
			public void execute(Object data) {
				if (!(data instanceof PlayByPlay)) return;
				doOpenMulticam((PlayByPlay)data);
			}
		};
		
		commandSeek = new ICommand() {
			@Override
			public boolean canExecute(Object data) {
				if (!(data instanceof PlayByPlay)) return false;
				return canSeekTo((PlayByPlay)data);
			}
			@Override
			public void execute(Object data) {
				if (!(data instanceof PlayByPlay)) return;
				doSeekTo((PlayByPlay)data);
			}
		};
	}
	
	private void refreshPlayByPlays() {
		// After dispose the collection is null, so a refresh still queued on the UI thread shows
		// the empty state instead of reading items.
		if (collection==null) {
			setEmptyListVisibility(true);
		}
		else {
			setItems();
		}
	}

	private void setEmptyListVisibility(boolean visible) {
		// Notifies the view only on a real change, so repeated refreshes with the same emptiness
		// raise nothing.
		if (emptyListVisibility==visible) return;
		emptyListVisibility = visible;
		raisePropertyChanged("EmptyListVisibility");
	}
	
	private void setNoPlayByPlayCaption(String noPlayByPlayCaption) {
		if (this.noPlayByPlayCaption==noPlayByPlayCaption) return;
		this.noPlayByPlayCaption = noPlayByPlayCaption;
		raisePropertyChanged("NoPlayByPlayCaption");
	}

	public boolean canOpenMulticam(PlayByPlay item){
		// The item is not consulted, so multicam is offered for every play only in full mode with
		// multicam enabled.
		return fullMode && multicamEnabled;
	}
	
	public boolean canSeekTo(PlayByPlay item){
		return (item!=null) && item.isNavigable();
	}
	
	@Override
	public void dispose(){
		// The flag makes repeated calls no-ops, so a second call does not reach the already nulled
		// subscription.
		if (disposed) return;
		disposed = true;

		collectionSubscription.dispose();
		collectionSubscription = null;
		collection = null;
	}
	
	public void doOpenMulticam(PlayByPlay item) {
		
		if (openMulticam==null) return;
		
		// Tracking and opening both depend on the injected command accepting the item, and a
		// refused item gets neither.
		if (openMulticam.canExecute(item)) {
	
			long startVideoPos = getStartVideoPosition();
			
			String eventSubType = getSubType(item);
			
			// A play with a 360 feed is tracked as a 360 click even if it also has a plain
			// multicam feed. With neither flag set, no event is sent but the command still runs.
			if (item.isMulticam360Present()){
					// Seconds into the video are computed as event seconds minus video start minus
					// the seek offset divided by 1000. For example, an event at 5400000 ms, a
					// start of 5000 s and an offset of 30000 give "370".
					tracker.track(new AnalyticsPayload(new AnalyticsCoreEvents.AnalyticsCommentaryMulticam360Click(eventSubType,
							String.valueOf((item.getEventTime().getMillis()/1000) - startVideoPos - item.getSeekoffset()/1000),
							"commentary",
							true))
							);
				
			}else if (!item.isMulticam360Present() && item.isMulticamPresent()) {
				
					tracker.track(new AnalyticsPayload(new AnalyticsCoreEvents.AnalyticsCommentaryMulticamClick(eventSubType,
							String.valueOf((item.getEventTime().getMillis()/1000) - startVideoPos - item.getSeekoffset()/1000),
							"commentary",
							true))
							);
				
			}
				
			
			openMulticam.execute(item);
		}
	}
	
	public void doSeekTo(PlayByPlay item) {
		if (item==null) return;
		
		Instant toFindValue = item.getEventTime();
		
		// Seeks to the raw event time; the seek offset only affects the tracked value.
		this.divaPlayer.seek(toFindValue);
		
		long startVideoPos = getStartVideoPosition();
		String eventSubType = getSubType(item);
		
		tracker.track(new AnalyticsPayload(new AnalyticsCoreEvents.AnalyticsCommentaryClick(eventSubType,
				String.valueOf((item.getEventTime().getMillis()/1000) - startVideoPos - item.getSeekoffset()/1000),
				"commentary",
				true))
				);	
	}
	
	public boolean getEmptyListVisibility() {
		return emptyListVisibility;
	}

	public List<PlayByPlay> getItems(){
		if (collection==null)
			return null;
		// Each call builds a new list from a snapshot of the collection and takes each play's
		// bitmap from what the resolver holds at that moment.
		List<PlayByPlay> playbyplays = new ArrayList<PlayByPlay>();

		for(PlayByPlay item : Iterables.monoFrom(collection).toList()){				
			item.setImageBitmap(imageResolver.getBitmapForKey(item.getEventTypeIcon()));			
			playbyplays.add(item);
		}
		
		// Sticky plays first, then newest first
		Collections.sort(playbyplays, new Comparator<PlayByPlay>() {
	            // Sticky plays come first. Within each group o2 is compared with o1, so later
	            // events lead: non-sticky plays at 10:05 and 10:00 plus a sticky one at 9:00 sort
	            // as 9:00, 10:05, 10:00.
	            public int compare(PlayByPlay o1, PlayByPlay o2) {	            	
	                int retVal = o2.getEventTime().compareTo(o1.getEventTime());
	                
	                if (o1.isSticky() && o2.isSticky() || 
                            (!o1.isSticky() && !o2.isSticky())) 
                            return retVal;
                        
                        if (o1.isSticky() && !o2.isSticky()) 
                            return -1;
    	 
                        if (o2.isSticky() && !o1.isSticky()) 
                            return 1;
                        	 
	               
	                return retVal;
	              }
	          });
		
		for (PlayByPlay item: playbyplays){
			item.setMulticamCommand(commandMulticam);
		}
		for (PlayByPlay item: playbyplays){
			item.setSeekCommand(commandSeek);
		}
		
		return playbyplays;
	}
	
	public String getNoPlayByPlayCaption() {
		return noPlayByPlayCaption;
	}

	public void setItems(){
		// Raising Items makes the bound view call getItems again. This needs a non-null
		// collection, which refreshPlayByPlays checks first.
		raisePropertyChanged("Items");
		this.setEmptyListVisibility(!collection.iterator().hasNext());
	}
	
}
