/*
 * Builds the player's dependency graph and runs its start-up wiring. The static PROVIDES binds
 * most services as singletons, and created() then picks the video data provider from the injected
 * config. preInit fills the path composer and applies the configuration. init starts downloads and
 * registers parsers, push-collection transformers, failure alerts and spoiler action items, then
 * subscribes the player's string notifications into shared ReplaySubjects. Video data flows
 * through entitlement, preroll and one-time spoiler defaults before reaching the shared subject.
 * Spoiler filtering hides timeline entries past the highest position reached so far, until an
 * action item pushes the maximum instant and reveals everything.
 */
package com.renrovo.playback.bootstrap;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;

import com.renrovo.advertising.AdvertisingIdentifierProvider;
import com.renrovo.advertising.AdvertisingManager;
import com.renrovo.advertising.IAdvertisingIdentifierProvider;
import com.renrovo.advertising.IAdvertisingManager;
import com.renrovo.analytics.AnalyticsEventCollector;
import com.renrovo.analytics.AnalyticsVideoTimer;
import com.renrovo.analytics.CollectorEventsVideo;
import com.renrovo.analytics.IAnalyticsEventCollector;
import com.renrovo.analytics.IAnalyticsEventFeeder;
import com.renrovo.analytics.IAnalyticsEventTracker;
import com.renrovo.analytics.ICollectorEventsVideo;
import com.renrovo.analytics.VideoDataTracker;
import com.renrovo.chromecast.ChromecastManager;
import com.renrovo.chromecast.IChromecastManager;
import com.renrovo.commons.binding.converters.IValueConverterRegistry;
import com.renrovo.commons.binding.interfaces.IViewBinder;
import com.renrovo.commons.common.IProductLogger;
import com.renrovo.commons.common.ITimeParser;
import com.renrovo.commons.common.LoggingLevel;
import com.renrovo.commons.common.TimeSpanMillisecondsParser;
import com.renrovo.commons.interactive.UiThreadScheduler;
import com.renrovo.commons.interactive.VideoData;
import com.renrovo.commons.interactive.ViewBinder;
import com.renrovo.commons.ioc.IInjector;
import com.renrovo.commons.ioc.TN;
import com.renrovo.commons.pushengine.IPushCollection;
import com.renrovo.commons.reactive.Action;
import com.renrovo.commons.reactive.CompositeDisposable;
import com.renrovo.commons.reactive.Func;
import com.renrovo.commons.reactive.IObservable;
import com.renrovo.commons.reactive.ISubject;
import com.renrovo.commons.reactive.Observables;
import com.renrovo.commons.reactive.Observer;
import com.renrovo.commons.reactive.Predicate;
import com.renrovo.commons.reactive.ReplaySubject;
import com.renrovo.commons.reactive.ThreadPoolScheduler;
import com.renrovo.commons.reactive.Tuple;
import com.renrovo.core.ActionItem;
import com.renrovo.core.ActionItemStore;
import com.renrovo.core.AlertManager;
import com.renrovo.core.AsStringConverter;
import com.renrovo.core.BooleanToVisibilityConverter;
import com.renrovo.core.DataApprover;
import com.renrovo.core.DivaBaseActivity;
import com.renrovo.core.InvertBooleanConverter;
import com.renrovo.core.IpProvider;
import com.renrovo.core.LifeCycleManager;
import com.renrovo.core.MulticamBaseActivity;
import com.renrovo.core.OverlayManager;
import com.renrovo.core.OverlayNavigationManager;
import com.renrovo.core.OverlayStatusManager;
import com.renrovo.core.PopoverManager;
import com.renrovo.core.ProtectionProvider;
import com.renrovo.core.ScreenManager;
import com.renrovo.core.StringToVisibilityConverter;
import com.renrovo.core.ViewAnimator;
import com.renrovo.core.ViewManager;
import com.renrovo.core.VisualCueService;
import com.renrovo.core.WizardManager;
import com.renrovo.core.interfaces.GenericHttpRequestTimeProvider;
import com.renrovo.core.interfaces.IActionItemStore;
import com.renrovo.core.interfaces.IAlertManager;
import com.renrovo.core.interfaces.IAudioModule;
import com.renrovo.core.interfaces.IClosedCaptionModule;
import com.renrovo.core.interfaces.IDataApprover;
import com.renrovo.core.interfaces.IIpProvider;
import com.renrovo.core.interfaces.ILifeCycleManager;
import com.renrovo.core.interfaces.IModule;
import com.renrovo.core.interfaces.INotificationManager;
import com.renrovo.core.interfaces.IOverlayDataManager;
import com.renrovo.core.interfaces.IOverlayManager;
import com.renrovo.core.interfaces.IOverlayNavigationManager;
import com.renrovo.core.interfaces.IOverlayStatusManager;
import com.renrovo.core.interfaces.IParametericPushCollectionParser;
import com.renrovo.core.interfaces.IPopoverManager;
import com.renrovo.core.interfaces.IProtectionProvider;
import com.renrovo.core.interfaces.IPushCollectionParser;
import com.renrovo.core.interfaces.IPushEngineProxy;
import com.renrovo.core.interfaces.IScreenManager;
import com.renrovo.core.interfaces.ITimeProvider;
import com.renrovo.core.interfaces.ITimer;
import com.renrovo.core.interfaces.IVideoDatasProvider;
import com.renrovo.core.interfaces.IViewAnimator;
import com.renrovo.core.interfaces.IViewManager;
import com.renrovo.core.interfaces.IVisualCueService;
import com.renrovo.core.interfaces.IWizardManager;
import com.renrovo.core.interfaces.RequestTimeProvider;
import com.renrovo.data.GenericTimelineEntry;
import com.renrovo.data.GenericTimelineEntryParser;
import com.renrovo.data.MidRollEntryParser;
import com.renrovo.entitlement.interfaces.IEntitlementChecker;
import com.renrovo.failure.Failure;
import com.renrovo.failure.FailureManager;
import com.renrovo.failure.interfaces.IFailureCollector;
import com.renrovo.failure.interfaces.IFailureHandler;
import com.renrovo.failure.interfaces.IFailureManager;
import com.renrovo.models.Chapter;
import com.renrovo.models.DetailedChapter;
import com.renrovo.models.DetailedPbp;
import com.renrovo.models.DetailedPhase;
import com.renrovo.models.DetailedScore;
import com.renrovo.models.EditorialPbp;
import com.renrovo.models.GenericPbp;
import com.renrovo.models.Pbp;
import com.renrovo.models.Phase;
import com.renrovo.models.ScoreMatch;
import com.renrovo.multicam.NotificationManagerMulticam;
import com.renrovo.overlays.data.OverlayData;
import com.renrovo.overlays.data.OverlayDataManager;
import com.renrovo.overlays.data.OverlayEntry;
import com.renrovo.overlays.parsers.OverlayDataParser;
import com.renrovo.panel.AudioModule;
import com.renrovo.panel.ClosedCaptionModule;
import com.renrovo.path.CustomSettingsPathProvider;
import com.renrovo.path.IPathComposer;
import com.renrovo.path.OverlayDataPathProvider;
import com.renrovo.path.PathComposer;
import com.renrovo.path.PngEntryPathProvider;
import com.renrovo.path.PushEngineSettingsPathProvider;
import com.renrovo.path.VideoDataPathProvider;
import com.renrovo.path.VideoInformationPathProvider;
import com.renrovo.playback.DivaPlayer;
import com.renrovo.playback.DivaPlayerContext;
import com.renrovo.playback.PlayerStatus;
import com.renrovo.playback.VideoInformation;
import com.renrovo.playback.VideoPlayer;
import com.renrovo.playback.interfaces.IConfiguratorInterpreter;
import com.renrovo.playback.interfaces.IDivaPlayerBehaviorSelector;
import com.renrovo.playback.interfaces.IDivaPlayerControl;
import com.renrovo.playback.interfaces.IDivaPlayerTimeResolver;
import com.renrovo.playback.interfaces.IPushCollectionMerged;
import com.renrovo.playback.interfaces.IPushCollectionTransformer;
import com.renrovo.playback.interfaces.IVideoPlayer;
import com.renrovo.playback.interfaces.IVideoPlayerControl;
import com.renrovo.playback.viewmodels.PushEngineProxy;
import com.renrovo.playback.viewmodels.TransformableCollection;
import com.renrovo.settings.AdvertisingSettings;
import com.renrovo.settings.CustomSettings;
import com.renrovo.settings.DivaCoreSettings;
import com.renrovo.settings.ISettingsProvider;
import com.renrovo.settings.PushEngineSettings;
import com.renrovo.settings.VideoDataSettings;
import com.renrovo.util.DivaUtil;
import com.renrovo.vocabulary.Vocabulary;
import com.renrovo.vocabulary.interfaces.IVocabulary;

