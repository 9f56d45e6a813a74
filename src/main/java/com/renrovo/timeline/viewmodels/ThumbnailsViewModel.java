/*
 * Builds the list of timeline markers shown under a tap bar and handles taps on them. setValues or
 * doEnable push a [start, peak, end] slider triple into valuesChanges. That stream is combined
 * with the player's start/end positions, throttled, and mapped to the collection entries whose
 * event time lies inside the range, trimmed to the ones nearest the peak. setItems then prefetches
 * icons on a thread pool and, on the UI thread, attaches bitmaps and the seek/multicam commands,
 * sends analytics and raises "Items". A restartable timer cancels the tap action once no items are
 * shown and the user is not dragging, and dispose tears down every subscription and the timer.
 */
package com.renrovo.timeline.viewmodels;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.renrovo.analytics.AnalyticsPayload;
import com.renrovo.analytics.IAnalyticsEventTracker;
import com.renrovo.analytics.core.AnalyticsCoreEvents;
import com.renrovo.commons.binding.interfaces.ICommand;
import com.renrovo.commons.common.Iterables;
import com.renrovo.commons.interactive.UiThreadScheduler;
import com.renrovo.commons.interactive.ViewModel;
import com.renrovo.commons.pushengine.IPushCollection;
import com.renrovo.commons.reactive.CurrentThreadScheduler;
import com.renrovo.commons.reactive.Func;
import com.renrovo.commons.reactive.IDisposable;
import com.renrovo.commons.reactive.ISubject;
import com.renrovo.commons.reactive.Observable;
import com.renrovo.commons.reactive.Observables;
import com.renrovo.commons.reactive.Observer;
import com.renrovo.commons.reactive.Predicate;
import com.renrovo.commons.reactive.Subject;
import com.renrovo.commons.reactive.ThreadPoolScheduler;
import com.renrovo.commons.reactive.Tuple;
import com.renrovo.core.ActionItem;
import com.renrovo.core.interfaces.IActionItemStore;
import com.renrovo.data.ImageResolver;
import com.renrovo.playback.DivaPlayerContext;
import com.renrovo.playback.bootstrap.DefaultTimeValueResolver;
import com.renrovo.playback.interfaces.IDivaPlayerControl;
import com.renrovo.playback.interfaces.IDivaPlayerTimeValueResolver;
import com.renrovo.timeline.models.TimelineTapBarEntry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.joda.time.Instant;

public class ThumbnailsViewModel extends ViewModel{

	/**
	 * Source of the item pipeline, fed only by setValues; disposed and set to null in dispose.
	 */
	private ISubject<Float[]> valuesChanges;
	private boolean disposed;
	private Resources resources;
	private boolean interact;
	/**
	 * Last list built by setItems on the UI thread, null until the first build completes;
	 * onDeselectTapAsync refuses to deselect while it holds entries.
	 */
	private List<TimelineTapBarEntry> currentItems;
	private ActionItem tapAction;
	/**
	 * Handle of the pending deselect timer, replaced on every restart so at most one timer is
	 * pending.
	 */
	private IDisposable tapSchedulation;
	private IDivaPlayerControl<Instant> divaPlayer;
	
	/**
	 * Overwritten on each pipeline pass: 5 on tablets or outside full mode, otherwise 3.
	 */
	private int maxItems = 3;
	/**
	 * True between doStartTrackValue and doStopTrackValue; while set, deselect is skipped and
	 * setItems sends no marker-open events.
	 */
	private boolean tracking;
	private IAnalyticsEventTracker mTracker;
	private float minimumValue;
	private float maximumValue;
	private int areaDrawable;
	/**
	 * Player start position in seconds captured by doEnable; setItems compares it to the current
	 * one to detect that the player context moved.
	 */
	private long startPosition;
	/**
	 * Fallback tap area width used when the area drawable is missing or reports a non-positive
	 * intrinsic width.
	 */
	private static final int defaultIntrinsincWidth = 40;
	private int tapAreaWidth;
	private ICommand openMulticam;
	private List<TimelineTapBarEntry> timelineTapBarEntry = new ArrayList<TimelineTapBarEntry>();

	private IPushCollection<TimelineTapBarEntry> collection;
	private IDivaPlayerTimeValueResolver<Instant> timeValueResolver;
	private IDisposable subscription;
	private IDisposable valuesChangesSubscription;

