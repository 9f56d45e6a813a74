/*
 * Keeps a cached drawable of timeline event markers, rebuilt on demand after the pushed marker
 * collection changes, and a second cached drawable for tick markers handed in through
 * refreshMarkersTicks. It also places multicam tooltips over the timeline. For each player-context
 * change of the current asset, it picks a multicam marker from the shared multicam collection and
 * positions a tooltip drawable from the view's width and location. The enabled flags, the multicam
 * collection, the current marker and the busy flag are static, so all instances share them, and
 * the last constructor call sets the flags. dispose releases the subscriptions.
 */
package com.renrovo.timeline.viewmodels;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.renrovo.analytics.AnalyticsPayload;
import com.renrovo.analytics.IAnalyticsEventTracker;
import com.renrovo.analytics.core.AnalyticsCoreEvents;
import com.renrovo.commons.binding.interfaces.ICommand;
import com.renrovo.commons.common.Iterables;
import com.renrovo.commons.interactive.UiThreadScheduler;
import com.renrovo.commons.interactive.VideoData;
import com.renrovo.commons.interactive.ViewModel;
import com.renrovo.commons.pushengine.CollectionEvent;
import com.renrovo.commons.pushengine.IPushCollection;
import com.renrovo.commons.reactive.Func;
import com.renrovo.commons.reactive.IDisposable;
import com.renrovo.commons.reactive.IObservable;
import com.renrovo.commons.reactive.Observable;
import com.renrovo.commons.reactive.Observables;
import com.renrovo.commons.reactive.Observer;
import com.renrovo.commons.reactive.Predicate;
import com.renrovo.core.ActionItem;
import com.renrovo.core.interfaces.IActionItemStore;
import com.renrovo.core.interfaces.INotificationManager;
import com.renrovo.data.ImageResolver;
import com.renrovo.playback.DivaPlayerContext;
import com.renrovo.playback.interfaces.IDivaPlayerControl;
import com.renrovo.timeline.drawables.TimelineMarkersDrawable;
import com.renrovo.timeline.interfaces.ISkipStrategy;
import com.renrovo.timeline.models.MulticamMarker;
import com.renrovo.timeline.models.TimelineMarker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.joda.time.Instant;

public class MarkersViewModel extends ViewModel {

	private Resources mResources;
	private IPushCollection<TimelineMarker> mCollection;
	private Drawable mDrawable;
	private Drawable mDrawableTick;
	/**
	 * Static and written by every constructor call, so the most recently built instance decides
	 * the flag for all instances.
	 */
	private static boolean multicamEnabled;
	private static boolean multicam360Enabled;
	private ImageResolver imageResolver;
	private static IObservable<Integer> widthSubject;
	private static IPushCollection<MulticamMarker> myMulticamMarkerCollection;
	/**
	 * IDs of markers already offered as a tooltip by this instance. Both selection paths filter on
	 * it, so a marker is offered at most once per instance.
	 */
	private Set<String> multicamMarkerShown = new HashSet<String>();
	/**
	 * Static, so only one tooltip is active across all instances. isBusy is cleared only by the
	 * notification manager's completion callback.
	 */
	private static MulticamMarker currentMarker;
	private static boolean isBusy;
	private int width;
	private int x;
	private int y;
	private int posX = 0;
	private int posY = 0;
	private Drawable drawableTooltip;
	/**
	 * IDs already taken by retryCompleteArray in the live path. It only grows, so a marker is
	 * considered there once.
	 */
	private Set<String> multicamMarkersProcessed = new HashSet<String>();
	private List<MulticamMarker> multicamMakersTemp = new ArrayList<MulticamMarker>();
	private List<MulticamMarker> collectionMulticam = new ArrayList<MulticamMarker>();
	private boolean tick;
	private List<TimelineMarker> tickMarkers = new ArrayList<TimelineMarker>();
	private List<TimelineMarker> markers = new ArrayList<TimelineMarker>();
	/**
	 * Tooltip display time in milliseconds, passed to showWithTimeout.
	 */
	private static final int time_out_tooltips = 4000;
	private int resourceMulticam;
	private Context context;
	private ISkipStrategy<TimelineMarker> mSkipLogic;
	private String controlbarTimelineFg;
	private boolean mDisposed;
	private IDisposable mCollectionSubscription;
	private IDisposable collectionMulticamMarkerSubscription;
	private IDisposable mAssetSubscription;
	private IDisposable mPlayerSubscription;
	private IActionItemStore actionStore;
	private ActionItem actionItemMulticam;
	private ActionItem actionItemMulticam360;
	private ICommand multicamCommand;
	private INotificationManager notificator;
	private Drawable tooltipsDrawableMulticam;
	private Drawable tooltipsDrawableMulticam360;
	private IAnalyticsEventTracker tracker;
	private boolean isMulticamPresent;
	private boolean isMulticam360Present;
	/**
	 * Lets only the "PlayerContext" property name through and tolerates null names.
	 */
	private static Predicate<String> isPlayerContext = new Predicate<String>() {
		@Override
		public Boolean invoke(String obj) {
			return obj != null && obj.equals("PlayerContext");
		}
	};
	