import java.util.List;

import org.joda.time.Instant;

/**
 * Module implementation whose lifecycle hooks (created, preInit, init, initUI, dispose) are called
 * by the injector/host; most methods just resolve singletons from the injector and connect them.
 */
public class ModuleDiva implements IModule {
    /**
     * Read only inside the static PROVIDES, so it must be set before bindings are made to choose
     * between RequestTimeProvider and GenericHttpRequestTimeProvider.
     */
    public static boolean useRequestTimeServer = true;
    public static boolean divaMode = true;

    /**
     * Placeholder keys written into the path composer in initializePathComposer; the last one is
     * also logged there with its resolved value.
     */
    private final static String deviceKey =	"p.Device";
    private final static String platformKey = "p.Platform";
    private final static String densityKey =  "p.Density";
    private final static String cultureKey =  "d.Culture";
    private final static String visualModeKey = "b.VisualMode";

    /**
     * Values written under the device and platform keys; the device value depends on
     * config.tablet.
     */
    private final static String smartphone= "Smartphone";
    private final static String tablet = "Tablet";
    private final static String platform = "Android";

    /**
     * Null-tolerant, case-insensitive match on the player's notification name; connectObservables
     * uses it to react only to context notifications and then reads the context from the player
     * itself.
     */
    private static Predicate<String> stringIsPlayerContext = new Predicate<String>() {
        public Boolean invoke(String e) {
            return (e != null && e.equalsIgnoreCase("playercontext"));
        };
    };

    /**
     * Same pattern for status notifications, used with playerStatusIsPreparing so alerts are
     * cleared when the player starts preparing.
     */
    private static Predicate<String> stringIsPlayerStatus = new Predicate<String>() {
        public Boolean invoke(String e) {
            return (e != null && e.equalsIgnoreCase("playerstatus"));
        };
    };

    /**
     * Projects a player context to its current playback position; shared by the position subject
     * and both spoiler pipelines.
     */
    private static Func<DivaPlayerContext<Instant>, Instant> currentPosition = new Func<DivaPlayerContext<Instant>, Instant>() {
        @Override
        public Instant invoke(DivaPlayerContext<Instant> e) {
            return e.getCurrentPosition();
        }
    };

    /**
     * Packs start and end positions into a pair so distinctUntilChanged can drop contexts whose
     * window did not move before a new window predicate is built.
     */
    private static Func<DivaPlayerContext<Instant>, Tuple.Pair<Instant, Instant>> startStopFromPlayerContext = new Func<DivaPlayerContext<Instant>, Tuple.Pair<Instant, Instant>>() {
        public Tuple.Pair<Instant, Instant> invoke(DivaPlayerContext<Instant> e) {
            return new Tuple.Pair<Instant, Instant>(e.getStartPosition(), e.getEndPosition());
        }
    };

    /**
     * Turns a maximum timecode into a predicate that keeps only chapters strictly earlier than it;
     * null entries or null timecodes are rejected. With a max of 10000 ms, a chapter at 9999 ms
     * passes and one at 10000 ms is hidden.
     */
    private static Func<Instant, Predicate<DetailedChapter>> thresholdPredicateFromInstant = new Func<Instant, Predicate<DetailedChapter>>() {
        public Predicate<DetailedChapter> invoke(final Instant maxTimecode) {
            return new Predicate<DetailedChapter>() {
                public Boolean invoke(DetailedChapter e) {
                    return !(e == null || e.TimeCode == null)  && e.TimeCode.getMillis() < maxTimecode.getMillis();
                }
            };
        }
    };

    /**
     * GenericTimelineEntry version of the threshold predicate, used by both spoiler pipelines; the
     * comparison is strict, so an entry exactly at the current position stays hidden.
     */
    private static Func<Instant, Predicate<GenericTimelineEntry>> thresholdPredicateFromInstantGeneric = new Func<Instant, Predicate<GenericTimelineEntry>>() {
        public Predicate<GenericTimelineEntry> invoke(final Instant maxTimecode) {
            return new Predicate<GenericTimelineEntry>() {
                public Boolean invoke(GenericTimelineEntry e) {
                    return !(e == null || e.TimeCode == null)  && e.TimeCode.getMillis() < maxTimecode.getMillis();
                }
            };
        }
    };

    /**
     * Window predicate with inclusive bounds: for start 1000 ms and end 5000 ms, entries at 1000
     * and 5000 pass while 999 and 5001 are dropped; null entries or timecodes never pass.
     */
    private static Func<Tuple.Pair<Instant, Instant>, Predicate<GenericTimelineEntry>> windowPredicateFromStartStop = new Func<Tuple.Pair<Instant, Instant>, Predicate<GenericTimelineEntry>>() {
        public Predicate<GenericTimelineEntry> invoke(final Tuple.Pair<Instant, Instant> endPoints) {
            return new Predicate<GenericTimelineEntry>() {
                public Boolean invoke(GenericTimelineEntry e) {
                    return !(e == null || e.TimeCode == null) && e.TimeCode.getMillis() >= endPoints.getFirstValue().getMillis() && e.TimeCode.getMillis() <= endPoints.getSecondValue().getMillis();
                }
            };
        }
    };

