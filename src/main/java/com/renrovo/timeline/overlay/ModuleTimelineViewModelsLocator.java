/*
 * Builds and owns the aggregate view model for a video timeline overlay. After injection it reads
 * settings, registers value converters with the view binder and puts overlay opener actions in the
 * action store; the child view models are built lazily on the first getViewModel call.
 * Play-by-play push entries are filtered by mode and side, then mapped into home, away, both,
 * multicam and thumbnail collections, each marker placed by the time-value resolver over a 0 to 1
 * range. Phase entries are expanded into tall and short time ticks whose spacing depends on the
 * timeline's pixel width. Changes to the player's start and end inject a reset into the entry
 * stream, and dispose releases the view model and the subscriptions it holds.
 */
package com.renrovo.timeline.overlay;

import android.content.Context;
import android.text.format.DateUtils;
import android.util.Log;

import com.renrovo.analytics.IAnalyticsEventTracker;
import com.renrovo.colors.ColorsViewModel;
import com.renrovo.colors.IColorsManager;
import com.renrovo.commons.binding.converters.IValueConverter;
import com.renrovo.commons.binding.interfaces.IViewBinder;
import com.renrovo.commons.common.IProductLogger;
import com.renrovo.commons.common.ITimeParser;
import com.renrovo.commons.common.Iterables;
import com.renrovo.commons.common.LoggingLevel;
import com.renrovo.commons.interactive.UiThreadScheduler;
import com.renrovo.commons.interactive.VideoData;
import com.renrovo.commons.ioc.IInjector;
import com.renrovo.commons.ioc.IInjector.Inject;
import com.renrovo.commons.ioc.IInjector.InjectCompleted;
import com.renrovo.commons.pushengine.CollectionEvent;
import com.renrovo.commons.pushengine.IPushCollection;
import com.renrovo.commons.reactive.Func;
import com.renrovo.commons.reactive.IDisposable;
import com.renrovo.commons.reactive.IObservable;
import com.renrovo.commons.reactive.ISubject;
import com.renrovo.commons.reactive.Observable;
import com.renrovo.commons.reactive.Observables;
import com.renrovo.commons.reactive.Observer;
import com.renrovo.commons.reactive.Predicate;
import com.renrovo.commons.reactive.Subject;
import com.renrovo.commons.reactive.ThreadPoolScheduler;
import com.renrovo.commons.reactive.Tuple;
import com.renrovo.core.OverlayNavigationOpenerActionItem;
import com.renrovo.core.OverlayOpenerActionItem;
import com.renrovo.core.interfaces.IActionItemStore;
import com.renrovo.core.interfaces.IAudioModule;
import com.renrovo.core.interfaces.IClosedCaptionModule;
import com.renrovo.core.interfaces.IDataApprover;
import com.renrovo.core.interfaces.INotificationManager;
import com.renrovo.core.interfaces.IOverlayManager;
import com.renrovo.core.interfaces.IOverlayNavigationManager;
import com.renrovo.core.interfaces.IPopoverManager;
import com.renrovo.core.interfaces.IPushEngineProxy;
import com.renrovo.core.interfaces.IScreenManager;
import com.renrovo.core.interfaces.IVisualCueService;
import com.renrovo.core.interfaces.IWizardManager;
import com.renrovo.data.ImageResolver;
import com.renrovo.models.DetailedPbp;
import com.renrovo.models.DetailedPhase;
import com.renrovo.models.DetailedScore;
import com.renrovo.models.EditorialPbp;
import com.renrovo.models.GenericPbp;
import com.renrovo.models.Pbp;
import com.renrovo.models.Phase;
import com.renrovo.panel.SettingsPanelViewModel;
import com.renrovo.path.IPathComposer;
import com.renrovo.playback.DivaPlayerContext;
import com.renrovo.playback.bootstrap.DefaultTimeValueResolver;
import com.renrovo.playback.bootstrap.ModuleDivaConfig;
import com.renrovo.playback.interfaces.IDivaPlayerControl;
import com.renrovo.playback.interfaces.IDivaPlayerTimeValueResolver;
import com.renrovo.playback.interfaces.IMediaPlayerFactory;
import com.renrovo.playback.viewmodels.TransformableCollection;
import com.renrovo.settings.DivaCoreSettings;
import com.renrovo.settings.ISettingsProvider;
import com.renrovo.settings.MulticamSettings;
import com.renrovo.settings.PushEngineSettings;
import com.renrovo.settings.WizardSettings;
import com.renrovo.timeline.drawables.TextTickTallCreator;
import com.renrovo.timeline.models.MulticamMarker;
import com.renrovo.timeline.models.TimelineMarker;
import com.renrovo.timeline.models.TimelineTapBarEntry;
import com.renrovo.timeline.viewmodels.AggregateViewModel;
import com.renrovo.timeline.viewmodels.MarkersViewModel;
import com.renrovo.timeline.viewmodels.TeamViewModel;
import com.renrovo.timeline.viewmodels.ThumbnailsViewModel;
import com.renrovo.timeline.viewmodels.TimelineViewModel;
import com.renrovo.util.DivaUtil;
import com.renrovo.videos360.ModuleVideoList360Config;
import com.renrovo.videos360.VideoList360ViewModel;
import com.renrovo.vocabulary.interfaces.IVocabulary;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.Duration;
import org.joda.time.Instant;

public class ModuleTimelineViewModelsLocator implements IModuleTimelineViewModelsLocator, IDisposable {

	/**
	 * Minimum on-screen gap between tall ticks, in dp; created() converts it to pixels for
	 * calculateMinInterval.
	 */
	private static final float MIN_INTERVAL_TALL_TICKS = 80; // 80 dp
	/**
	 * Minimum gap between short ticks, in dp, converted the same way; being much smaller than the
	 * tall gap, it usually yields a finer minute step.
	 */
	private static final float MIN_INTERVAL_SHORTS_TICKS = 5; // 5 dp

	/**
	 * Maps a zoom percentage to an offset from 100 for integer controls; one static instance
	 * serves every binding registered as ZoomToInt.
	 */
	private static IValueConverter zoomToIntConverter = new IValueConverter(){

		@Override
		public Object convert(Object source, Class<?> targetType,
				Object parameter, Locale locale) {
			if (source == null)
				return 0;

			// Rounds, then subtracts 100, so 150.4f becomes 50 and 100f becomes 0; a source that
			// is not a Float throws ClassCastException.
			return Math.round((Float)source) - 100;
		}

		@Override
		public Object convertBack(Object source, Class<?> targetType,
				Object parameter, Locale locale) {
			if (source == null)
				return 0.0f;

			// Inverse of convert: 50 becomes 150f.
			return (float)((Integer)source + 100);
		}
	};