	/**
	 * Full constructor. It delegates first, so the collection and asset subscriptions exist before
	 * the command, notifier, action items and tooltip drawables below are stored. actionStore must
	 * be non-null, and both resource IDs must name drawables in resources.
	 */
	public MarkersViewModel(final Resources resources, IPushCollection<TimelineMarker> collection, final ISkipStrategy<TimelineMarker> logic, 
			int resourceMulticam, int resourceMulticam360,
			final ICommand multicamCommand,
			final INotificationManager not,
			IObservable<VideoData> asset,
			final IDivaPlayerControl<Instant> divaPlayer,
			IActionItemStore actionStore,
			String actionIdMulticam,
			String actionIdMulticam360,
			final boolean multicamEnabled,
			final boolean multicam360Enabled,
			final boolean showTooltips,
			final boolean tick,
			Context context,
			String controlbarTimelineFg,
			ImageResolver imageResolver,
			final IAnalyticsEventTracker tracker)
	{
		this(resources, collection, asset, divaPlayer, multicamEnabled, multicam360Enabled, showTooltips, tick, controlbarTimelineFg, imageResolver);
		
		mSkipLogic = logic;
		this.multicamCommand = multicamCommand;
		notificator = not;
		this.resourceMulticam = resourceMulticam;
		this.actionStore = actionStore;
		this.actionItemMulticam = this.actionStore.get(actionIdMulticam);
		this.actionItemMulticam360 = this.actionStore.get(actionIdMulticam360);
		tooltipsDrawableMulticam = resources.getDrawable(this.resourceMulticam);
		tooltipsDrawableMulticam360 = resources.getDrawable(resourceMulticam360);
		this.context = context;
		this.tracker = tracker;
	}
	