    /**
     * Injected configuration whose flags (multicam, modal, is360, tablet, fullMode) steer which
     * initialisation steps run and how the player closes.
     */
    @IInjector.Inject
    private ModuleDivaConfig config;

    @IInjector.Inject
    private Context context;

    @IInjector.Inject
    private IVocabulary vocabulary;

    @IInjector.Inject
    private IInjector injector;

    /**
     * Filled in preInit just before initializePathComposer reads it, so that order in preInit
     * keeps the density entry from being null.
     */
    private String density;

    /**
     * True shows the visual cue and false hides it; init always passes true.
     */
    private void showCue(boolean autoHide) {
        IVisualCueService vcService = injector.getInstance(IVisualCueService.class);
        if (autoHide)
            vcService.showCue();
        else
            vcService.hideCue();
    }

    /**
     * Runs once injection has finished, so config is available; this binding is made here rather
     * than in the static PROVIDES because the provider choice depends on config.multicam. In
     * multicam mode initializeAutomaticStuff later feeds config.vd into this provider, otherwise
     * init starts it downloading.
     */
    @IInjector.InjectCompleted
    protected void created() {
        if (config.multicam){
            injector.bind(IVideoDatasProvider.class).to(DynamicVideoDataProvider.class).asSingleton();
        } else {
            injector.bind(IVideoDatasProvider.class).to(VideoDatasProvider.class).asSingleton();
        }
        injector.bind(IChromecastManager.class).to(ChromecastManager.class).asSingleton();
    }

    /**
     * Static binding table; each interface is mapped to its implementation as a singleton, and
     * and() maps several interfaces to one implementation class.
     */
    @IInjector.Provides
    public static void PROVIDES(IInjector injector) {
        injector.bind(CompositeDisposable.class).to(CompositeDisposable.class).asSingleton();
        injector.bind(IPathComposer.class).to(PathComposer.class).asSingleton();
        injector.bind(IIpProvider.class).to(IpProvider.class).asSingleton();

        // The time provider is fixed at binding time from the static flag; changing the flag
        // afterwards has no effect on this injector.
        if (useRequestTimeServer)
            injector.bind(ITimeProvider.class).to(RequestTimeProvider.class).asSingleton();
        else
            injector.bind(ITimeProvider.class).to(GenericHttpRequestTimeProvider.class).asSingleton();

        injector.bind(ITimeParser.class).to(TimeSpanMillisecondsParser.class).asSingleton();

        injector.bind(IDataApprover.class).to(DataApprover.class).asSingleton();

        injector.bind(ILifeCycleManager.class).to(LifeCycleManager.class).asSingleton();

        injector.bind(IActionItemStore.class).to(ActionItemStore.class).asSingleton();

        injector.bind(IAudioModule.class).to(AudioModule.class).asSingleton();

        // Failure reporting and failure handling both resolve through FailureManager, which
        // initializeDefaultFailureHandlers configures.
        injector.bind(IFailureManager.class).and(IFailureCollector.class).to(FailureManager.class).asSingleton();

        injector.bind(IVisualCueService.class).to(VisualCueService.class).asSingleton();

        injector.bind(IOverlayStatusManager.class).to(OverlayStatusManager.class).asSingleton();

        injector.bind(INotificationManager.class).to(NotificationManagerMulticam.class).asSingleton();

        injector.bind(IViewBinder.class).to(ViewBinder.class).asSingleton();
        injector.bind(IViewAnimator.class).to(ViewAnimator.class).asSingleton();
        injector.bind(IViewManager.class).to(ViewManager.class).asSingleton();

        injector.bind(IAlertManager.class).to(AlertManager.class).asSingleton();

        // Analytics collecting, feeding and tracking interfaces all resolve to
        // AnalyticsEventCollector; initializeAnalytics sets a generic argument on it.
        injector.bind(IAnalyticsEventCollector.class).and(IAnalyticsEventFeeder.class).and(IAnalyticsEventTracker.class).to(AnalyticsEventCollector.class).asSingleton();
        injector.bind(ICollectorEventsVideo.class).to(CollectorEventsVideo.class).asSingleton();
        injector.bind(ITimer.class).to(AnalyticsVideoTimer.class).asSingleton();
        injector.bind(IVocabulary.class).to(Vocabulary.class).asSingleton();

        injector.bind(IClosedCaptionModule.class).to(ClosedCaptionModule.class).asSingleton();

        injector.bind(IOverlayManager.class).to(OverlayManager.class).asSingleton();
        injector.bind(IOverlayNavigationManager.class).to(OverlayNavigationManager.class).asSingleton();

        injector.bind(IPopoverManager.class).to(PopoverManager.class).asSingleton();

        injector.bind(IScreenManager.class).to(ScreenManager.class).asSingleton();

        injector.bind(IWizardManager.class).to(WizardManager.class).asSingleton();

        injector.bind(VideoDataTracker.class).to(VideoDataTracker.class).asSingleton();
        injector.bind(VideoDataPathProvider.class).to(VideoDataPathProvider.class).asSingleton();

        injector.bind(IVideoPlayer.class).and(IVideoPlayerControl.class).to(VideoPlayer.class).asSingleton();

        injector.bind(IProtectionProvider.class).to(ProtectionProvider.class).asSingleton();

        injector.bind(IAdvertisingIdentifierProvider.class).to(AdvertisingIdentifierProvider.class).asSingleton();
        injector.bind(IAdvertisingManager.class).to(AdvertisingManager.class).asSingleton();

        injector.bind(IOverlayDataManager.class).to(OverlayDataManager.class).asSingleton();

        // GenericTimelineEntryParser is also reachable as the parametric parser, which
        // initRegistrationDictionaryGenericTimelineCollectionType fills with type codes;
        // OverlayDataParser and MidRollEntryParser are further IPushCollectionParser bindings.
        injector.bind(IParametericPushCollectionParser.class).and(IPushCollectionParser.class).to(GenericTimelineEntryParser.class).asSingleton();
        injector.bind(IPushCollectionParser.class).to(OverlayDataParser.class).asSingleton();
        injector.bind(IPushCollectionParser.class).to(MidRollEntryParser.class).asSingleton();

        injector.bind(IPushEngineProxy.class).to(PushEngineProxy.class).asSingleton();

        injector.bind(IConfiguratorInterpreter.class).to(ConfiguratorInterpreterPathResolverOverrides.class).asSingleton();

        // Generic types are bound through TN type tokens; every method here resolves the player
        // with the same token, so they all reach this binding.
        injector.bind(new TN<IDivaPlayerControl<Instant>>() {}).to(DivaPlayer.class).asSingleton();

        // Each stream is a ReplaySubject of size one bound as both observable and subject:
        // connectObservables pushes into the subject side, and late subscribers still receive the
        // latest value. Video data is replayed on ThreadPoolScheduler, while the position and
        // context subjects take no scheduler argument.
        injector.bind(new TN<IObservable<VideoData>>() {}).and(new TN<ISubject<VideoData>>() {}).to(new ReplaySubject<VideoData>(1, ThreadPoolScheduler.instance)).asSingleton();
        injector.bind(new TN<IObservable<Instant>>() {}).and(new TN<ISubject<Instant>>() {}).to(new ReplaySubject<Instant>(1)).asSingleton();
        injector.bind(new TN<IObservable<DivaPlayerContext<Instant>>>() {}).and(new TN<ISubject<DivaPlayerContext<Instant>>>() {}).to(new ReplaySubject<DivaPlayerContext<Instant>>(1)).asSingleton();

        // Behaviour selection and time resolution for the Instant-based player are bound to the
        // default implementations.
        injector.bind(new TN<IDivaPlayerBehaviorSelector<Instant>>() {}).to(DefaultBehaviorSelector.class).asSingleton();

        injector.bind(new TN<IDivaPlayerTimeResolver<Instant>>() {}).to(DefaultTimeResolver.class).asSingleton();
    }