	/**
	 * Shows a zoom percentage as a multiplier label. For example, 150f gives "1.5x" and 200f gives
	 * "2x", because the "0.#" pattern keeps at most one decimal and drops a zero fraction.
	 */
	private static IValueConverter zoomToPerConverter = new IValueConverter(){
		// Built from a pattern only, so it uses the default locale's decimal separator.
		private DecimalFormat df = new DecimalFormat("0.#");

		@Override
		public Object convert(Object source, Class<?> targetType,
				Object parameter, Locale locale) {
			if (source == null)
				return 0;

			return df.format( ((Float)source) / 100f) + "x";
		}

		@Override
		public Object convertBack(Object source, Class<?> targetType,
				Object parameter, Locale locale) {
			// One-way converter; the reverse direction always yields 0f.
			return 0.0f;
		}
	};

	/**
	 * Formats a Duration as elapsed time or clock time and an Instant as a localized date and
	 * time. Null shows "--", and any other type falls back to toString.
	 */
	private static IValueConverter timeToStringConverter = new IValueConverter() {

		@Override
		public Object convert(Object source, Class<?> targetType,
				Object parameter, Locale locale) {
			if (source == null)
				return "--";

			if (source.getClass()== Duration.class){
				Duration d = (Duration)source;
				// Durations over 150 days are read as a time counted from 0000-01-01 UTC.
				// Subtracting the span from that date to the 1970 epoch turns the value into epoch
				// millis that Date and the locale's time format can print, in the device's default
				// zone.
				if (d.getStandardDays() > 150) {
					Instant instant1 = new DateTime(0, 1, 1, 0, 0, 0, 0, DateTimeZone.UTC).toInstant();
					Instant instant2 = new DateTime(1970, 1, 1, 0, 0, 0, 0, DateTimeZone.UTC).toInstant();
					return DateFormat.getTimeInstance().format(new Date(d.getMillis() - new Duration(instant1, instant2).getMillis()));
				} else {
					// Shorter durations print as elapsed seconds; for example, 3 725 000 ms
					// becomes 3725 s and "1:02:05".
					return DateUtils.formatElapsedTime(d.getMillis() / 1000);
				}
			}

			// The exact class is compared, so subclasses of Duration or Instant fall through to
			// toString.
			if (source.getClass()== Instant.class){
				Instant instant = (Instant)source;
				return DateFormat.getDateTimeInstance().format(instant.toDate());
			}

			return source.toString();
		}

		@Override
		public Object convertBack(Object source, Class<?> targetType,
				Object parameter, Locale locale) {
			return null;
		}

	};

	/**
	 * Same branches as TimeToString, but durations and the toString fallback get a "-" prefix;
	 * Instants are printed without a sign.
	 */
	private static IValueConverter negativeTimeToStringConverter = new IValueConverter() {
		@Override
		public Object convert(Object source, Class<?> targetType, Object parameter, Locale locale) {
			if (source == null)
				return "--";

			if (source.getClass() == Duration.class) {
				Duration d = (Duration) source;
				if (d.getStandardDays() > 150) {
					Instant instant1 = new DateTime(0, 1, 1, 0, 0, 0, 0, DateTimeZone.UTC).toInstant();
					Instant instant2 = new DateTime(1970, 1, 1, 0, 0, 0, 0, DateTimeZone.UTC).toInstant();
					return "-" + DateFormat.getTimeInstance().format(new Date(d.getMillis() - new Duration(instant1, instant2).getMillis()));
				} else {
					return "-" + DateUtils.formatElapsedTime(d.getMillis() / 1000);
				}
			}

			if (source.getClass() == Instant.class) {
				Instant instant = (Instant) source;
				return DateFormat.getDateTimeInstance().format(instant.toDate());
			}

			return "-" + source.toString();
		}

		@Override
		public Object convertBack(Object source, Class<?> targetType, Object parameter, Locale locale) {
			return null;
		}
	};

	/**
	 * 24-hour variant: long durations are printed with a fixed HH:mm:ss pattern in UTC, so the
	 * epoch-adjusted value shows the same clock time whatever the device zone or locale.
	 */
	private static IValueConverter timeToString24hConverter = new IValueConverter() {

		@Override
		public Object convert(Object source, Class<?> targetType, Object parameter, Locale locale) {
			// A new SimpleDateFormat is built on each call, so no formatter state is shared
			// between callers.
			SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
			sdf.setTimeZone(TimeZone.getTimeZone("UTC"));

			if (source == null)
				return "--";

			if (source.getClass() == Duration.class) {
				Instant instant1 = new DateTime(0, 1, 1, 0, 0, 0, 0, DateTimeZone.UTC).toInstant();
				Instant instant2 = new DateTime(1970, 1, 1, 0, 0, 0, 0, DateTimeZone.UTC).toInstant();

				Duration d = (Duration) source;
				if (d.getStandardDays() > 150) {
					return sdf.format(new Date(d.getMillis() - new Duration(instant1, instant2).getMillis()));
				} else {
					return DateUtils.formatElapsedTime(d.getMillis() / 1000);
				}
			}

			if (source.getClass() == Instant.class) {
				Instant instant = (Instant) source;
				return DateFormat.getDateTimeInstance().format(instant.toDate());
			}

			return source.toString();
		}

		@Override
		public Object convertBack(Object source, Class<?> targetType, Object parameter, Locale locale) {
			return null;
		}

	};

	/**
	 * Like TimeToString24h, but durations get a "-" prefix in both branches; Instants and other
	 * values are printed as TimeToString24h prints them.
	 */
	private static IValueConverter negativeTimeToString24hConverter = new IValueConverter() {
		@Override
		public Object convert(Object source, Class<?> targetType, Object parameter, Locale locale) {
			SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
			sdf.setTimeZone(TimeZone.getTimeZone("UTC"));

			if (source == null)
				return "--";

			if (source.getClass() == Duration.class) {
				Duration d = (Duration) source;
				if (d.getStandardDays() > 150) {
					Instant instant1 = new DateTime(0, 1, 1, 0, 0, 0, 0, DateTimeZone.UTC).toInstant();
					Instant instant2 = new DateTime(1970, 1, 1, 0, 0, 0, 0, DateTimeZone.UTC).toInstant();
					return "-" + sdf.format(new Date(d.getMillis() - new Duration(instant1, instant2).getMillis()));
				} else {
					return "-" + DateUtils.formatElapsedTime(d.getMillis() / 1000);
				}
			}

			if (source.getClass() == Instant.class) {
				Instant instant = (Instant) source;
				return DateFormat.getDateTimeInstance().format(instant.toDate());
			}

			return source.toString();
		}

		@Override
		public Object convertBack(Object source, Class<?> targetType, Object parameter, Locale locale) {
			return null;
		}
	};

	/**
	 * Rounds a Float to the nearest Integer for integer bindings and widens an Integer back to
	 * float; null maps to 0 in both directions.
	 */
	private static IValueConverter floatToIntConverter = new IValueConverter() {

		@Override
		public Object convert(Object source, Class<?> targetType,
				Object parameter, Locale locale) {
			if (source == null)
				return 0;

			return Math.round(((Float) source));
		}

		@Override
		public Object convertBack(Object source, Class<?> targetType,
				Object parameter, Locale locale) {
			if (source == null)
				return 0f;

			return (float)((Integer) source);
		}

	};
	