	/**
	 * Sets only the base fields and subscriptions. Skip logic, context, command, notifier, tracker
	 * and tooltip drawables stay null here.
	 */
	public MarkersViewModel(Resources resources, IPushCollection<TimelineMarker> collection, final IObservable<VideoData> asset, final IDivaPlayerControl<Instant> divaPlayer, final boolean multicamEnabled, final boolean multicam360Enabled,final boolean showTooltips, final boolean isTick, String controlbarTimelineFg, ImageResolver imageResolver)
	{
		mResources = resources;
		mCollection = collection;
		MarkersViewModel.multicamEnabled = multicamEnabled;
		MarkersViewModel.multicam360Enabled = multicam360Enabled;
		this.controlbarTimelineFg = controlbarTimelineFg;
		this.tick = isTick;
		this.imageResolver = imageResolver;
		
		// Tick instances never subscribe. Their markers arrive through refreshMarkersTicks
		// instead.
		if (mCollection != null && isTick == false)
		{	
			mCollectionSubscription = Observables.from(mCollection).subscribe(
				new Observer<CollectionEvent<TimelineMarker>>() {
					@Override
					public void onNext(CollectionEvent<TimelineMarker> argument) {
						// Every collection event re-walks the whole collection on a pool thread,
						// asking the image resolver to find images for each marker's event type.
						// Markers pass through unchanged.
						Observables.fromIt(mCollection)
						.observeOn(com.renrovo.commons.reactive.ThreadPoolScheduler.instance)
						.selectMany(new Func<TimelineMarker, Observable<TimelineMarker>>() {
								public Observable<TimelineMarker> invoke(TimelineMarker p1) {
									imageResolver.findImagesToDownload(p1.getEventType());
									return Observables.<TimelineMarker>yield(p1, com.renrovo.commons.reactive.CurrentThreadScheduler.instance);
								}
							})
						.subscribe(new Observer<TimelineMarker>() {
			
								@Override
								public void onCompleted() {
									// After the walk completes, the refresh is posted to the UI
									// thread. It drops the cached drawable, so the next
									// getDrawable builds it with the resolved bitmaps.
									UiThreadScheduler.instance.schedule(new Runnable() {
										@Override
										public void run() {
											refreshMarkers();
										}
									});
								}
			
								@Override
								public void onError(Exception e) {
									// A failed walk is only logged, and the cached drawable stays
									// as it was.
									Log.e("PBP", "onError of markers");
								}
			
								@Override
								public void onNext(TimelineMarker m) {
								}
			
						});
					}
				});
		}

		// Tooltips are wired only when multicam is enabled and showTooltips is set.
		if (MarkersViewModel.multicamEnabled && showTooltips)
		{
			mAssetSubscription = Observables.from(asset).subscribe(new Observer<VideoData>() {

				@Override
				public void onNext(final VideoData vd) {
					// A new asset replaces the previous player subscription, so only the latest
					// asset's player events are handled.
					if (mPlayerSubscription != null) mPlayerSubscription.dispose();
					mPlayerSubscription = Observables.from(divaPlayer).where(isPlayerContext).select(playerContext(divaPlayer)).subscribe(
							
							new Observer<DivaPlayerContext<Instant>>() {

								@Override
								public void onNext(DivaPlayerContext<Instant> pc) {
									// no tooltips for dvr type 3; live-only check for asset state 2
									checkTooltipPassThrough(pc, vd.dvrType == VideoData.VideoSource.DVRTYPE_NONE);
									// Live assets also run the newest-unprocessed-marker check, in
									// addition to the position-window check above.
									if (vd.assetState == VideoData.LIVE)
									{
										checkForTooltipLive(pc, vd.dvrType == VideoData.VideoSource.DVRTYPE_NONE);
									}
									
								}});
					}
			});
		}
	}
	/**
	 * Returns early when the flag is true. Otherwise it snapshots the shared collection and keeps
	 * only markers whose IDs are not yet processed (marking them processed). It sorts these newest
	 * first, for example 30s before 10s, and offers the first marker that is not shown and is
	 * accepted on a platform.
	 */
	private void checkForTooltipLive(DivaPlayerContext<Instant> pc, boolean isDVRWindow) {
		if (isDVRWindow) return;
		if (myMulticamMarkerCollection == null) return;
		collectionMulticam = Iterables.monoFrom(myMulticamMarkerCollection).toList();
		multicamMakersTemp = retryCompleteArray(collectionMulticam, multicamMarkersProcessed);
		Collections.sort(multicamMakersTemp, new Comparator<MulticamMarker>() {

			@Override
			public int compare(MulticamMarker lhs, MulticamMarker rhs) {
				return rhs.getTime().compareTo(lhs.getTime());
			}});

		MulticamMarker marker = Iterables.monoFrom(multicamMakersTemp).where(markerNotShownAndPlatformsAccepted(multicamMarkerShown)).firstOrDefault();
		if (marker == null) return;

		this.multicamMarkerShown.add(marker.getId());
		showTooltipsMarker(marker);
	}
		