	/**
	 * The reference test covers both-null and same-instance names before falling back to equals,
	 * so a null name matches only a null expectation.
	 */
	private static Predicate<String> propertyIs(final String expected) {
		return new Predicate<String>() {
			@Override public Boolean invoke(String actual) {
				if (actual == expected)
					return true;
				if ((actual == null) || (expected == null))
					return false;
				return actual.equals(expected);
			}
		};
	}
	
	/**
	 * Ignores the property name and reads the tap action's running state, yielding false when no
	 * tap action was found.
	 */
	private Func<String, Boolean> isRunning() {
		return new Func<String, Boolean>() {
			@Override public Boolean invoke(String data) {
				if (tapAction == null) return false;
				return tapAction.isRunning();
			}
		};
	}
	/**
	 * Reduces each player context change to its start/end pair, so the later distinctUntilChanged
	 * compares only those bounds.
	 */
	private static Func<String, Tuple.Pair<Instant, Instant>> startStopFromPlayerContext(final IDivaPlayerControl<Instant> divaPlayer) {
		return new Func<String, Tuple.Pair<Instant,Instant>>() {
			@Override public Tuple.Pair<Instant,Instant> invoke(String data) {
				final DivaPlayerContext<Instant> value = divaPlayer.getPlayerContext();
				return new Tuple.Pair<Instant,Instant>(value.getStartPosition(), value.getEndPosition());
			}
		};
	}

	/**
	 * Disposing the old timer first makes every call restart the full deselectTimeout countdown
	 * instead of stacking timers.
	 */
	private void startDeselectTapAsync() {
		if(tapSchedulation != null) {
			tapSchedulation.dispose();
			tapSchedulation = null;
		}			
		tapSchedulation = UiThreadScheduler.instance.schedule(new Runnable() {
			@Override public void run() {
				onDeselectTapAsync();
			}}, deselectTimeout, java.util.concurrent.TimeUnit.MILLISECONDS);
	}

	/**
	 * Deselects only when a tap action exists, no drag is in progress, the model is alive and no
	 * items are shown. It clears values and cancels the action, and an early return leaves the tap
	 * visible.
	 */
	private void onDeselectTapAsync() {
		if ((tapAction == null) || tracking || disposed) return;
		if (currentItems != null && currentItems.size() > 0) return;		
		tapSchedulation = null;		
		values = null;
		tapAction.cancel();
	}

	private ImageResolver thumbnailManager;

	private int deselectTimeout = 1000;

	/**
	 * The argument is not stored; listeners re-read isEnabled, which queries the tap action
	 * directly.
	 */
	private void setEnabled(boolean value) {
		raisePropertyChanged("Enabled");
	}