	/**
	 * Injected collaborators are read only after injection completes, in created(),
	 * createViewModel() and the mapping functions those build.
	 */
	@Inject private Context context;
	@Inject private ModuleTimelineConfig config;
	@Inject private IActionItemStore actionStore;
	@Inject private IOverlayManager overlayManager;
	@Inject private IPopoverManager popoverManager;
	@Inject private IPushEngineProxy proxy;
	@Inject private INotificationManager notificationManager;
	@Inject private IObservable<VideoData> videoData;
	@Inject private IDivaPlayerControl<Instant> divaPlayer;
	@Inject private IObservable<DivaPlayerContext<Instant>> playerContexts;
	@Inject private IAnalyticsEventTracker tracker;
	@Inject private IScreenManager screenManager;
	@Inject private IWizardManager wizardManager;
	@Inject private IOverlayNavigationManager overlayNavigationManager;
	@Inject private IClosedCaptionModule closedCaptionModule;
	@Inject private IVocabulary vocabulary;
	@Inject private IVisualCueService visualCueService;
	@Inject private IAudioModule audioManager;
	@Inject private ISettingsProvider settingsProvider;
	@Inject private IInjector injector;
	@Inject private ModuleDivaConfig divaConfig;
	@Inject private IViewBinder viewBinder;
	@Inject private IMediaPlayerFactory playerFactory;
	@Inject private IProductLogger logger;
	@Inject private IDataApprover dataApprover;
	@Inject private ITimeParser timeParser;
	@Inject private ImageResolver imageResolver;
	@Inject private IPathComposer pathComposer;
	@Inject private IColorsManager colorsManager;

	/**
	 * Settings sections are pulled once in created(); createViewModel and the mapping functions
	 * then read their flags.
	 */
	private PushEngineSettings pushEngineSettings;
	private WizardSettings wizardSettings;
	private MulticamSettings multicamSettings;
	private DivaCoreSettings divaCoreSettings;
	
	/**
	 * Built lazily by createViewModel; a non-null value means the child view models and
	 * subscriptions already exist.
	 */
	private AggregateViewModel viewModel;
	private TimelineViewModel timelineViewModel;
	/**
	 * Turns an Instant into a value between a start and an end; it is set in created() before any
	 * marker mapping runs.
	 */
	private IDivaPlayerTimeValueResolver<Instant> timeValueResolver;
	private boolean disposed;
	/**
	 * The same subject is passed to both the 360 video list and the timeline view model.
	 */
	private ISubject<Boolean> updateSelectionVideo;
	
	/**
	 * Empty; all setup happens in created() after field injection.
	 */
	public ModuleTimelineViewModelsLocator(){ }

	/**
	 * Computes the right edge of the visible time range used for tick spacing and placement. It
	 * reads the player's current context directly, not the one carried by the observable.
	 */
	private Instant getDurationVisual() {
		DivaPlayerContext<Instant> justCtx = divaPlayer.getPlayerContext();
		
		// True only for a live stream whose video end has not passed the context's end position.
		boolean liveInTrim = divaPlayer.isLive() && justCtx.getVideoEndPosition().getMillis() <= justCtx.getEndPosition().getMillis();
		
		// One twentieth of the start-to-expected-end span. For example, start 0 and expected end
		// 100 min give a 5 min margin, so the edge becomes 105 min.
		long interval = (justCtx.getExpectedEnd().getMillis() - justCtx.getStartPosition().getMillis()) / 20;
		
		// live streams get 5% of extra room past the expected end
		return liveInTrim ? justCtx.getExpectedEnd().plus(interval) : justCtx.getExpectedEnd();
	}
	
	/**
	 * Runs once after injection; everything set here must exist before getViewModel is first
	 * called.
	 */
	@InjectCompleted
	protected void created() {
		this.timeValueResolver = new DefaultTimeValueResolver();
		// Candidate tick steps in minutes. They are kept in ascending order because
		// calculateMinInterval takes the first one that fits.
		this.intervals = Arrays.asList(1, 2, 3, 4, 5, 6, 10, 12, 15, 20, 30, 45, 60, 90, 120);

		this.pushEngineSettings = this.settingsProvider.pull(PushEngineSettings.class);
		this.wizardSettings = this.settingsProvider.pull(WizardSettings.class);
		this.multicamSettings = this.settingsProvider.pull(MulticamSettings.class);
		this.divaCoreSettings = this.settingsProvider.pull(DivaCoreSettings.class);
		
		this.updateSelectionVideo = new Subject<Boolean>();
		
		try {
			// Parses the configured seek-back time into millis; an unparsable value falls back to
			// 10 000 ms and logs the raw setting.
			this.seekBackMilliseconds = (int)timeParser.parseTime(divaCoreSettings.seekBackMilliseconds, false);
		} catch (IllegalArgumentException e) {
			this.seekBackMilliseconds = (int)TimeUnit.SECONDS.toMillis(10);
			this.logger.deliverLog(LoggingLevel.STANDARD, "Settings file: error parsing time value: '" + divaCoreSettings.seekBackMilliseconds + "'. Using 10 secs as default. Section: behaviour. Parameter: seekBackInterval", "error", "behaviour");
		}

		// Converters are registered under the names that bindings refer to, such as TimeToString
		// and ZoomToPer.
		registerConverters();
		createActionItems();
		
		// The pixel thresholds depend on display density, which is why they need the injected
		// context.
		minIntervalTallTickPx = DivaUtil.pxFromDp(context, MIN_INTERVAL_TALL_TICKS);
		minIntervalShortTickPx = DivaUtil.pxFromDp(context, MIN_INTERVAL_SHORTS_TICKS);
	}

	/**
	 * Registers the static converters, so every locator instance hands the binder the same
	 * converter objects.
	 */
	private void registerConverters() {
		viewBinder.registerConverter("FloatToInt", floatToIntConverter);
		viewBinder.registerConverter("TimeToString", timeToStringConverter);
		viewBinder.registerConverter("NegativeTimeToString", negativeTimeToStringConverter);
		viewBinder.registerConverter("TimeToString24h", timeToString24hConverter);
		viewBinder.registerConverter("NegativeTimeToString24h", negativeTimeToString24hConverter);
		viewBinder.registerConverter("ZoomToInt", zoomToIntConverter);
		viewBinder.registerConverter("ZoomToPer", zoomToPerConverter);
	}

	/**
	 * Adds one opener action for each non-zero layout flag. Thumbnails and multicam open through
	 * the popover manager, the timeline through the overlay manager, and the settings panel
	 * through overlay navigation.
	 */
	private void createActionItems() {
		if (config.layoutThumbnails != 0)
			this.actionStore.put(new OverlayOpenerActionItem(config.thumbnailsActionName, "", config.thumbnailsOverlayName, "", this.popoverManager));

		if (config.layoutTimeline != 0)
			this.actionStore.put(new OverlayOpenerActionItem(config.timelineActionName, "", config.timelineActionName, "", this.overlayManager));

		if (config.layoutMulticam != 0)
			this.actionStore.put(new OverlayOpenerActionItem(config.multicamActionName, "", config.multicamOverlayName, "", this.popoverManager));
		
		if (config.layoutSettingsPanel != 0)
			this.actionStore.put(new OverlayNavigationOpenerActionItem(config.settingsPanelActionName, "", config.settingsPanelOverlayName, "", this.overlayNavigationManager, "", "", "", ""));
	}