	/**
	 * Looks for a marker within one second on either side of the playback position. Both bounds
	 * are strict, so a marker at 50000 ms matches positions 49001 through 50999.
	 */
	private void checkTooltipPassThrough(DivaPlayerContext<Instant> pc, boolean isDVRWindow) {
		if (isDVRWindow) return;
		long currentTime = pc.getCurrentPosition().getMillis();
		// Reads the static field once, so the null check and the iteration use the same collection
		// even if setCollectionMulticam runs meanwhile.
		IPushCollection<MulticamMarker> collection = myMulticamMarkerCollection;
		if (collection == null) return;
		// markers within one second of the current position
		MulticamMarker marker = Iterables.monoFrom(collection).where(isInRange(currentTime, 1000, 1000))
					.where(markerNotShownAndPlatformsAccepted(multicamMarkerShown)).firstOrDefault();
					if (marker == null) return;
					multicamMarkerShown.add(marker.getId());
		showTooltipsMarker(marker);
	}
	/**
	 * Lowercases the marker's multicam type and looks for that name plus "_big" in either image
	 * map. For example, type "Goal" checks "goal_big" and returns "goal" if found; otherwise it
	 * returns "generic". The marker must be non-null.
	 */
	private String getSubType(MulticamMarker currentMarker)
	{
		String subType = "generic";
		if (imageResolver.getImages().containsKey(currentMarker.getMulticamType().toLowerCase() + "_big")||imageResolver.getImagesNew().containsKey(currentMarker.getMulticamType().toLowerCase() + "_big"))
		{
			subType = currentMarker.getMulticamType().toLowerCase();
		}
		return subType;
	}
	
	/**
	 * Builds a window predicate. With currentTime 10000, backwards 1000 and forwards 1000, a
	 * marker at 9500 passes, because 8500 < 10000 < 10500.
	 */
	private static Predicate<MulticamMarker> isInRange(final long currentTime, final int backwards, final int forwards) {
		return new Predicate<MulticamMarker>() {

			@Override
			public Boolean invoke(MulticamMarker m) {
				return m!= null && m.getTime().getMillis() - backwards < currentTime && currentTime < m.getTime().getMillis() + forwards;
			}};
	}
	
	/**
	 * Captures the set by reference, so IDs added after the predicate is built are still seen.
	 */
	private static Predicate<MulticamMarker> markerNotShownAndPlatformsAccepted(Set<String> multicamMarkerShown) {
		return new Predicate<MulticamMarker>() {

			@Override
			public Boolean invoke(MulticamMarker m) {
				return (!multicamMarkerShown.contains(m.getId()) && (m.isMulticamPlatformsAccepted() ||m.isMulticam360PlatformsAccepted()));
			}};
	}


	/**
	 * Ignores the property name and reads the player's context at the moment the event arrives.
	 */
	private static Func<String, DivaPlayerContext<Instant>> playerContext(final IDivaPlayerControl<Instant> player) {
		return new Func<String,DivaPlayerContext<Instant>>() {

			@Override
			public DivaPlayerContext<Instant> invoke(String arg0) {
				return player.getPlayerContext();
			}
		};
	}
	
	/**
	 * Does nothing after dispose, because dispose nulls the collection.
	 */
	private void refreshMarkers() {
		if (mCollection == null) return;
		setDrawable();
	}

	/**
	 * Returns the markers whose IDs are not yet in alreadyCompleted, in input order, and adds
	 * those IDs to the set. For example, IDs [a, b, a] with {b} completed give [a], and the set
	 * becomes {a, b}.
	 */
	private List<MulticamMarker> retryCompleteArray(List<MulticamMarker> newArray, Set<String> alreadyCompleted) {
		List<MulticamMarker> response = new ArrayList<MulticamMarker>();
		for(int i=0; i< newArray.size(); i++) {
			if (alreadyCompleted.contains(newArray.get(i).getId()))
			{
				continue;
			}
			response.add(newArray.get(i));
			alreadyCompleted.add(newArray.get(i).getId());
		}
		return response;
	}
	