    /**
     * Tags analytics with videoDisplayMode, which is "modal" when config.modal is set and "full"
     * otherwise.
     */
    private void initializeAnalytics() {
        CustomSettings customSettings = injector.getInstance(ISettingsProvider.class).pull(CustomSettings.class);

		IAnalyticsEventCollector collector = injector.getInstance(IAnalyticsEventCollector.class);

        String mode = (this.config.modal) ? "modal" : "full";
        collector.setGenerigArgument("videoDisplayMode", mode);
    }

    /**
     * Handles the end of playback. Back navigation is disabled while a preroll is in progress. The
     * first PlaybackCompleted status starts the postroll, then either checks the multicam video or
     * closes the lifecycle; in 360 mode it does neither.
     */
    private void initializePlayerClose() {
        final IDivaPlayerControl<Instant> player = injector.getInstance(new TN<IDivaPlayerControl<Instant>>() {});

        Observables.from(injector.getInstance(IAdvertisingManager.class).getSubjectPrerollWip()).subscribe(new Observer<Boolean>() {
            @Override
            public void onNext(Boolean prerollWip) {
                // The cast assumes the bound Activity is a DivaBaseActivity; any other activity
                // type raises ClassCastException on the first preroll notification.
                DivaBaseActivity activity = (DivaBaseActivity) injector.getInstance(Activity.class);
                activity.setCanGoBack(!prerollWip);
            }
        });

        // The status is read after hopping to the thread pool, so it reflects the player when the
        // check runs rather than when the notification was emitted; take(1) limits the postroll
        // and close to one run.
        Observables.from(player)
                .where(new Predicate<String>() {
                    public Boolean invoke(String entry) {
                        return entry.equalsIgnoreCase("playerstatus");
                    };
                })
                .observeOn(ThreadPoolScheduler.instance)
                .where(new Func<String, Boolean>() {
                    @Override
                    public Boolean invoke(String e) {
                        return player.getPlayerStatus().equals(PlayerStatus.PlaybackCompleted);
                    }
                })
                .take(1)
                .subscribe(new Observer<String>() {
                    @Override
                    public void onNext(String state) {
                        injector.getInstance(IAdvertisingManager.class).startPostroll();

                        if (config.multicam) {
                            // check if someone changed video in the meantime
                            checkMulticamVideo(player);
                        } else if (!config.is360) {
                            injector.getInstance(ILifeCycleManager.class).close();
                        }
                    }
                });
    }

    /**
     * Subscribes to the video data provider and hands each video id to the multicam activity,
     * which requires the bound Activity to be a MulticamBaseActivity.
     */
    private void checkMulticamVideo(IDivaPlayerControl<Instant> player) {
        Observables.from(injector.getInstance(IVideoDatasProvider.class))
                .subscribe(new Observer<VideoData>() {
                    @Override
                    public void onNext(VideoData videoData) {
                        MulticamBaseActivity activity = (MulticamBaseActivity)injector.getInstance(Activity.class);
                        activity.checkVideoId(videoData.videoid);
                    }
                });
    }

    /**
     * Registers a lifecycle listener that closes the entitlement checker on Destroyed or Restart.
     * The checker is looked up at each state change, and nothing happens when none is bound.
     */
    private void initEntitlementChecker() {
        final ILifeCycleManager lifeCycleManager = injector.tryGetInstance(ILifeCycleManager.class);

        final IDivaPlayerControl<Instant> player = injector.getInstance(new TN<IDivaPlayerControl<Instant>>() {});
        final IAlertManager alertManager = injector.getInstance(IAlertManager.class);

        lifeCycleManager.addListener(new ILifeCycleManager.ILifeCycleListener() {
            @Override
            public void onStatuChanged(ILifeCycleManager.State oldState, ILifeCycleManager.State newState) {
                if(newState == ILifeCycleManager.State.Destroyed || newState == ILifeCycleManager.State.Restart){
                    // connectObservables sets Restart just before opening the checker for a new
                    // video id, so this listener also closes the previous entitlement session on
                    // every video change.
                    IEntitlementChecker checker = injector.tryGetInstance(IEntitlementChecker.class);
                    if (checker == null) return;
                    checker.close();
                }
            }
        });
    }