	/**
	 * Returns at once while viewModel is set, so the streams and subscriptions are wired only on
	 * the first call. Because dispose clears viewModel, a call after dispose builds a fresh graph.
	 */
	private void createViewModel() {
		if (viewModel != null)
			return;

		viewModel = new AggregateViewModel();
		viewModel.setColors(colorsManager.getColorViewModel());
		// The 360 video list is built only for 360 playback without multicam, using its own module
		// config fetched from the injector.
		if (this.divaConfig.is360 && !this.divaConfig.multicam) {
			ModuleVideoList360Config config = injector.getInstance(ModuleVideoList360Config.class);

			viewModel.setVideoList(new VideoList360ViewModel(config.pathVideoList, pathComposer, UiThreadScheduler.instance, "", "", logger, vocabulary, tracker, config.commandOpenVideo, divaPlayer, config.videoIdFirstSelected, null, overlayManager, config.videoFirstSelected, updateSelectionVideo));
		}

		// The timeline view model supplies the container width and the width subject that the
		// ticks and markers below use, so it must be created before them.
		timelineViewModel = new TimelineViewModel(context, overlayManager, screenManager, divaPlayer, actionStore, tracker, visualCueService, videoData, vocabulary, seekBackMilliseconds, divaCoreSettings.chaptersEnabled, config.settingsPanelActionName, config.idListView360, vocabulary, updateSelectionVideo, divaCoreSettings.isVREnabledFor360video, !divaConfig.tablet);
		viewModel.setTimeline(timelineViewModel);
		
		// Wizard entries are enabled only when the wizard setting is on and the player is neither
		// modal nor multicam.
		viewModel.setSettingsPanel(new SettingsPanelViewModel(context, vocabulary, closedCaptionModule, audioManager, wizardManager, screenManager, actionStore, config, tracker, logger, wizardSettings.enabled && !divaConfig.modal && !divaConfig.multicam, divaCoreSettings.closedCaptionSelection));

		// No push collections or marker subscriptions are created unless at least one marker kind
		// or ticks is enabled.
		if (this.config.homeMarkers || this.config.awayMarkers || this.config.bothMarkers || this.config.ticks) {
			final IPushCollection pushEventsStream			= this.proxy.getCollection("pbpAndComType", DetailedPbp.class);
			final IPushCollection pushPhasesStream				= this.proxy.getCollection("phaseType", DetailedPhase.class);
			// Keeps only phases whose Code and Duration are non-empty, and copies each into a new
			// DetailedPhase.
			final IPushCollection phasesStream					= TransformableCollection.from(pushPhasesStream)
																			.where(new Predicate<DetailedPhase>() {
																				@Override
																				public Boolean invoke(DetailedPhase p) {
																					return !p.body.Code.equals("") && !p.body.Duration.equals("");
																				}}).select(new Func<DetailedPhase, DetailedPhase>() {
																				@Override
																				public DetailedPhase invoke(DetailedPhase p) {
																					return new DetailedPhase(p.Id, p.TimeCode, p.RefBody, p.body);
																				}}); 

			// Each distinct change in the range key from startStopFromPlayerContext becomes a
			// reset event. Merged into the entry stream below, it passes a reset through the
			// filtered and mapped collections, whose mapping functions read the current player
			// context.
			Observable<CollectionEvent<DetailedPbp>> fixer = Observables.from(this.playerContexts)
																.select(startStopFromPlayerContext(divaCoreSettings.trimmedChapters))
																.distinctUntilChanged()
																.select(dummyReset);
			
			// Only entries whose Mode contains "t", in any case, reach the timeline; every marker
			// and thumbnail collection below derives from this one.
			TransformableCollection eventsStream 	= TransformableCollection.from(pushEventsStream, Observables.from(pushEventsStream).merge(fixer))
																			.where(isTimelineEntryMarker);
			
			
			// Multicam markers come from every timeline entry with a VideoRef, whatever its side;
			// updates are throttled to 50 ms on the UI thread.
			final IPushCollection multicamStream	= TransformableCollection.from(eventsStream)
																			.where(isMulticam)
																			.select(multicamMarkerFromTimelineEntry)
																			.throttle(true, 50, TimeUnit.MILLISECONDS, UiThreadScheduler.instance);

			// These setters are static, so every MarkersViewModel instance sees the width subject
			// and multicam collection set by the last locator that ran this.
			MarkersViewModel.setWidthTimelineSubject(this.timelineViewModel.getWidthTimelineSubject());
			MarkersViewModel.setCollectionMulticam(multicamStream);

			// Entries whose Opponent is "a" feed the home markers.
			if (this.config.homeMarkers) {
				final IPushCollection homeStream	= TransformableCollection.from(eventsStream)
																				.where(isTimelineEntryHome)
																				.select(timelineMarkerFromTimelineEntryOld)
																				.throttle(true, 50, TimeUnit.MILLISECONDS, UiThreadScheduler.instance);
				viewModel.setHomeMarkers(new MarkersViewModel(this.context.getResources(), homeStream, null, this.config.resourceMulticamPopup, this.config.resourceMulticam360, this.config.commandMulticam, this.notificationManager, this.videoData, this.divaPlayer, this.actionStore, this.config.multicamActionName, this.config.multicam360ActionName, multicamSettings.enabled, multicamSettings.enable360Cameras, false, false, context, "", imageResolver, tracker));
			}

			// Entries whose Opponent is "b" feed the away markers.
			if (this.config.awayMarkers) {
				final IPushCollection awayStream	= TransformableCollection.from(eventsStream)
																				.where(isTimelineEntryAway)
																				.select(timelineMarkerFromTimelineEntryOld)
																				.throttle(true, 50, TimeUnit.MILLISECONDS, UiThreadScheduler.instance);
				viewModel.setAwayMarkers(new MarkersViewModel(this.context.getResources(), awayStream, null, this.config.resourceMulticamPopup, this.config.resourceMulticam360, this.config.commandMulticam, this.notificationManager, this.videoData, this.divaPlayer, this.actionStore, this.config.multicamActionName, this.config.multicam360ActionName, multicamSettings.enabled, multicamSettings.enable360Cameras, false, false, context, "", imageResolver, tracker));
			}

			// Takes the remaining entries: no side, an empty or other side, or an editorial entry.
			// This is the only markers view model passed true in that flag position.
			if (this.config.bothMarkers) {
				final IPushCollection bothStream	= TransformableCollection.from(eventsStream)
																				.where(isTimelineEntryBoth) 
																				.select(timelineMarkerFromTimelineEntryOld)
																				.throttle(true, 50, TimeUnit.MILLISECONDS, UiThreadScheduler.instance);
				viewModel.setBothMarkers(new MarkersViewModel(this.context.getResources(), bothStream, null, this.config.resourceMulticamPopup, this.config.resourceMulticam360, this.config.commandMulticam, this.notificationManager, this.videoData, this.divaPlayer, this.actionStore, this.config.multicamActionName, this.config.multicam360ActionName, multicamSettings.enabled, multicamSettings.enable360Cameras, true, false, context, "", imageResolver, tracker));
			}

			// Thumbnails take every timeline entry regardless of side, mapped into tap-bar entries
			// without throttling.
			if (this.config.awayMarkers || this.config.bothMarkers || this.config.homeMarkers) {
				final IPushCollection thumbnailsStream	= TransformableCollection.from(eventsStream)
																				.select(timelineTapBarFromTimelineEntry);																				
				viewModel.setThumbnails(new ThumbnailsViewModel(imageResolver, this.context.getResources(), this.divaPlayer, thumbnailsStream, this.actionStore, this.tracker, this.config.thumbnailsActionName,  config.areaDrawable, divaConfig.tablet, divaConfig.fullMode, this.config.commandMulticam));
			}

			// The ticks view model gets no collection; its markers are pushed through
			// refreshMarkersTicks from the subscription below.
			if (this.config.ticks) {
				final MarkersViewModel ticksMarkersViewModel = new MarkersViewModel(this.context.getResources(), null, null, this.config.resourceMulticamPopup, this.config.resourceMulticam360, this.config.commandMulticam, this.notificationManager, this.videoData, this.divaPlayer, this.actionStore, this.config.multicamActionName, this.config.multicam360ActionName, multicamSettings.enabled, multicamSettings.enable360Cameras, false, true,  context, this.colorsManager.getColorViewModel().getControlbarTimelineFg(), imageResolver, tracker);
				// Phase updates are throttled on the thread pool, unlike the marker streams, which
				// throttle on the UI thread.
				final TransformableCollection tickMarkers = TransformableCollection.from(phasesStream).throttle(true, 50, TimeUnit.MILLISECONDS, ThreadPoolScheduler.instance);
				
				// Emits the current position only when it moves past the furthest point reached
				// since the video start last changed; that position bounds how far ticks are
				// drawn.
				final Observable<Instant> peakPosition = Observables.from(playerContexts).select(currentPosition).where(isPeakInstant()).select(new Func<Tuple.Pair<Instant, Instant>, Instant>(){

					@Override
					public Instant invoke(
							Tuple.Pair<Instant, Instant> arg) {
						return arg.getSecondValue();
					}});
				
				// rebuilds the ticks whenever the position, the timeline width, the phases or the start/end change,
				// once the first context with a valid duration has arrived
				tickSubscription = Observables
									.from(playerContexts)
									.where(durationIsValid)
									.take(1)
									.combineLatest(peakPosition)
									.combineLatest(Observables.asObservable(this.timelineViewModel.getWidthTimelineSubject()))
									.combineLatest(TransformableCollection.fromChanges(tickMarkers))
								.combineLatest(Observables.from(playerContexts)
				                    .select(new Func<DivaPlayerContext<Instant>, Object>() {
				                        public Object invoke(DivaPlayerContext<Instant> arg) {
				                            return new Tuple.Pair<Instant, Instant>(arg.getStartPosition(), arg.getEndPosition());
				                        }})
				                    .distinctUntilChanged())
								.subscribe(
								new Observer<Tuple.Pair<Tuple.Pair<Tuple.Pair<Tuple.Pair<DivaPlayerContext<Instant>,Instant>,Integer>,CollectionEvent<DetailedPhase>>,Object>>() {
									
									@Override
									public void onNext(
											Tuple.Pair<Tuple.Pair<Tuple.Pair<Tuple.Pair<DivaPlayerContext<Instant>,Instant>,Integer>,CollectionEvent<DetailedPhase>>,Object>  item) {

										// Rebuilds from scratch on every emission: the shared list
										// is cleared, every current phase appends its ticks, and
										// the full list is then passed on.
										tickMarkersList.clear();
										
										// The pairs nest in combineLatest order, so three
										// getFirstValue calls reach the (context, peak position)
										// pair, and getSecondValue yields the peak position used
										// as the tick end.
										for (DetailedPhase i :  Iterables.monoFrom((Iterable<DetailedPhase>) tickMarkers).toList()) {
											recreateCollectionFromItem(i, item.getFirstValue().getFirstValue().getFirstValue().getSecondValue());
										}
										ticksMarkersViewModel.refreshMarkersTicks(tickMarkersList);
									}
									
								});
				
				this.viewModel.setTicks(ticksMarkersViewModel);
				
			}

		}
		
		// A team view model is created for each true value from the data approver until
		// untilIsFalse matches; the subscription is kept so dispose can end it.
		approvalSubscription = Observables.from(this.dataApprover)
			.takeUntil(untilIsFalse)
			.where(isTrue)
			.subscribe(new Observer<Boolean>() {
			
			@Override
			public void onNext(Boolean value) {
				viewModel.setTeam(new TeamViewModel(divaPlayer, proxy.getCollection("scoreType", DetailedScore.class)));
			}
			
		});
	}