	public ThumbnailsViewModel(
			final ImageResolver thumbnailManager,
			Resources resources,
			IDivaPlayerControl<Instant> divaPlayer,
			IPushCollection<TimelineTapBarEntry> collection,
			IActionItemStore actionItemStore,
			IAnalyticsEventTracker mTracker,
			String tapActionName,
			int areaDrawable,
			boolean mTablet,
			boolean fullMode,
			ICommand openMulticam) {
		this.mTracker = mTracker;
		// Starts at zeros so getValues is non-null before the first setValues.
		values = new Float[]{0f, 0f, 0f};
		valuesChanges = new com.renrovo.commons.reactive.Subject<Float[]>();
		this.collection = collection;
		this.timeValueResolver = new DefaultTimeValueResolver();
		this.resources = resources;
		this.divaPlayer = divaPlayer;
		this.areaDrawable = areaDrawable;
		this.openMulticam = openMulticam;
		int width = defaultIntrinsincWidth;
		this.thumbnailManager = thumbnailManager;
		
		tapAction = actionItemStore.get(tapActionName);
		
		Drawable area;
		try
		{
			// A missing resource keeps the default width of 40, and a drawable with intrinsic
			// width 0 or less is ignored too.
			area = resources.getDrawable(this.areaDrawable);
			if (area.getIntrinsicWidth() > 0) {
				width = area.getIntrinsicWidth();
			}
		}
		catch (Resources.NotFoundException e)
		{}
		tapAreaWidth = width;

		
		// Enabled notifications exist only when the store holds an action under tapActionName;
		// without one, doEnable does nothing.
		if (tapAction != null) {
			subscription = 
					Observables.from(tapAction)
					.where(propertyIs("Running"))
					.select(isRunning())
					.subscribe(new Observer<Boolean>() {
						@Override public void onNext(Boolean nextValue) {
							setEnabled(nextValue);
						}});
		}

		// Pairs each slider triple with the latest player bounds, so a change in either recomputes
		// the items.
		valuesChangesSubscription = Observables.from(valuesChanges)
				.combineLatest(
						Observables.from(divaPlayer).where(propertyIs("PlayerContext")).select(startStopFromPlayerContext(divaPlayer)).distinctUntilChanged()
						)
						.where(new Predicate<Tuple.Pair<Float[], Tuple.Pair<Instant, Instant>>>() {
							@Override
							public Boolean invoke(
									Tuple.Pair<Float[], Tuple.Pair<Instant, Instant>> data) {
								return data.getFirstValue() != null;
							}
						})
						.select(new Func<Tuple.Pair<Float[], Tuple.Pair<Instant, Instant>>, Float[]>() {
							@Override public Float[] invoke(Tuple.Pair<Float[], Tuple.Pair<Instant, Instant>> data) {			
								return data.getFirstValue();
							}
						})
						.throttle(150, TimeUnit.MILLISECONDS)
						.select(new Func<Float[], List<TimelineTapBarEntry>>() {
							@Override
							public List<TimelineTapBarEntry> invoke(
									final Float[] values) {
								final ThumbnailsViewModel self = ThumbnailsViewModel.this;
								
								final DivaPlayerContext<Instant> sp = self.divaPlayer.getPlayerContext();
								// Live DVR means a live stream whose video end does not pass the
								// context end position.
								boolean liveDvr = divaPlayer.isLive() && (sp.getVideoEndPosition().getMillis() <= sp.getEndPosition().getMillis());

								final Instant end;
								long secondsInGap;
								// Despite its name this is one twentieth of the
								// start-to-expected-end span, in milliseconds: a span of 600000 ms
								// gives 30000 ms.
								secondsInGap =  ((sp.getExpectedEnd().getMillis()-sp.getStartPosition().getMillis())/ 20);
								
								// In live DVR the track end is pushed out by that gap, so slider
								// values map onto a range slightly longer than the expected end.
								if(liveDvr) { 
									end = sp.getExpectedEnd().plus(secondsInGap);	
								} else {
									end = sp.getExpectedEnd();
								} 
								// Keeps entries strictly between the times that values[0] and
								// values[2] map to on the start-to-end track.
								final List<TimelineTapBarEntry> projection = 
										Iterables.monoFrom(self.collection).where(
												ThumbnailsViewModel.isBetween(self.timeValueResolver, self.divaPlayer.getPlayerContext(),
														 end, self.minimumValue, self.maximumValue, values)).toList();
								// Orders the kept entries chronologically; this is the order the
								// caller finally receives.
								Collections.sort(projection, new Comparator<TimelineTapBarEntry>() {
									@Override public int compare(TimelineTapBarEntry one, TimelineTapBarEntry two) {
										Instant t1 = one.getEventTime();
										Instant t2 = two.getEventTime();
										return t1.compareTo(t2);
									}});
								
								// Millisecond time of the peak, values[1], used as the reference
								// point for trimming.
								final long center = self.timeValueResolver.getTimeFromValue(values[1], sp.getStartPosition(), 
									end, 
									self.minimumValue, self.maximumValue).getMillis();
								
								if(mTablet || !fullMode) {
									maxItems = 5;
								} else{
									maxItems = 3;
								}
								
								// Too many entries: a copy is ordered by millisecond distance from
								// center, narrowed to int, nearest first. Everything from index
								// maxItems on is removed from the chronological list. Five entries
								// with maxItems 3 lose the two farthest and keep their time order.
								if (projection.size() > maxItems) {
									// rimuovere gli elementi più distanti da center 
									final List<TimelineTapBarEntry> distanceOrder = new ArrayList<TimelineTapBarEntry>(projection);

									Collections.sort(distanceOrder, new Comparator<TimelineTapBarEntry>() {
										@Override public int compare(TimelineTapBarEntry one, TimelineTapBarEntry two) {

											long a1,a2;
											
											a1 = Math.abs(one.getEventTime().getMillis() - center);
									
													
											a2 = Math.abs(two.getEventTime().getMillis() - center);
											
											return (int)a1 - (int)a2;
									}});
									for (int i = maxItems; i < distanceOrder.size(); i++) {
										// Removal is by object, so each call removes the first
										// element equal to the far entry.
										projection.remove(distanceOrder.get(i));
									}
								}								
								return projection; 
							}
						})
						.distinctUntilChanged()
						.observeOn(UiThreadScheduler.instance)
						.subscribe(new Observer<List<TimelineTapBarEntry>>() {
							@Override public void onNext(List<TimelineTapBarEntry> data) {
								setItems(data);
							}});

		// Bound to each shown entry; a non-entry argument is refused by canExecute and ignored by
		// execute.
		commandMulticam = new ICommand() {			
			@Override
			public boolean canExecute(Object data) {
				if (!(data instanceof TimelineTapBarEntry)) return false;
				return canOpenMulticam((TimelineTapBarEntry)data);
			}			
			@Override
			public void execute(Object data) {
				if (!(data instanceof TimelineTapBarEntry)) return;
				doOpenMulticam((TimelineTapBarEntry)data);
				
			}
		};

	
		// Same shape as the multicam command, routed to canSeekTo and doSeekTo.
		commandSeek = new ICommand() {			
			@Override
			public boolean canExecute(Object data) {
				if (!(data instanceof TimelineTapBarEntry)) return false;
				return canSeekTo((TimelineTapBarEntry)data);
			}			
			@Override
			public void execute(Object data) {
				if (!(data instanceof TimelineTapBarEntry)) return;
				doSeekTo((TimelineTapBarEntry)data);
				
			}
		};
	}
	private ICommand commandMulticam;
	private ICommand commandSeek;
	/**
	 * Both bounds are resolved once when the predicate is built and are exclusive, so an entry
	 * exactly at the start or end time is left out.
	 */
	private static Predicate<TimelineTapBarEntry> isBetween(final IDivaPlayerTimeValueResolver<Instant> resolver, final DivaPlayerContext<Instant> sp, 
			final Instant endOfTrack, final float minimumValue, final float maximumValue, final Float[] values) {
		return new Predicate<TimelineTapBarEntry>() {
			private Instant min = resolver.getTimeFromValue(values[0], sp.getStartPosition(), endOfTrack, minimumValue, maximumValue);
			private Instant max = resolver.getTimeFromValue(values[2], sp.getStartPosition(), endOfTrack, minimumValue, maximumValue);
			@Override public Boolean invoke(TimelineTapBarEntry entry) {
				return entry.getEventTime().isAfter(min) && entry.getEventTime().isBefore(max);
			}				
		};
	}