	/**
	 * Builds the spoiler filters. Player positions, merged with a per-kind reveal subject, pass
	 * through isPeakInstant, so only new maximum positions produce a new threshold predicate.
	 * Positions 10 s, 12 s, 11 s emit thresholds for 10 s and 12 s only, so seeking backwards
	 * never re-hides entries. replay(1).refCount() gives each new transformed collection the
	 * latest threshold at once.
	 */
	private void initializeSpoilerCollection() {
		        PushEngineSettings pushEngineSettings = injector.getInstance(ISettingsProvider.class).pull(PushEngineSettings.class);

		IObservable<DivaPlayerContext<Instant>> playerContext =	injector.getInstance(new TN<IObservable<DivaPlayerContext<Instant>>>() {});

        IPushEngineProxy pushEngineProxy = injector.getInstance(IPushEngineProxy.class);

        IActionItemStore actionItemStore = injector.getInstance(IActionItemStore.class);

        // Separate reveal subjects let markers and chapters be unspoiled independently through
        // their own action items.
        final ISubject<Instant> spoileringSubjectMarkers = new ReplaySubject<Instant>(1);

        final ISubject<Instant> spoileringSubjectChapters = new ReplaySubject<Instant>(1);

		// markers
        final IObservable<Predicate<GenericTimelineEntry>> timelineThresholds =	Observables
				.from(playerContext)
				.select(currentPosition)
				.merge(spoileringSubjectMarkers)
				.where(isPeakInstant())
				.select(thresholdPredicateFromInstantGeneric)
				.replay(1)
				.refCount();
				
		// chapters
        final IObservable<Predicate<GenericTimelineEntry>> timelineThresholdsChapters =	Observables
				.from(playerContext)
				.select(currentPosition)
				.merge(spoileringSubjectChapters)
				.where(isPeakInstant())
				.select(thresholdPredicateFromInstantGeneric)
				.replay(1)
				.refCount();


        // Hides entries outside the player's current start..end range; the predicate is rebuilt
        // only when that pair changes.
        final IObservable<Predicate<GenericTimelineEntry>> timelineWindows = Observables
                .from(playerContext)
                .select(startStopFromPlayerContext)
                .distinctUntilChanged()
                .select(windowPredicateFromStartStop);

        // Derives "EditorialPbpSpoilering" from "EditorialPbp" by applying both the position
        // threshold and the window; initTransformerCollection builds the pbp/com collection from
        // this output.
        pushEngineProxy.registerTransformer(
                new IPushCollectionTransformer<GenericTimelineEntry, GenericTimelineEntry>() {
                    @Override
                    public IPushCollection<GenericTimelineEntry> transform(IPushCollection<GenericTimelineEntry> input) {
                        return TransformableCollection
                                .from(input)
								.where(timelineThresholds)
                                .where(timelineWindows);
                    }
                },
                "EditorialPbp", "EditorialPbpSpoilering",
                GenericTimelineEntry.class, GenericTimelineEntry.class
        );
		// Chapters get only the threshold filter, without the window, and feed the chapterType
		// collection registered in initTransformerCollection.
		pushEngineProxy.registerTransformer(
                new IPushCollectionTransformer<GenericTimelineEntry, GenericTimelineEntry>() {
                    @Override
                    public IPushCollection<GenericTimelineEntry> transform(IPushCollection<GenericTimelineEntry> input) {
                        return TransformableCollection
                                .from(input)
								.where(timelineThresholdsChapters);
                    }
                },
                "EditorialPbp", "EditorialChaptersSpoilering",
                GenericTimelineEntry.class, GenericTimelineEntry.class
        );

        // markers
        actionItemStore.put(new ActionItem(config.spoileringTimelineActionName, "", "", "", "", "", "") {
            // Cancelling only clears the running flag; the reveal already pushed stays in effect
            // because isPeakInstant never accepts a lower instant afterwards.
            @Override
            public void cancel() {
                this.setRunning(false);
            }

            // Running the item reveals all markers, and connectObservables may run it
            // automatically for the first video depending on settings.
            @Override
            public void run() {
                this.setRunning(true);
				// Long.MAX_VALUE passes isPeakInstant once, and the resulting predicate accepts
				// every entry with an earlier timecode, so effectively all markers; later
				// positions can never exceed it, so the reveal cannot be undone.
				spoileringSubjectMarkers.onNext(new Instant(Long.MAX_VALUE));
            }
        });

		//chapters
		actionItemStore.put(new ActionItem(config.spoileringChaptersActionName, "", "", "", "", "", "") {
            // Same behaviour as the marker item: cancel only changes the running flag.
            @Override
            public void cancel() {
                this.setRunning(false);
            }

            @Override
            public void run() {
                this.setRunning(true);
				// Reveals all chapters through the chapter pipeline's own peak filter, leaving
				// marker spoiling unchanged.
				spoileringSubjectChapters.onNext(new Instant(Long.MAX_VALUE));
            }
        });
    }

    /**
     * Connects the player to the shared subjects. Context and position come from the player's
     * "playercontext" notifications. Video data passes entitlement, then preroll, then one-time
     * spoiler defaults before reaching the subject. This must run after
     * initializeSpoilerCollection, because the spoiler step fetches that method's action items
     * from the store.
     */
    private void connectObservables(){
        IDivaPlayerControl<Instant> player =
                injector.getInstance(new TN<IDivaPlayerControl<Instant>>() {});

        CompositeDisposable cd =
                injector.getInstance(CompositeDisposable.class);

        ISubject<DivaPlayerContext<Instant>> playerContextSubject =
                injector.getInstance(new TN<ISubject<DivaPlayerContext<Instant>>>() {});

        ISubject<Instant> positionSubject =
                injector.getInstance(new TN<ISubject<Instant>>() {});

        ISubject<VideoData> videoDataSubject =
                injector.getInstance(new TN<ISubject<VideoData>>() {});

        IObservable<VideoData> videoDatas =
                injector.getInstance(IVideoDatasProvider.class);

        // Notifications carry only a name; the context is read from the player when each matching
        // notification arrives.
        IObservable<DivaPlayerContext<Instant>> playerContext =
                Observables.from(player).where(stringIsPlayerContext).select(playerContext(player));

        IObservable<Instant> position = Observables.from(playerContext).select(currentPosition);

        DivaCoreSettings settings = injector.getInstance(ISettingsProvider.class).pull(DivaCoreSettings.class);
        // tryGetInstance allows no checker to be bound, in which case video data skips the
        // entitlement step entirely.
        final IEntitlementChecker checker = injector.tryGetInstance(IEntitlementChecker.class);
        final IAlertManager alertManager = injector.getInstance(IAlertManager.class);

        // when new video arrives...
        IObservable<VideoData> videoDatasCheckEntitlementAndApproval = checker == null ? videoDatas : Observables.from(videoDatas)
                // ...check entitlement and overcome if check fails
                .select(new Func<VideoData, VideoData>() {
                    // Per-subscription memory of the last video id, so the restart, alert clearing
                    // and entitlement check happen only when the id changes, not for every
                    // re-emission of the same video.
                    private String videoID = "";
                    public VideoData invoke(VideoData vd) {
                        if (!videoID.equals(vd.videoid)) {
                            // Clearing alerts is posted to the UI thread because this function
                            // runs on whatever thread emits video data.
                            UiThreadScheduler.instance.schedule(new Runnable() {
                                @Override
                                public void run() {
                                    alertManager.clearAllAlerts();
                                }
                            });
                            videoID = vd.videoid;
                            // The state is set to Restart before the entitlement check, so
                            // lifecycle listeners see the restart even when the check then fails.
                            injector.getInstance(ILifeCycleManager.class).setCurrentState(ILifeCycleManager.State.Restart);
							// When opening is disabled the video passes unchanged; when open
							// fails, VideoData.Empty goes downstream instead, so preroll and the
							// shared subject see Empty. The failed id is still remembered, so the
							// same id is not checked again.
							if (checker.isOpenEnabled())
								if (!checker.open(vd)) {
									vd = VideoData.Empty; // clean the current video data
								}
                        }
                        return vd;
                    }
                });

        // startPreroll is called for every item reaching this step, including VideoData.Empty
        // after a failed entitlement check.
        IObservable<VideoData> videoDatasCheckDai = Observables.from(videoDatasCheckEntitlementAndApproval)
                .select(new Func<VideoData, VideoData>() {
                    @Override
                    public VideoData invoke(VideoData vd) {
                        IAdvertisingManager adManager = injector.getInstance(IAdvertisingManager.class);
                        adManager.startPreroll(vd);
                        return vd;
                    }
                });

        // Applies the spoiler defaults once per subscription, on the first video only. VOD with
        // vodVideoStartsSpoiled reveals markers and chapters. VOD without it reveals chapters
        // unless chapterNotSpoiled is set. Live always reveals chapters only.
        IObservable<VideoData> videoDatasCheckSpoilering =
                Observables.from(videoDatasCheckDai)
                        .select(new Func<VideoData, VideoData>() {
                            private boolean jobDone = false;
                            public VideoData invoke(VideoData vd) {
                                if (!jobDone){

                                    if (vd.assetState != VideoData.LIVE) {
                                        // The action items are fetched by the config names under
                                        // which initializeSpoilerCollection stored them; if the
                                        // names differ, get may not find them.
                                        if (settings.vodVideoStartsSpoiled) {
                                            injector.getInstance(IActionItemStore.class).get(config.spoileringTimelineActionName).run();
                                            injector.getInstance(IActionItemStore.class).get(config.spoileringChaptersActionName).run();
                                        } else
                                        if (!settings.vodVideoStartsSpoiled && !settings.chapterNotSpoiled){
                                            injector.getInstance(IActionItemStore.class).get(config.spoileringChaptersActionName).run();
                                        }
                                    } else {
                                        injector.getInstance(IActionItemStore.class).get(config.spoileringChaptersActionName).run();
                                    }


                                    jobDone = true;
                                }
                                return vd;
                            }
                        });

        /* Hooking observable chunks */
		cd.add(playerContext.subscribe(playerContextSubject));
        cd.add(position.subscribe(positionSubject));
        // The shared video data subject receives only the fully processed stream, so other
        // consumers of IObservable<VideoData> see entitlement-adjusted data.
        cd.add(videoDatasCheckSpoilering.subscribe(videoDataSubject));
        
        // Clears alerts whenever a status notification arrives while the player reports Preparing,
        // for example when a new stream starts loading.
        IObservable<String> playerPreparing = Observables.from(player)
        .where(stringIsPlayerStatus)
        .where(playerStatusIsPreparing(player));
        
        cd.add(playerPreparing.subscribe(new Observer<String>() {
        	public void onNext(String entry) {
        		alertManager.clearAllAlerts();
        	};
        }));

    }