	/**
	 * Static, so it sets the multicam source for every instance. While it is null, both tooltip
	 * checks return early.
	 */
	public static void setCollectionMulticam(IPushCollection<MulticamMarker> collection) {
		MarkersViewModel.myMulticamMarkerCollection = collection;
	}

	/**
	 * Clears the cache and raises "Drawable", so a reader that calls getDrawable gets a rebuilt
	 * one.
	 */
	private void setDrawable() {

		mDrawable = null;
		raisePropertyChanged("Drawable");
	}
	
	private void setDrawableTick() {

		mDrawableTick = null;
		raisePropertyChanged("DrawableTick");
	}

	public static void setWidthTimelineSubject(IObservable<Integer> width) {
		MarkersViewModel.widthSubject = width;
	}

	/**
	 * Refuses and returns false while another tooltip is busy or before a width is known.
	 * Otherwise it records the marker as current and marks the tooltip busy, before positioning
	 * it. The 360 drawable wins when the marker allows 360 and 360 is enabled.
	 */
	private boolean showTooltipsMarker(MulticamMarker m) {
		if(isBusy) return false;
		int w = getViewWidth();
		if (w == 0) 
			return false; 
		else { 
			currentMarker = m;
			isBusy = true;
		}
		if (m.isMulticam360PlatformsAccepted() && multicam360Enabled) {
			// Centres the drawable over the marker's fractional position. With position 0.25,
			// width 800 and drawable width 40, xC is 200 - 20 = 180, so posX is viewX + 180. The
			// tooltip sits a full drawable height above viewY.
			int xC = (int)(m.getPosition()* w -(tooltipsDrawableMulticam360.getIntrinsicWidth()/2));
			this.setPosX(getViewLocationX()+xC);
			this.setPosY(getViewLocationY()-tooltipsDrawableMulticam360.getIntrinsicHeight());
			this.setDrawableTooltip(tooltipsDrawableMulticam360);
		}else if (m.isMulticamPlatformsAccepted()) {
			int xC = (int)(m.getPosition()* w -(tooltipsDrawableMulticam.getIntrinsicWidth()/2));
			this.setPosX(getViewLocationX()+xC);
			this.setPosY(getViewLocationY()-tooltipsDrawableMulticam.getIntrinsicHeight());
			this.setDrawableTooltip(tooltipsDrawableMulticam);
		}
		notificator.setParameters(m.isMulticam360PlatformsAccepted() && multicam360Enabled ? actionItemMulticam360 : actionItemMulticam);
		notificator.showWithTimeout(time_out_tooltips, new INotificationManager.OnTooltipsComplete() {

			@Override
			public void onTooltipsComplete() {
				isBusy = false;
			}});
		return true;
	}
	
	/**
	 * Re-places the current tooltip after the view moves or resizes, with the same drawable choice
	 * and arithmetic as showTooltipsMarker. currentMarker is never cleared, so this still runs
	 * after the tooltip has timed out.
	 */
	private void updateTooltipsMarker() {
		int w = getViewWidth();
		if (currentMarker == null || w == 0) return;
		Drawable d = currentMarker.isMulticam360PlatformsAccepted() && multicam360Enabled ? tooltipsDrawableMulticam360 : tooltipsDrawableMulticam;
		int xC = (int)(currentMarker.getPosition()* w -(d.getIntrinsicWidth()/2));
		this.setPosX(getViewLocationX()+xC);
		this.setPosY(getViewLocationY()-d.getIntrinsicHeight());
	}

	/**
	 * Safe to call again, because the mDisposed flag makes later calls return at once. Afterwards
	 * getDrawable returns null. Static state is left as is.
	 */
	public void dispose() {
		if (mDisposed) return;

		mDisposed = true;
		if (mCollectionSubscription != null) mCollectionSubscription.dispose();
		if (collectionMulticamMarkerSubscription != null) collectionMulticamMarkerSubscription.dispose();
		if (mAssetSubscription != null) mAssetSubscription.dispose();
		if (mPlayerSubscription != null) mPlayerSubscription.dispose();
		mAssetSubscription = null;
		mPlayerSubscription = null;
		mCollectionSubscription = null;
		collectionMulticamMarkerSubscription = null;
		mCollection = null;
		mDrawable = null;
	}