	/**
	 * Picks the smallest entry of intervals that divides minIntervalMin and spans more than
	 * minIntervalPx on screen, returning it in millis, or 0 when none fits. Here visualDuration is
	 * an Instant used as a length in millis. Example: 1000 px over 100 min gives 10 px per minute;
	 * with an 80 px limit, 6 gives 60 px and fails, while 10 gives 100 px, so the result is 600
	 * 000 ms.
	 */
	private int calculateMinInterval(float minIntervalPx, int minIntervalMin, Instant visualDuration) {
		int minIntervaltmp = 0;
		
		double minIntervalMinutes = visualDuration.getMillis() / (60000d);
		
		// A zero width gives zero pixels per minute, so no interval fits and 0 is returned.
		double minuteWidth = getWidthTimeline() / minIntervalMinutes;
		
		for(int interval : intervals) {
			// With minIntervalMin 0, every interval passes the divisibility test because 0 % n is
			// 0.
			if (minIntervalMin % interval == 0 && minIntervalPx < interval * minuteWidth  ) {
				minIntervaltmp = interval;
				break;
			}
		}
		return minIntervaltmp * 60 * 1000;
	}

	/**
	 * Appends one phase's ticks to tickMarkersList. It walks from the phase's TimeCode in
	 * short-step increments until the phase's duration or the tick end is passed, adding a marker
	 * for each step not before the context start.
	 */
	private void recreateCollectionFromItem(DetailedPhase p, Instant endTick) {
		
		DivaPlayerContext<Instant> ctx = divaPlayer.getPlayerContext();
		
		Phase bodyParsed;
		DetailedPhase detailed;
		long fromViewModelMillis = p.TimeCode.getMillis();
		
		int durationPhase = 0;
		
		try {
			// A phase whose Duration cannot be parsed contributes no ticks.
			durationPhase = (int)timeParser.parseTime(p.body.Duration, false);
		} catch (IllegalArgumentException e) {
			return;
		}
		
		long startPhase = p.TimeCode.getMillis();
		
		// The tall step is chosen first, with no divisibility limit. The short step must then
		// divide the tall step in minutes, so every tall tick lands on a short step; with 10 px
		// per minute and a 5 px limit, a 10 min tall step gives a 1 min short step.
		int minIntervalTallProfile = calculateMinInterval(minIntervalTallTickPx, 0, getDurationVisual().minus(ctx.getStartPosition().getMillis()));	// 0 to ignore minuteMin
		int minIntervalShortProfile = calculateMinInterval(minIntervalShortTickPx, minIntervalTallProfile / (60 * 1000), getDurationVisual().minus(ctx.getStartPosition().getMillis()));
		
		boolean vodInTrim = false;
		// For VOD with the spoiled-start setting, ticks run to the context's end position;
		// otherwise they stop at the peak position passed in from the subscription.
		if (divaCoreSettings.vodVideoStartsSpoiled && !divaPlayer.isLive())
			vodInTrim = true;

		Instant ticksEnd = vodInTrim ? ctx.getEndPosition() : endTick;
		int startGameTimeInt = -1;
		int phaseInterval = 0;
		try {
			// StartGameTime must be an integer; otherwise -1 marks it as missing and the ticks
			// carry no label.
			startGameTimeInt = Integer.parseInt(p.body.StartGameTime);
		} catch (NumberFormatException e) { 
			startGameTimeInt = -1;
		} 

		while (fromViewModelMillis <=  (durationPhase + startPhase) 
				&& fromViewModelMillis < ticksEnd.getMillis()
		){
		
			// Steps before the start position are skipped but still counted in phaseInterval, so
			// tall ticks stay aligned to the phase start.
			if (fromViewModelMillis >= ctx.getStartPosition().getMillis()) {
				String mode = "T";
				bodyParsed = new Phase();

				
				TextTickTallCreator textDrawableCreator = null;
				String channelId = "";
				boolean isTall = false;
				
				// The first step is always tall. Later steps are tall only when the elapsed short
				// time is a multiple of the tall step; with a 1 min short and 10 min tall step,
				// steps 0, 10 and 20 are tall. If the tall step is 0, every later step is short.
				if (phaseInterval != 0 && (minIntervalTallProfile == 0 || (minIntervalShortProfile * phaseInterval) % minIntervalTallProfile != 0)) {
					bodyParsed.Type = "tickShort";
				} else {
					isTall = true;
					bodyParsed.Type = "tickTall";
					
					textDrawableCreator = new TextTickTallCreator(imageResolver, colorsManager.getColorViewModel().getControlbarTimelineFg());
				}
					

				bodyParsed.Mode = mode;
				
				detailed = new DetailedPhase(channelId, new DateTime(fromViewModelMillis), p.RefBody, bodyParsed);

				String gameTextToDraw = "";
				int gameTime = 0;
				TimelineMarker marker;
				

				// The position uses the same visible range as the spacing: from the context start
				// to getDurationVisual.
				float value = this.timeValueResolver.getValueFromTime(new Instant(detailed.TimeCode.getMillis()), ctx.getStartPosition(), getDurationVisual(), 0f, 1f);
				
				gameTime = startGameTimeInt;
				
				if (gameTime != -1)
					gameTextToDraw = String.valueOf(gameTime);
				
				// The icon is looked up by the lowercase tick type plus "_mini", e.g.
				// "ticktall_mini".
				int mediumIcon = imageResolver.findImages(detailed.body.Type.toLowerCase() + "_mini", true);
				
				marker = new TimelineMarker(value, mediumIcon, gameTextToDraw, isTall, textDrawableCreator, detailed.body.Type.toLowerCase() + "_mini");
				tickMarkersList.add(marker);
				
			}
		
			// Without a short step the loop would never advance, so only the first tick is added.
			if (minIntervalShortProfile == 0)
				break;
			
			// The game-time label advances by the short step in whole minutes; for example, 45
			// with a 5 min step becomes 50.
			if (startGameTimeInt != -1)
				startGameTimeInt += (minIntervalShortProfile/(1000*60));
			
			fromViewModelMillis += minIntervalShortProfile;

			phaseInterval++;
		
		}
		
	}