    /**
     * Registers value converters by name so view bindings can refer to them; the view binder
     * singleton also serves as the converter registry.
     */
    private void initializeViewBinder(){
        IValueConverterRegistry converterRegistry = injector.getInstance(IViewBinder.class);
        converterRegistry.registerConverter("ToVisibility", injector.getInstance(BooleanToVisibilityConverter.class));
        converterRegistry.registerConverter("InverseVisibility", injector.getInstance(InvertBooleanConverter.class));
        converterRegistry.registerConverter("AsString", injector.getInstance(AsStringConverter.class));
        converterRegistry.registerConverter("StringToVisibility", injector.getInstance(StringToVisibilityConverter.class));
    }

    /**
     * Seeds the path composer with placeholder entries. Registered providers turn settings,
     * overlay data, PNG entries and video information into entries; then device, platform,
     * density, version and visual mode keys are set directly. preInit calls this after density is
     * computed and before the configurator sets "V.ID".
     */
    private void initializePathComposer() {
        PushEngineSettings pushSettings = injector.getInstance(ISettingsProvider.class).pull(com.renrovo.settings.PushEngineSettings.class);

        CustomSettings settings = injector.getInstance(ISettingsProvider.class).pull(CustomSettings.class);

        // A VideoInformation built from 0 and "0" gives its path entries initial values before
        // real video information is available.
        VideoInformation videoInformation = new VideoInformation(0L, Long.toString(0L));

        IPathComposer composer = injector.getInstance(IPathComposer.class);

        composer.registerProvider(CustomSettings.class, new CustomSettingsPathProvider());
        composer.registerProvider(PushEngineSettings.class, new PushEngineSettingsPathProvider());
        composer.registerProvider(OverlayData.class, new OverlayDataPathProvider());
        composer.registerProvider(OverlayEntry.PngEntry.class, new PngEntryPathProvider());
        composer.registerProvider(VideoInformation.class, new VideoInformationPathProvider());

        composer.setEntriesForData(videoInformation);

        composer.setEntriesForData(pushSettings);
        composer.setEntriesForData(settings);

        // config.tablet selects the device placeholder value, so paths resolve differently on
        // tablets and smartphones.
        if (config.tablet)
            composer.setEntry(deviceKey, tablet);
        else
            composer.setEntry(deviceKey, smartphone);

        composer.setEntry(platformKey, platform);
        composer.setEntry(densityKey, density);

        String majorVersion = "2";
        String minorVersion = "5";
        String patchVersion = "6";

        composer.setEntry("Diva.MajorVersion", majorVersion);
        composer.setEntry("Diva.MinorVersion", minorVersion);
        composer.setEntry("Diva.PatchVersion", patchVersion);

        // The visual mode entry is "full" when config.fullMode is set and "simple" otherwise; the
        // log below reports the value the composer actually stored.
        composer.setEntry(visualModeKey, config.fullMode?"full":"simple");

        IProductLogger logger = injector.getInstance(IProductLogger.class);
        // The message is added to the bucket and delivered right away rather than waiting for a
        // later flush.
        logger.addOnBucket(LoggingLevel.DETAILED, "New path resolver placeholder: " + visualModeKey + " with value '" + composer.getEntry(visualModeKey) + "'", "info", "pathresolver");
        logger.deliverLogFromBucket();
    }

    /**
     * Ignores the notification string and returns the player's context at the moment the
     * notification is processed.
     */
    private static Func<String, DivaPlayerContext<Instant>> playerContext(final IDivaPlayerControl<Instant> divaPlayer) {
        return new Func<String, DivaPlayerContext<Instant>>() {
            public DivaPlayerContext<Instant> invoke(String e) {
                return divaPlayer.getPlayerContext();
            }
        };
    }

    /**
     * Compares the player's current status, not the notification contents, against Preparing.
     */
    private static Predicate<String> playerStatusIsPreparing(
            final IDivaPlayerControl<Instant> divaPlayer) {
        return new Predicate<String>() {
            public Boolean invoke(String e) {
                return divaPlayer.getPlayerStatus() == PlayerStatus.Preparing;
            }
        };
    }