	@Override
	public void dispose() {
		// The base dispose runs on every call, while the guard below makes the local teardown
		// happen once.
		super.dispose();
		if (disposed) return;
		disposed = true;

		if (subscription != null) {
			subscription.dispose();subscription = null;
		}

		if(tapSchedulation != null) {
			tapSchedulation.dispose();
			tapSchedulation = null;
		}
		
		if (valuesChangesSubscription != null) {
			valuesChangesSubscription.dispose();valuesChangesSubscription = null;
		}

		if (valuesChanges != null) {
			valuesChanges.dispose(); valuesChanges = null;
		}
	}

	public boolean canEnable(Float[] values) {
		return true;
	}
	public void doEnable(Float[] values) { // floats in ordine: [tapStart, tapPeak, tapEnd], se il parametro e' null o incompleto, usare: {0f,0f,0f}
		if (tapAction == null) return;
		if (values == null || values.length != 3) { values = new Float[] { 0f, 0f, 0f }; }
		// Stored in whole seconds so setItems can notice a later change of the player context.
		startPosition = divaPlayer.getPlayerContext().getStartPosition().getMillis() / 1000;
		setValues(values);
		// Runs the tap action only if it is not already running, so repeated enables just update
		// the values.
		if(!tapAction.isRunning())
			tapAction.run();
	}
	/**
	 * Returns a boxed copy of the primitive field, never null.
	 */
	public Float getMaximumValue() {
		return maximumValue;
	}