	/**
	 * Replaced in created() by the ordered candidate list.
	 */
	private List<Integer> intervals = new ArrayList<>();
	/**
	 * Parsed in created(), with a 10 s fallback, and passed to the timeline view model.
	 */
	private int seekBackMilliseconds;
	@SuppressWarnings("unused")
	private IDisposable widthTimelineSubscription;
	/**
	 * Held so dispose can stop the tick rebuilding.
	 */
	private IDisposable tickSubscription;
	private IDisposable approvalSubscription;
	/**
	 * A shared buffer filled by recreateCollectionFromItem; only the tick subscription clears and
	 * reads it.
	 */
	private List<TimelineMarker> tickMarkersList = new ArrayList<>();
	private float minIntervalShortTickPx;
	private float minIntervalTallTickPx;
	
	/**
	 * Uses the container width reported by the timeline view model, so createViewModel must
	 * already have set timelineViewModel.
	 */
	private int getWidthTimeline() {
		return this.timelineViewModel.getContainerWidth();
	}
	
	/**
	 * Mode is matched case-insensitively by substring, so "T", "ST" and "ts" all qualify; the item
	 * needs a body with a non-null Mode.
	 */
	private Predicate<DetailedPbp> isTimelineEntryMarker = new Predicate<DetailedPbp>() {
		public Boolean invoke(DetailedPbp item) {
			return item != null && item.body.Mode.toLowerCase().contains("t");
		}
	};

	/**
	 * The home side is Opponent "a", compared without case; non-Pbp bodies never match.
	 */
	private Predicate<DetailedPbp> isTimelineEntryHome = new Predicate<DetailedPbp>() {
		public Boolean invoke(DetailedPbp item) {
			return item != null && item.body instanceof Pbp && "a".equalsIgnoreCase(((Pbp)item.body).Opponent);
		}
	};

	private Predicate<DetailedPbp> isTimelineEntryAway = new Predicate<DetailedPbp>() {
		public Boolean invoke(DetailedPbp item) {
			return item != null && item.body instanceof Pbp && "b".equalsIgnoreCase(((Pbp)item.body).Opponent);
		}
	};

	/**
	 * Catches everything that is neither home nor away: a Pbp with a null, empty or other
	 * Opponent, plus every EditorialPbp.
	 */
	private Predicate<DetailedPbp> isTimelineEntryBoth = new Predicate<DetailedPbp>() {
		public Boolean invoke(DetailedPbp item) {
			return item != null &&
					((item.body instanceof Pbp && (((Pbp)item.body).Opponent == null || ((Pbp)item.body).Opponent.equals("") || (!((Pbp)item.body).Opponent.equalsIgnoreCase("a") && !((Pbp)item.body).Opponent.equalsIgnoreCase("b")))) || item.body instanceof EditorialPbp);
		}
	};