    /**
     * Each call returns a new stateful predicate, so every pipeline tracks its own maximum.
     * Starting from Long.MIN_VALUE, the first instant passes; after that only strictly later
     * instants pass, so a repeat of the current maximum is rejected.
     */
    private static Predicate<Instant> isPeakInstant() {
        return new Predicate<Instant>() {
            private Instant currentMax = new Instant(Long.MIN_VALUE);

            public Boolean invoke(Instant e) {
                if (e.isAfter(currentMax)) {
                    currentMax = e;
                    return true;
                }
                return false;
            }
        };
    }

    /**
     * Registers one severe-failure handler per configured definition. Each shows an alert whose
     * texts come from the vocabulary. Its action button dismisses the alert and closes the
     * lifecycle with the definition's result code, except in 360 mode. def is final per loop
     * iteration, so each handler keeps its own definition.
     */
    private void initializeDefaultFailureHandlers() {
        IFailureManager failureManager = injector.getInstance(IFailureManager.class);

        for (final ModuleDivaConfig.DivaFailureDef def : config.failureDefinitions) {
            failureManager.registerFailureHandlerLoosely(def.errorClass, new IFailureHandler<Failure>() {
                                                                         @Override
                                                                         public void onFailure(Failure failure) {

                                                                             IAlertManager alertManager = injector.getInstance(IAlertManager.class);
                                                                             final ILifeCycleManager mediator = injector.getInstance(ILifeCycleManager.class);
                                                                             IAlertManager.IAlertBuilder builder = alertManager.build();

                                                                             builder.setTitle(vocabulary.getWord(def.titleResWordTag));
                                                                             builder.setMessage(vocabulary.getWord(def.messageResWordTag));
                                                                             builder.setActionButton(vocabulary.getWord(def.actionClickResWordTag), new Action<IAlertManager.IAlert>() {
                                                                                 @Override
                                                                                 public void invoke(IAlertManager.IAlert alert) {
                                                                                     alert.dismiss();
                                                                                     if (!config.is360) {
                                                                                         mediator.close(def.actionClickResultCode, new Bundle());
                                                                                     }
                                                                                 }
                                                                             });

                                                                             // A dismiss button is added only for a positive
                                                                             // resource id; zero or negative means the alert
                                                                             // offers only the action button.
                                                                             if (def.actionCancelResId > 0)
                                                                                 builder.setDismissButton(def.actionCancelResId);

                                                                             builder.create().show();
                                                                         }
                                                                     }, Failure.Severity.Severe
            );
        }
    }

    /**
     * Applies config.configuration through the configurator interpreter, then copies the video id
     * from the resulting VideoDataSettings into the path composer as "V.ID". The pull must follow
     * interpretation so that it sees the configured id.
     */
    private void registerConfiguratorInterpreterCore() {
        ConfiguratorInterpreterPathResolverOverrides interpreter = injector
                .getInstance(ConfiguratorInterpreterPathResolverOverrides.class);

        interpreter.settingsInterpreter(config.configuration);

        ISettingsProvider provider = injector.getInstance(ISettingsProvider.class);

        VideoDataSettings videoDataSettings = provider.pull(VideoDataSettings.class);

        IPathComposer pathComposer = injector.getInstance(IPathComposer.class);

        pathComposer.setEntry("V.ID", videoDataSettings.videoId);
    }

    /**
     * Runs the main initialisation in order. Video data download is skipped in multicam mode,
     * where initializeAutomaticStuff supplies config.vd instead. Push collections download only
     * outside multicam, modal and 360 modes. connectObservables comes last so that the spoiler
     * action items, failure handlers and player-close handling are in place before video data
     * starts flowing.
     */
    @Override
    public void init() {
        if (!config.multicam)
            initVideoDatasProviderToDownload();

        if (!config.multicam && !config.modal && !config.is360)
            initPushEngineProxyToDownload();

        initRegistrationDictionaryGenericTimelineCollectionType();

        initializeDefaultFailureHandlers();

        initializeAnalytics();

        initializeSpoilerCollection();

        initTransformerCollection();

        initializeAutomaticStuff();

        initializePlayerClose();

        initEntitlementChecker();

        connectObservables();


        showCue(true);
    }

    /**
     * Attaches the player to the view found under config.videoViewId in the injected root, then
     * gives the overlay manager every bound overlay factory.
     */
    @Override
    public void initUI() {
        final IDivaPlayerControl<Instant> player =
                injector.getInstance(new TN<IDivaPlayerControl<Instant>>() {});

        ViewGroup root = injector.getInstance(ViewGroup.class);
        IOverlayManager overlayManager = injector.getInstance(IOverlayManager.class);
        List<IOverlayManager.IOverlayFactory> factories = injector.getAllInstances(IOverlayManager.IOverlayFactory.class);
        player.registerView(root.findViewById(config.videoViewId));

        overlayManager.registerOverlayFactories(factories);
    }

    /**
     * In multicam mode it first hands config.vd to the provider. It then starts the video data
     * tracker and path provider, and adds them to the shared CompositeDisposable so they stop when
     * it is disposed.
     */
    private void initializeAutomaticStuff() {
        if (config.multicam) injector.getInstance(IVideoDatasProvider.class).setVideoData(config.vd);

        CompositeDisposable cd = injector.getInstance(CompositeDisposable.class);

        VideoDataTracker vdTracker = injector.getInstance(VideoDataTracker.class);
        VideoDataPathProvider vdp = injector.getInstance(VideoDataPathProvider.class);

        vdTracker.start();
        vdp.start();

        cd.add(vdTracker);
        cd.add(vdp);
    }

    /**
     * Converters are registered first, and density is computed before initializePathComposer
     * writes it; the configurator then overrides path entries such as "V.ID".
     */
    @Override
    public void preInit() {
        initializeViewBinder();
        density = DivaUtil.calculateDensity(context);
        initializePathComposer();
        registerConfiguratorInterpreterCore();
    }

    @Override
    public void dispose() {}