	public float getMinimumValue() {
		return minimumValue;
	}

	public int getTapAreaWidth() {
		return tapAreaWidth;
	}
	public Float[] getValues() {
		return values;
	}
	/**
	 * Private copy of the last triple passed to setValues; null after an automatic deselect.
	 */
	private Float[] values;

	public List<TimelineTapBarEntry> getItems() {
		return currentItems;
	}

	public boolean isEnabled() {
		return (tapAction != null && tapAction.isRunning());
	}

	public void setItems(List<TimelineTapBarEntry> items) {
		final List<TimelineTapBarEntry> vItems = items;
		// Requests each entry's icon download on a pool thread and does the rest only in
		// onCompleted, once every entry has been visited.
		Observables.fromIt(vItems)
		.observeOn(ThreadPoolScheduler.instance)
		.selectMany(new Func<TimelineTapBarEntry, Observable<TimelineTapBarEntry>>() {

			@Override
			public Observable<TimelineTapBarEntry> invoke(TimelineTapBarEntry data) {
				thumbnailManager.findImagesToDownload(data.getEventTypeIcon());
				// Re-emits the entry unchanged; the download request is a side effect.
				return Observables.yield(data, CurrentThreadScheduler.instance);
				
			}
		})
		// forzare il lazy evaluation 
		.subscribe(new com.renrovo.commons.reactive.Observer<TimelineTapBarEntry>() {
			@Override public void onCompleted() {
				UiThreadScheduler.instance.schedule(new Runnable() {
					@Override
					public void run() {
						// set the cached bitmap on each entry
						currentItems = new ArrayList<TimelineTapBarEntry>();
						for (TimelineTapBarEntry entryAux : vItems) {
							entryAux.setImageBitmap(thumbnailManager.getBitmapForKey(entryAux.getEventTypeIcon()));
							currentItems.add(entryAux);								
						}
						Log.e("THUMB", "currentItems with bitmap filtered : "+currentItems.size());
						if (!tracking) {
							long videoStartTime = getStartVideoPosition();
							for (TimelineTapBarEntry entry : currentItems) {						
								String type = getSubType(entry);			
								// Seconds from video start to the event minus the seek offset:
								// event at 5120000 ms, video start 5000 s and offset 10000 ms give
								// 110.
								long instant = entry.getEventTime().getMillis()/1000 - videoStartTime - entry.getSeekoffset()/1000;
								mTracker.track(new AnalyticsPayload(new AnalyticsCoreEvents.AnalyticsMarkerOpen(type, String.valueOf(instant), false)));
							}
						}  
						
						if(currentItems != null)
						{
							for (final TimelineTapBarEntry mTempImage : currentItems)
							{
	
	
								mTempImage.setMulticamCommand(commandMulticam);	
	
							}
							for (final TimelineTapBarEntry mTempImage : currentItems)
							{	
								mTempImage.setSeekCommand(commandSeek);	
							}
						}

						// While the tap runs and the player start moved since doEnable, a deselect
						// is tried. It takes effect only when the new list is empty.
						if (isEnabled()) {
							if (startPosition != divaPlayer.getPlayerContext().getStartPosition().getMillis() / 1000) {
								onDeselectTapAsync();
							}
						}

						raisePropertyChanged("Items");
					}
				});
			}
			@Override public void onNext(TimelineTapBarEntry data) { }			
			// Errors are swallowed, so a failing sequence leaves the items and the Items
			// notification untouched.
			@Override public void onError(Exception error) { }
		});

	}

	public void setMaximumValue(Float value) {
		// The argument is unboxed for this comparison, so it must not be null.
		if (value == maximumValue) return;
		maximumValue = value;
		raisePropertyChanged("MaximumValue");
		// Value is raised too, since the range bounds change how values map to times.
		raisePropertyChanged("Value");
	}

	public void setMinimumValue(float value) {
		if (value == minimumValue) return;
		minimumValue = value;		
		raisePropertyChanged("MinimumValue");
		raisePropertyChanged("Value");
	}

	private void setTapAreaWidth(int width) {
		if (width == tapAreaWidth) return;
		tapAreaWidth = width;
		raisePropertyChanged("tapAreaWidth");
	}