	/**
	 * An entry is a multicam candidate when it has a non-empty VideoRef.
	 */
	private Predicate<DetailedPbp> isMulticam = new Predicate<DetailedPbp>() {
		public Boolean invoke(DetailedPbp item) {
			return item != null && item.body.VideoRef != null && !item.body.VideoRef.equals("");
		}
	};

	private Func<DetailedPbp, Iterable<TimelineMarker>> timelineMarkerFromTimelineEntry = new Func<DetailedPbp, Iterable<TimelineMarker>>() {
		public Iterable<TimelineMarker> invoke(DetailedPbp x) {
			DivaPlayerContext<Instant> ctx				= divaPlayer.getPlayerContext();
			final boolean vodInTrim						= divaPlayer.isLive() && ctx.getVideoEndPosition().getMillis() <= ctx.getEndPosition().getMillis();
			final long interval							= (ctx.getExpectedEnd().getMillis() - ctx.getStartPosition().getMillis()) / 20;
			final Instant actualEnd 					= (vodInTrim)?ctx.getExpectedEnd().plus(interval):ctx.getExpectedEnd();

			timeValueResolver.getValueFromTime(new Instant(x.TimeCode.getMillis()), ctx.getStartPosition(), actualEnd, 0, 1);

			List<TimelineMarker> markers = new ArrayList<TimelineMarker>();

			Log.e("PBP", "event: "+x.body.Type);

			return markers;
		}};

	/**
	 * Places a marker at the entry's TimeCode as a value over the range from the context start to
	 * the expected end, which is extended by one twentieth for a live stream still inside its end
	 * position, as in getDurationVisual. A null Type uses the bare "_mini" key for the icon and an
	 * empty name.
	 */
	private Func<DetailedPbp, TimelineMarker> timelineMarkerFromTimelineEntryOld = new Func<DetailedPbp, TimelineMarker>() {
		public TimelineMarker invoke(DetailedPbp x) {
			DivaPlayerContext<Instant> ctx				= divaPlayer.getPlayerContext();
			final boolean vodInTrim						= divaPlayer.isLive() && ctx.getVideoEndPosition().getMillis() <= ctx.getEndPosition().getMillis();
			final long interval							= (ctx.getExpectedEnd().getMillis() - ctx.getStartPosition().getMillis()) / 20;
			final Instant actualEnd 					= (vodInTrim)?ctx.getExpectedEnd().plus(interval):ctx.getExpectedEnd();

			float value									= 0;

			value										= timeValueResolver.getValueFromTime(new Instant(x.TimeCode.getMillis()), ctx.getStartPosition(), actualEnd, 0, 1);

			int mediumIcon = imageResolver.findImages(x.body.Type != null ? x.body.Type.toLowerCase() + "_mini" : "_mini", true);
			TimelineMarker m = new TimelineMarker(value, mediumIcon, "", false, null, x.body.Type != null ? x.body.Type.toLowerCase() + "_mini" : "");

			return m;
		}};

	/**
	 * Watching multicam is offered only when multicam is enabled, the player is in full mode, and
	 * an upper-cased VideoRefPlatforms platform is among the player factory's supported formats.
	 * The 360 option also needs the 360 camera setting and a matching Video360Platforms entry.
	 */
	private Func<DetailedPbp, MulticamMarker> multicamMarkerFromTimelineEntry = new Func<DetailedPbp, MulticamMarker>() {
		public MulticamMarker invoke(DetailedPbp x) {
			DivaPlayerContext<Instant> ctx				= divaPlayer.getPlayerContext();
			float value									= 0;
			boolean hasMulticamVideoFormat				= false;
			boolean has360VideoFormat					= false;
			List<GenericPbp.Video360Platforms> video360List		= x.body.Video360Platforms;
			List<GenericPbp.VideoRefPlatforms> videoList			= x.body.VideoRefPlatforms;

			if (videoList != null && videoList.size() > 0) {
				for (GenericPbp.VideoRefPlatforms i : x.body.VideoRefPlatforms) {
					if (i.P != null && playerFactory.getSupportVideoFormat().contains(i.P.toUpperCase())) {
						hasMulticamVideoFormat = true;
					}
				}
			}

			if (video360List != null && video360List.size() > 0) {
				for (GenericPbp.Video360Platforms i : x.body.Video360Platforms) {
					if (i.P != null && playerFactory.getSupportVideoFormat().contains(i.P.toUpperCase())) {
						has360VideoFormat = true;
					}
				}
			}

			final boolean vodInTrim						= divaPlayer.isLive() && ctx.getVideoEndPosition().getMillis() <= ctx.getEndPosition().getMillis();
			final long interval							= (ctx.getExpectedEnd().getMillis() - ctx.getStartPosition().getMillis()) / 20;
			final Instant actualEnd 					= (vodInTrim)?ctx.getExpectedEnd().plus(interval):ctx.getExpectedEnd();

			value										= timeValueResolver.getValueFromTime(new Instant(x.TimeCode.getMillis()), ctx.getStartPosition(), actualEnd, 0, 1);

			MulticamMarker m = new MulticamMarker(value, x.body.VideoRef, x.body.VideoRefVersion, (multicamSettings.enabled && hasMulticamVideoFormat && divaConfig.fullMode), multicamSettings.enabled && multicamSettings.enable360Cameras && has360VideoFormat && divaConfig.fullMode, x.TimeCode, x.Id, x.body.Type != null ? x.body.Type.toLowerCase() : "");

			return m;
		}};

	/**
	 * Builds the thumbnail tap-bar entry for any timeline entry; the same format checks as the
	 * multicam marker decide its two watch flags.
	 */
	private Func<DetailedPbp, TimelineTapBarEntry> timelineTapBarFromTimelineEntry = new Func<DetailedPbp, TimelineTapBarEntry>() {
		public TimelineTapBarEntry invoke(DetailedPbp x) {
			final IVocabulary vocabulary				= ModuleTimelineViewModelsLocator.this.vocabulary;
			final ColorsViewModel colors				= colorsManager.getColorViewModel();
			boolean hasMulticamVideoFormat				= false;
			boolean has360VideoFormat					= false;
			List<GenericPbp.Video360Platforms> video360List		= x.body.Video360Platforms;
			List<GenericPbp.VideoRefPlatforms> videoList			= x.body.VideoRefPlatforms;

			if (videoList != null && videoList.size() > 0) {
				for (GenericPbp.VideoRefPlatforms i : x.body.VideoRefPlatforms) {
					if (i.P != null && playerFactory.getSupportVideoFormat().contains(i.P.toUpperCase())) {
						hasMulticamVideoFormat = true;
					}
				}
			}

			if (video360List != null && video360List.size() > 0) {
				for (GenericPbp.Video360Platforms i : x.body.Video360Platforms) {
					if (i.P != null && playerFactory.getSupportVideoFormat().contains(i.P.toUpperCase())) {
						has360VideoFormat = true;
					}
				}
			}

			// An unparsable SeekOffset leaves 0, so the time is just the TimeCode.
			int seekOffset = 0;
			try {
				seekOffset = (int)timeParser.parseTime(x.body.SeekOffset, true);
			} catch (IllegalArgumentException e) { }

			String text = x.body.Text;
			String gameTime = "";
			if ((x.body instanceof Pbp)) {
				gameTime = ((Pbp) x.body).GameTime;
			}
			// The seek target is the TimeCode plus the offset; for example, an offset of 5000 ms
			// moves it 5 s later.
			Instant time = new Instant(x.TimeCode.plus(seekOffset).getMillis());
			int bigIcon = imageResolver.findImages(x.body.Type != null ? x.body.Type.toLowerCase() + "_big" : "_big", false);
			String type = x.body.Type;
			String videoRefId = x.body.VideoRef;
			String videoRefVersionId = x.body.VideoRefVersion;
			boolean canWatchMulticam = multicamSettings.enabled && hasMulticamVideoFormat && divaConfig.fullMode;
			boolean can360WatchMulticam = multicamSettings.enabled && multicamSettings.enable360Cameras && has360VideoFormat && divaConfig.fullMode;
			// Seeking is allowed only for entries whose Mode contains "s", in any case.
			boolean canSeek = x.body.Mode.toLowerCase().contains("s");

			TimelineTapBarEntry res = new TimelineTapBarEntry(text, seekOffset, gameTime, time, bigIcon, type, videoRefId, videoRefVersionId, canWatchMulticam, can360WatchMulticam, canSeek, vocabulary, colors, x.body.Type != null ? x.body.Type.toLowerCase() + "_big" : "_big");

			return res;
		}};