	/**
	 * Returns null when there is no collection. Otherwise it builds the drawable once from a
	 * snapshot, setting each marker's bitmap from the resolver by event type (this mutates the
	 * markers), and caches it until setDrawable clears it.
	 */
	public Drawable getDrawable() {

		if (mCollection == null)
			return null;

		if (mDrawable == null)
		{
				List<TimelineMarker> timelineMarkers = new ArrayList<TimelineMarker>();
				for(TimelineMarker item : Iterables.monoFrom(mCollection).toList())
				{
					item.setImageBitmap(imageResolver.getBitmapForKey(item.getEventType()));
					timelineMarkers.add(item);
				}
			mDrawable = new TimelineMarkersDrawable(timelineMarkers, mResources, mSkipLogic, context, "");
		}

		return mDrawable;
	}
	/**
	 * Returns null while there are no tick markers. Otherwise it caches a drawable built with the
	 * timeline foreground value.
	 */
	public Drawable getDrawableTick() {

		if (tickMarkers.size() == 0)
			return null;

		if (mDrawableTick == null)
		{
			mDrawableTick = new TimelineMarkersDrawable(tickMarkers, mResources, mSkipLogic, context, this.controlbarTimelineFg);
		}

		return mDrawableTick;
	}


	public Drawable getDrawableTooltip() {
 		return drawableTooltip;
	}
	public int getPosX() {
		return posX;
	}
	public int getPosY() {
		return posY;
	}
	public int getViewLocationX() {
		return x;
	}
	public int getViewLocationY() {
		return y;
	}
	public int getViewWidth() {
		return width;
	}
	
	public boolean canMulticam()
	{
		return true;
	}
	/**
	 * Stores the given list itself as the tick source and drops the cached tick drawable.
	 */
	public void refreshMarkersTicks(List<TimelineMarker> items) {
		tickMarkers = items;
		setDrawableTick();
	}
	public void setDrawableTooltip(Drawable drawableTooltip) {
		this.drawableTooltip = drawableTooltip;
		this.raisePropertyChanged("DrawableTooltip");
	}
	/**
	 * The position setters raise their event only when the value actually changes.
	 */
	public void setPosX(int posX) {
		if (this.posX == posX) return;
		this.posX = posX;
		this.raisePropertyChanged("PosX");
	}
	public void setPosY(int posY) {
		if (this.posY == posY) return;
		this.posY = posY;
		this.raisePropertyChanged("PosY");
	}
	/**
	 * Unlike setViewLocationY, this also re-places the current tooltip.
	 */
	public void setViewLocationX(int x) {
		if (this.x == x) return;
		this.x = x;
		this.raisePropertyChanged("ViewLocationX");
		updateTooltipsMarker();
	}
	public void setViewLocationY(int y) {
		if (this.y == y) return;
		this.y = y;
		this.raisePropertyChanged("ViewLocationY");
	}
	public void setViewWidth(int w) {
		if (width == w) return;
		this.width = w;
		this.raisePropertyChanged("ViewWidth");
		updateTooltipsMarker();
	}
	/**
	 * Needs a current marker, since it is dereferenced without a check. The reported type is
	 * "standard" only when the marker allows standard multicam but not 360; otherwise it is "360
	 * clips". The click is tracked before the command runs with the marker.
	 */
	public void doMulticam() {
		if (this.multicamCommand == null) return;
		
		String subType = getSubType(currentMarker);
		String type = "360 clips";
		if (!currentMarker.isMulticam360PlatformsAccepted() && currentMarker.isMulticamPlatformsAccepted()) {
			type = "standard";
		} 
		tracker.track(new AnalyticsPayload(new AnalyticsCoreEvents.AnalyticsMulticamTooltipClick(subType, type, true)));
		multicamCommand.execute(currentMarker);
	}
}