	public void setValues(Float[] values)
	{
		if (values == null || values.length != 3) {
			values = new Float[] { 0f, 0f, 0f };
		}
		// Cloned so later edits to the caller's array cannot change the stored triple or the one
		// already sent down the pipeline.
		this.values = values.clone();		
		raisePropertyChanged("Values");
		valuesChanges.onNext(this.values);	
		
		if (isEnabled()) {
			// While the tap is running, each new triple restarts the deselect countdown.
			startDeselectTapAsync();
		}
	}
	
	private String getSubType(TimelineTapBarEntry entry) {
		// Falls back to "generic" when neither image map holds the lower-cased subtype plus
		// "_big"; otherwise the lower-cased subtype is reported.
		if 
			(!thumbnailManager.getImages().containsKey(entry.getSubtype().toLowerCase() + "_big")
			&& !thumbnailManager.getImagesNew().containsKey(entry.getSubtype().toLowerCase() + "_big"))
				return "generic";
		else
			return entry.getSubtype().toLowerCase();
	}
	
	public boolean canOpenMulticam(TimelineTapBarEntry data) {
		return true;
	}

	public void doOpenMulticam(TimelineTapBarEntry data) {
		if (openMulticam == null) return;
		
		long videoStartTime = getStartVideoPosition();
		
		// Only entries the supplied command accepts are tracked and opened; after opening, a
		// running tap is cancelled.
		if (openMulticam.canExecute(data)) {	
			String type = getSubType(data);
			String multicamType;
			// Only the 360 flag gives "360 clips", both flags give "standard with 360", and every
			// other mix, including neither, gives "standard".
			if(data.isMulticam360Present() && !data.isMulticamPresent()) {
				multicamType = "360 clips";
			} else if(data.isMulticam360Present() && data.isMulticamPresent() ) {
				multicamType = "standard with 360";
			} else {
				multicamType = "standard";
			}
			long instant = data.getEventTime().getMillis()/1000 - videoStartTime - data.getSeekoffset()/1000;
			mTracker.track(new AnalyticsPayload(new AnalyticsCoreEvents.AnalyticsMarkerMulticamClick(type, String.valueOf(instant), multicamType, true)));
		
			openMulticam.execute(data);
			if (tapAction != null && tapAction.isRunning()) {
				tapAction.cancel();
			}
			
		}
	}
	
	public boolean canSeekTo(TimelineTapBarEntry data) {
		return (data != null && data.isNavigable());
	}
	
	public void doSeekTo(TimelineTapBarEntry data) {
		if (data == null) return;

		// Seeks first, then cancels a running tap and records the click, timed like the
		// marker-open events.
		divaPlayer.seek(data.getEventTime());
		long videoStartTime = getStartVideoPosition();
		if (tapAction != null && tapAction.isRunning()) {
			tapAction.cancel();
		}		

		String type = getSubType(data);

		long instant = data.getEventTime().getMillis()/1000 - videoStartTime - data.getSeekoffset()/1000;
		mTracker.track(new AnalyticsPayload(new AnalyticsCoreEvents.AnalyticsMarkerTooltipClick(type, String.valueOf(instant), true)));
	}

	//DAMMI IL TEMPO IN SECONDI DALLO START DEL VIDEO DELLA FOOTER
	private long getStartVideoPosition() {
		return divaPlayer.getPlayerContext().getVideoStartPosition().getMillis() / 1000;
	}
	
	public boolean canStartTrackValue() {
		return true;
	}
	
	public void doStartTrackValue() {
		// Freezes the automatic deselect and the marker-open analytics while the user drags.
		tracking = true;
	}
	
	public boolean canStopTrackValue() {
		return true;
	}
	
	public void doStopTrackValue() {
		tracking = false;
		
		// Resets tracking, then reports a marker-open for every shown entry.
		if (!tracking && currentItems != null) {
			long videoStartTime = getStartVideoPosition();
			for (TimelineTapBarEntry entry : currentItems) {						
				String type = getSubType(entry);			
				long instant = entry.getEventTime().getMillis()/1000 - videoStartTime - entry.getSeekoffset()/1000;
				mTracker.track(new AnalyticsPayload(new AnalyticsCoreEvents.AnalyticsMarkerOpen(type, String.valueOf(instant), false)));
			}
		}
		// Starts a fresh countdown so the tap can be deselected once the drag has ended.
		startDeselectTapAsync();
	}

}