    /**
     * Registers the derived push collections. "Editorial" and "Pbp" merge into "EditorialPbp",
     * which feeds the spoiler transformers. Typed collections filter by type code and wrap each
     * entry's body in a detailed model. Score and phase come straight from "EditorialPbp", so
     * spoiler thresholds do not apply to them, while pbp/com and chapters use the spoiler-filtered
     * collections.
     */
    private void initTransformerCollection() {
        IPushEngineProxy pushEngineProxy = injector.getInstance(IPushEngineProxy.class);


        pushEngineProxy.registerMerger(
                new IPushCollectionMerged<GenericTimelineEntry, GenericTimelineEntry>() {
                    public IPushCollection<GenericTimelineEntry>  merge(
                            IPushCollection<GenericTimelineEntry> editorialPbpCollection,
                            IPushCollection<GenericTimelineEntry> pbpCollection) {
                        return TransformableCollection.from(editorialPbpCollection)
                                .merge(TransformableCollection.from(pbpCollection));
                    }
                },
                "Editorial", "Pbp", "EditorialPbp",
                GenericTimelineEntry.class, GenericTimelineEntry.class);

        pushEngineProxy.registerTransformer(
                new IPushCollectionTransformer<GenericTimelineEntry, DetailedPbp>()
                {
                    public IPushCollection<DetailedPbp> transform(IPushCollection<GenericTimelineEntry> input) {
                        return TransformableCollection.from(input)
                            .where(new Predicate<GenericTimelineEntry>() {
                                // Keeps play-by-play and commentary entries; the GenericPbp cast
                                // below assumes the parser body classes registered for "pbp" and
                                // "com" are GenericPbp types, otherwise it throws
                                // ClassCastException.
                                public Boolean invoke(GenericTimelineEntry e) { return e.Type.equalsIgnoreCase("pbp") || e.Type.equalsIgnoreCase("com"); }
                            })
                            .select(new Func<GenericTimelineEntry, DetailedPbp>() {
                                public DetailedPbp invoke(GenericTimelineEntry e) {
                                    return new DetailedPbp(e.Id, e.TimeCode, e.RefBody, (GenericPbp)e.Body);
                                }
                            });
                    }
                },
                "EditorialPbpSpoilering", "pbpAndComType",
                GenericTimelineEntry.class, DetailedPbp.class);


        pushEngineProxy.registerTransformer(
                new IPushCollectionTransformer<GenericTimelineEntry, DetailedScore>() {
                    public IPushCollection<DetailedScore> transform(IPushCollection<GenericTimelineEntry> input) {
                        return TransformableCollection.from(input)
                                .where(new Predicate<GenericTimelineEntry>() {
                                    // Score entries carry ScoreMatch bodies, matching the "srm"
                                    // registration in
                                    // initRegistrationDictionaryGenericTimelineCollectionType.
                                    public Boolean invoke(GenericTimelineEntry e) { return e != null && e.Type.equalsIgnoreCase("srm"); }
                                })
                                .select(new Func<GenericTimelineEntry, DetailedScore>() {
                                    public DetailedScore invoke(GenericTimelineEntry e) {
                                        return new DetailedScore(e.Id, e.TimeCode, e.RefBody, (ScoreMatch)e.Body);
                                    }
                                });
                    }
                },
                "EditorialPbp", "scoreType",
                GenericTimelineEntry.class, DetailedScore.class);


        pushEngineProxy.registerTransformer(
                new IPushCollectionTransformer<GenericTimelineEntry, DetailedPhase>()
                {
                    public IPushCollection<DetailedPhase> transform(IPushCollection<GenericTimelineEntry> input) {
                        return TransformableCollection.from(input)
                                .where(new Predicate<GenericTimelineEntry>() {
                                    // Phase entries are built from the unspoiled merged collection
                                    // and cast to Phase, the class registered for "phs".
                                    public Boolean invoke(GenericTimelineEntry e) { return e != null && e.Type.equalsIgnoreCase("phs"); }
                                })
                                .select(new Func<GenericTimelineEntry, DetailedPhase>() {
                                    public DetailedPhase invoke(GenericTimelineEntry e) {
                                        return new DetailedPhase(e.Id, e.TimeCode, e.RefBody, (Phase)e.Body);
                                    }
                                });
                    }
                },
                "EditorialPbp", "phaseType",
                GenericTimelineEntry.class, DetailedPhase.class);


        pushEngineProxy.registerTransformer(
                new IPushCollectionTransformer<GenericTimelineEntry, DetailedChapter>()
                {
                    public IPushCollection<DetailedChapter> transform(IPushCollection<GenericTimelineEntry> input) {
                        return TransformableCollection.from(input)
                                .where(new Predicate<GenericTimelineEntry>() {
                                    // Chapter entries come from the chapter spoiler collection, so
                                    // they appear only up to the peak position or after the
                                    // chapter reveal action runs.
                                    public Boolean invoke(GenericTimelineEntry e) { return e != null && e.Type.equalsIgnoreCase("chp"); }
                                })
                                .select(new Func<GenericTimelineEntry, DetailedChapter>() {
                                    public DetailedChapter invoke(GenericTimelineEntry e) {
                                        return new DetailedChapter(e.Id, e.TimeCode, e.RefBody, (Chapter)e.Body);
                                    }
                                });
                    }
                },
                "EditorialChaptersSpoilering", "chapterType",  // only chapters
                GenericTimelineEntry.class, DetailedChapter.class);
    }

    /**
     * Maps timeline type codes to body classes for the parametric parser; the codes must match the
     * case-insensitive type filters in initTransformerCollection for entries to reach the typed
     * collections.
     */
    private void initRegistrationDictionaryGenericTimelineCollectionType() {
        IParametericPushCollectionParser parser = injector.getInstance(IParametericPushCollectionParser.class);

        parser.addTypeClass("pbp", Pbp.class);
        parser.addTypeClass("com", EditorialPbp.class);
        parser.addTypeClass("srm", ScoreMatch.class);

        parser.addTypeClass("phs", Phase.class);
        parser.addTypeClass("chp", Chapter.class);
    }

    /**
     * Starts the push engine download, then registers each source collection only when its
     * configured name is empty-checked as non-empty. The local keys "Pbp" and "Editorial" are the
     * inputs of the merger in initTransformerCollection.
     */
    private void initPushEngineProxyToDownload() {
        IPushEngineProxy pushEngineProxy = injector.getInstance(IPushEngineProxy.class);

        pushEngineProxy.startToDownload();

        PushEngineSettings pushEngineSettings = injector.getInstance(ISettingsProvider.class).pull(com.renrovo.settings.PushEngineSettings.class);
        AdvertisingSettings advertisingSettings = injector.getInstance(ISettingsProvider.class).pull(com.renrovo.settings.AdvertisingSettings.class);

        if (!pushEngineSettings.timelineCollectionName.equals(""))
        pushEngineProxy.registerCollection("Pbp", pushEngineSettings.playByPlayScopeName, pushEngineSettings.timelineCollectionName);
        if (!pushEngineSettings.editorialCollectionName.equals(""))
        pushEngineProxy.registerCollection("Editorial", pushEngineSettings.editorialScopeName, pushEngineSettings.editorialCollectionName);
        if (!pushEngineSettings.overlayCollectionName.equals(""))
        pushEngineProxy.registerCollection("Ovl", pushEngineSettings.overlayScopeName, pushEngineSettings.overlayCollectionName);
        // The midroll collection uses the push engine's midroll scope but takes its name from the
        // advertising settings.
        if (!advertisingSettings.midrollCollectionName.equals(""))
        pushEngineProxy.registerCollection("Midroll", pushEngineSettings.midrollScopeName, advertisingSettings.midrollCollectionName);

    }

    /**
     * Non-multicam path only: the provider downloads video data itself, and its emissions enter
     * the chain built in connectObservables.
     */
    private void initVideoDatasProviderToDownload() {
        IVideoDatasProvider videoDatasProvider = injector.getInstance(IVideoDatasProvider.class);

        videoDatasProvider.startDownloadVideoData();
    }
}