	private Comparator<DivaPlayerContext<Instant>> durationFromPlayerContext = new Comparator<DivaPlayerContext<Instant>>() {

		@Override
		public int compare(DivaPlayerContext<Instant> first, DivaPlayerContext<Instant> second) {
			return (int) ((first.getEndPosition().getMillis() - first.getStartPosition().getMillis())
					- (second.getEndPosition().getMillis() - second.getStartPosition().getMillis()));
		}
	};

	/**
	 * Range key for the reset stream: with trimmed chapters it uses the start position, otherwise
	 * the video start, and either is paired with the end position.
	 */
	private static Func<DivaPlayerContext<Instant>, Tuple.Pair<Instant, Instant>> startStopFromPlayerContext(final boolean chaptersTrimmed){
		return new Func<DivaPlayerContext<Instant>, Tuple.Pair<Instant, Instant>>(){

			@Override
			public Tuple.Pair<Instant, Instant> invoke(DivaPlayerContext<Instant> i) {
				if (chaptersTrimmed)
					return new Tuple.Pair<Instant, Instant>(i.getStartPosition(), i.getEndPosition());
				return new Tuple.Pair<Instant, Instant>(i.getVideoStartPosition(), i.getEndPosition());
			}};
			
	}
	
	/**
	 * Ignores the range and produces a reset event.
	 */
	private static Func<Tuple.Pair<Instant, Instant>, CollectionEvent<DetailedPbp>> dummyReset = new Func<Tuple.Pair<Instant, Instant>, CollectionEvent<DetailedPbp>>() {

		@Override
		public CollectionEvent<DetailedPbp> invoke(
				Tuple.Pair<Instant, Instant> arg) {
			return CollectionEvent.reset();
		}};
		
	private static Func<Tuple.Pair<Instant, Instant>, CollectionEvent<DetailedPhase>> dummyResetPhase = new Func<Tuple.Pair<Instant, Instant>, CollectionEvent<DetailedPhase>>() {

			@Override
			public CollectionEvent<DetailedPhase> invoke(
					Tuple.Pair<Instant, Instant> arg) {
				return CollectionEvent.reset();
			}};

	/**
	 * Pairs the video start with the current position for isPeakInstant, which resets its maximum
	 * whenever the first value changes.
	 */
	private static Func<DivaPlayerContext<Instant>, Tuple.Pair<Instant, Instant>> currentPosition = new Func<DivaPlayerContext<Instant>, Tuple.Pair<Instant, Instant>>(){

		@Override
		public Tuple.Pair<Instant, Instant> invoke(
				DivaPlayerContext<Instant> arg) {
			return new Tuple.Pair<Instant, Instant>(arg.getVideoStartPosition(), arg.getCurrentPosition());
		}};

	// passes only positions that move past the highest one seen since the last start change
	private static Predicate<Tuple.Pair<Instant, Instant>> isPeakInstant() {
		// Each call returns a new predicate with its own maximum, so separate subscriptions share
		// no state. The first item after a start change only records the start and maximum and is
		// not passed: positions 10, 12, 11, 15 pass only 12 and 15.
		return new Predicate<Tuple.Pair<Instant, Instant>> (){
			private Instant currentMax = new Instant(Long.MIN_VALUE);
			private Instant currentStart = new Instant(Long.MIN_VALUE);
			
			@Override
			public Boolean invoke(Tuple.Pair<Instant, Instant> item) {
				if (item.getFirstValue().getMillis() == currentStart.getMillis()) {
					currentStart = item.getFirstValue();
					if (item.getSecondValue().isAfter(currentMax))
					{
						currentMax = item.getSecondValue();
						return true;
					}
				} else {
					currentMax = item.getSecondValue();
					currentStart = item.getFirstValue();
				}
				
				return false;

			}};
		}
		
	
		/**
		 * Lets through only contexts whose video end is after the video start; combined with
		 * take(1), it holds back the tick subscription until the media length is known.
		 */
		private static Predicate<DivaPlayerContext<Instant>> durationIsValid = new Predicate<DivaPlayerContext<Instant>> (){

			@Override
			public Boolean invoke(DivaPlayerContext<Instant> item) {
				return (item.getVideoEndPosition().minus(item.getVideoStartPosition().getMillis()).getMillis())  > 0;
			}};
		
				
	/**
	 * Matches a false value, ending the approval stream.
	 */
	private static Predicate<Boolean> untilIsFalse = new Predicate<Boolean>(){

		@Override
		public Boolean invoke(Boolean item) {
			return !item;
		}
		
	};

	private static Predicate<Boolean> isTrue = new Predicate<Boolean>(){
	
		@Override
		public Boolean invoke(Boolean item) {
			return item;
		}
	};

	/**
	 * Calls after the first return at once; the first releases the view model and then each
	 * subscription.
	 */
	@Override
	public void dispose() {
		if (disposed)
			return;

		if (viewModel != null) {
			viewModel.dispose();
			viewModel = null;
		}

		if (tickSubscription != null) {
			tickSubscription.dispose();
			tickSubscription = null;
		}

		if (widthTimelineSubscription != null) {
			widthTimelineSubscription.dispose();
			widthTimelineSubscription = null;
		}

		if (approvalSubscription != null) {
			approvalSubscription.dispose();
			approvalSubscription = null;
		}

		disposed = true;
	}

	/**
	 * Builds the view model on the first call; later calls return the same instance.
	 */
	@Override
	public AggregateViewModel getViewModel() {
		createViewModel();
		return viewModel;
	}

}
