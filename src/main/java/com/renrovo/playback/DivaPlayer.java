/*
 * Connects an injected video player to the playback framework. It follows a stream of VideoData
 * items and turns each one, together with the player's position and duration, into a
 * DivaPlayerContext of absolute instants. A replaceable behavior decides whether play, seek and
 * resume requests are carried out. Setup happens in created(), which wires player property events,
 * audio and caption selections and app lifecycle states, reads deep-link start positions and
 * timing settings, then subscribes to VideoData. Each new VideoData goes through
 * onVideoDataChanged, which closes and reopens the analytics session when the source changes, sets
 * a protected URI lazily through protectVideoSource, and may restart playback. Player property
 * events rebuild the context, update the path composer and analytics arguments, and re-publish
 * selected property names to outside observers.
 */
package com.renrovo.playback;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.renrovo.analytics.AnalyticsPayload;
import com.renrovo.analytics.IAnalyticsEventTracker;
import com.renrovo.analytics.ICollectorEventsVideo;
import com.renrovo.analytics.core.AnalyticsCoreEvents;
import com.renrovo.chromecast.ChromecastManager;
import com.renrovo.commons.common.IProductLogger;
import com.renrovo.commons.common.ITimeParser;
import com.renrovo.commons.common.LoggingLevel;
import com.renrovo.commons.interactive.ImmediateThreadScheduler;
import com.renrovo.commons.interactive.UiThreadScheduler;
import com.renrovo.commons.interactive.VideoData;
import com.renrovo.commons.ioc.IInjector;
import com.renrovo.commons.ioc.SingletonDiva;
import com.renrovo.commons.reactive.Func;
import com.renrovo.commons.reactive.IDisposable;
import com.renrovo.commons.reactive.IObservable;
import com.renrovo.commons.reactive.ISubject;
import com.renrovo.commons.reactive.Observables;
import com.renrovo.commons.reactive.Observer;
import com.renrovo.commons.reactive.Subject;
import com.renrovo.core.ExtraKeys;
import com.renrovo.core.interfaces.IAudioModule;
import com.renrovo.core.interfaces.IClosedCaptionModule;
import com.renrovo.core.interfaces.ILifeCycleManager;
import com.renrovo.core.interfaces.IProtectionProvider;
import com.renrovo.core.interfaces.ITimer;
import com.renrovo.entitlement.embedded.EmbeddedEntitlementSettings;
import com.renrovo.failure.DivaFailure;
import com.renrovo.failure.Failure;
import com.renrovo.failure.interfaces.IFailureManager;
import com.renrovo.panel.TrackPanel;
import com.renrovo.path.IPathComposer;
import com.renrovo.playback.bootstrap.ModuleDivaConfig;
import com.renrovo.playback.interfaces.IDivaPlayerBehavior;
import com.renrovo.playback.interfaces.IDivaPlayerBehaviorSelector;
import com.renrovo.playback.interfaces.IDivaPlayerControl;
import com.renrovo.playback.interfaces.IDivaPlayerTimeResolver;
import com.renrovo.playback.interfaces.IMediaPlayerLifecycleWatcher;
import com.renrovo.playback.interfaces.IVideoPlayer;
import com.renrovo.settings.DivaCoreSettings;
import com.renrovo.settings.ISettingsProvider;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.joda.time.Instant;
import org.joda.time.Period;

public class DivaPlayer implements IDivaPlayerControl<Instant> {

    protected static final long tolerance = 1200L;
    /**
     * Fallback parser for absolute deep links that carry milliseconds. The static block sets it to
     * UTC, so a string with no zone is read as a UTC time.
     */
    private static DateFormat deeplinkDateWithMillisecondsFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.ENGLISH);
    private static DateFormat deeplinkDateFormat;
    /**
     * Player property names that are re-published unchanged to external observers when they are
     * neither position, duration nor playerstatus.
     */
    private static final List<String> bypassProperties;
    /**
     * Percent thresholds for milestone events. Entry 0 stands for the start and never fires an
     * event, and trackMilestoneIndex points into this array.
     */
    private final static int[] trackMilestones = {0, 25, 50, 75};

    static {
        // Both deep-link formats are fixed to UTC before any parse can run, because both are used
        // from instance code in created().
        deeplinkDateWithMillisecondsFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        deeplinkDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH);
        deeplinkDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        bypassProperties = Arrays.asList("PlayerContext", "PlayerStatus", "View", "Buffering");
    }

    /**
     * Mirrors whether the current VideoData has assetState LIVE. setLive publishes "Live" only
     * when this value flips.
     */
    private boolean live;
    /**
     * The context last published to observers. savedContext and savedStatus are snapshots taken on
     * background or buried, handed to the behavior in onForeground and then cleared.
     */
    private DivaPlayerContext<Instant> playerContext;
    private DivaPlayerContext<Instant> savedContext;
    private DivaCoreSettings coreSettings;
    private EmbeddedEntitlementSettings entSettings;
    /**
     * Starts as the shared VideoData.Empty instance. protectVideoSource and onVideoDataChanged
     * compare against it by reference to detect that no data has arrived yet.
     */
    private VideoData videoData = VideoData.Empty;
    /**
     * Built in created() as yyyyMMddHHmmss in UTC, and used only by setVideoInformationEntry to
     * format absolute times for the path composer.
     */
    private SimpleDateFormat formatterPosition;
    /**
     * Label of the last chosen audio track. It is reapplied after protectVideoSource sets a new
     * URI and on foreground when the plugin cannot keep state in the background.
     */
    private String currentLabel = "";
    private String displayMode = "";
    private String displayModeVR = "";
    /**
     * Set only by reset() outside 360 mode and never cleared here. Once set, subscribeToVideoData
     * returns at once, so no more VideoData reaches this instance.
     */
    private boolean reset=false;
    private IDisposable internalPropertyChangedSubscription;
    private boolean background = false;
    private boolean disposed;
    /**
     * Makes the error event fire once per failure. A Prepared status clears it, and while it is
     * set the start and play events after an open are held back.
     */
    private boolean failed = false;
    /**
     * Set when an open event is tracked and cleared once the matching start and play events are
     * sent on the first position or duration update.
     */
    private boolean videoOpenCalled = false;
    /**
     * Stays set from the open event until onDestroyed sends the playback-info and close events for
     * that session.
     */
    private boolean videoOpenCalledThatControlClose = false;
    private IDisposable videoDataSubscription;
    private IDisposable audioSubscription;
    private IDisposable ccSubscription;
    /**
     * Subscription that fires every delay milliseconds and feeds currentPlayerStatus to the
     * collector. It is disposed on a source change, in onDestroyed and in dispose().
     */
    private IDisposable videoTimer;
    /**
     * Milliseconds between analytics timer ticks, or 0 to leave the timer off. After created() it
     * is either 0 or at least 1000.
     */
    private int videoAnalyticsEventFrequency;
    /**
     * Milliseconds added to the start of a live asset to give its expected end outside 360 mode.
     * It falls back to 7200000 (two hours) when parsing fails.
     */
    private int baseExpectedVideoDuration;
    private boolean playCalled = false;
    /**
     * Largest whole-second position seen in the current session. It drives video_max_time_reach
     * and the max-percentage argument.
     */
    private int maxPosition = 0;
    private int duration = 0;
    private IDisposable ccAvailableFromPluginSubscription;
    /**
     * Makes the ready handling in onVideoPlayerPropertyChanged, including deep-link resolution,
     * run once. Only a Restart state in 360 mode clears it again.
     */
    private boolean playerReadyCalled;
    /**
     * Index into trackMilestones of the last milestone fired. It returns to 0 when the source
     * changes, and in onDestroyed in 360 mode.
     */
    private int trackMilestoneIndex;
    private boolean trackMilestone360;
    private boolean endVideoTracked;
    /**
     * Guards reads and writes of videoPlayerBehaviorSelector. getBehavior copies the reference
     * under this lock and calls it outside the lock.
     */
    private Object videoPlayerBehaviorLock = new Object();
    /**
     * Seconds from the context start taken from the launch bundle. When it is 0 or more, the ready
     * handler turns it into a startup position.
     */
    private int relativeDeepLink;
    /**
     * Absolute start instant from the launch bundle, or null. It is used at ready time only if it
     * is not before the context start.
     */
    private Instant absoluteDeepLink;
    private Bundle bundle;
    /**
     * Status captured on background or buried. When it is Reset, pause() skips source protection
     * and the player pause.
     */
    private PlayerStatus savedStatus;
    /**
     * Set only by the ExitFromDiva lifecycle state. onDestroyed reads it to end the tracker
     * session and release the shared injector.
     */
    private boolean exitFromDivaContext = false;
    /**
     * Set once the start event has been sent, so that later Playing statuses after a pause or
     * reset can send further play events.
     */
    private boolean startCalled = false;
    /**
     * Current position in whole seconds relative to the video start, as computed by
     * trackPlayerContext.
     */
    private int position = 0;


    @IInjector.Inject
    private Context context;
    @IInjector.Inject
    private IFailureManager failureManager;
    @IInjector.Inject
    private IVideoPlayer videoPlayer;
    @IInjector.Inject
    private IObservable<VideoData> videoDataObservable;
    @IInjector.Inject
    private IDivaPlayerBehaviorSelector<Instant> videoPlayerBehaviorSelector;
    @IInjector.Inject
    private IProductLogger divaLogger;
    @IInjector.Inject
    private ITimer analyticsVideoTimer;
    @IInjector.Inject
    private IClosedCaptionModule closedCaptionModule;
    @IInjector.Inject
    private ISettingsProvider settings;
    @IInjector.Inject
    private ICollectorEventsVideo collectorEventsVideo;
    @IInjector.Inject
    private ModuleDivaConfig divaConfig;
    @IInjector.Inject
    private ITimeParser timeParser;
    @IInjector.Inject
    private IAudioModule audioManager;
    @IInjector.Inject
    private IPathComposer pathComposer;
    @IInjector.Inject
    private IProtectionProvider protectionProvider;
    /**
     * Every registered watcher gets deInitClient when onDestroyed runs after an exit from the Diva
     * context.
     */
    @IInjector.Inject(listInjection = true)
    private List<IMediaPlayerLifecycleWatcher> mediaPlayerWatchers;
    @IInjector.Inject
    private ILifeCycleManager mediator;
    @IInjector.Inject
    private IDivaPlayerTimeResolver<Instant> timeResolver;
    @IInjector.Inject
    private IAnalyticsEventTracker tracker;

    /**
     * Outgoing property-name stream: "Live", "PlayerContext", the player status name and the
     * bypassed names. dispose() disposes it and sets it to null.
     */
    private ISubject<String> externalPropertyChangedSubject = new Subject<>();
    /**
     * Last of Playing, Paused or Error seen, as a string. videoTimer passes it to the collector
     * each tick, and it is emptied when a session closes.
     */
    private String currentPlayerStatus = "";
    /**
     * Pending instant to start from. play and playLive consume it through playAt, which also
     * clears it. While it is set, position updates do not rebuild the context.
     */
    private Instant startupPosition;
    private boolean paused;
    /**
     * Tick period of videoTimer in milliseconds, also passed to the collector as the time to add
     * per tick.
     */
    private int delay = 1000;

    /**
     * True means the next protectVideoSource call recomputes and sets the URI. It is cleared there
     * and set again by endPlay, a changed source or a token retry.
     */
    private boolean needSourceProtection=true;
    private boolean needEntitlementProtection=false;

    /**
     * Runs after injection. It subscribes to player property changes, audio and caption selections
     * and lifecycle states, builds a first context from Empty data, subscribes to VideoData, then
     * reads deep links and settings. The deep-link loaders need the bundle, so getArguments must
     * come before them.
     */
    @IInjector.InjectCompleted
    protected void created() {
        formatterPosition = new SimpleDateFormat("yyyyMMddHHmmss",Locale.ENGLISH);
        formatterPosition.setTimeZone(TimeZone.getTimeZone("UTC"));
        // Player property changes are observed on the immediate scheduler and handled by
        // onVideoPlayerPropertyChanged, which updates context, analytics and outgoing
        // notifications.
        internalPropertyChangedSubscription = Observables.from(videoPlayer.onPropertyChanged())
                .observeOn(ImmediateThreadScheduler.mainInstance)
                .subscribe(new Observer<String>() {
                    @Override
                    public void onNext(String propertyName) {
                        DivaPlayer.this.onVideoPlayerPropertyChanged(propertyName);
                    }
                });

        audioSubscription = Observables.from(audioManager.audioPanelSubject())
                .observeOn(UiThreadScheduler.instance)
                .subscribe(new Observer<List<TrackPanel>>() {
                    @Override
                    public void onNext(List<TrackPanel> tracks) {
                        // Every chosen track in the list is applied in order, so if more than one
                        // is marked chosen, the last one wins for currentLabel and the player.
                        for (TrackPanel track : tracks) {
                            if (track.isChosen()) {
                                currentLabel = track.audioValue;
                                videoPlayer.setCurrentAudioTrackName(track.audioValue);
                                divaLogger.deliverLog(LoggingLevel.DETAILED, "The audio track selected is: " + track.audioValue, "info", "audiotrack");
                            }
                        }
                    }
                });


        // Caption selections from the module are passed straight to the player on the UI
        // scheduler.
        ccSubscription = Observables.from(closedCaptionModule.getSubjectSelectionCC())
                .observeOn(UiThreadScheduler.instance)
                .subscribe(new Observer<TrackPanel>() {
                    @Override
                    public void onNext(TrackPanel value) {
                        videoPlayer.selectCC(value);
                    }
                });
        // With Empty data and uriPosition 0, the current position equals the Empty timecode.
        // Observers therefore see a defined context before any VideoData arrives.
        playerContext = buildPlayerContext(videoData, 0);

          // Background, Buried and Foreground are ignored while chromecastModeActive is set or
          // after dispose. Destroyed and Restart always run onDestroyed, and ExitFromDiva only
          // raises a flag that onDestroyed reads later.
          mediator.addListener(new ILifeCycleManager.ILifeCycleListener() {
                    @Override
                    public void onStatuChanged(ILifeCycleManager.State oldStatus, ILifeCycleManager.State newStatus) {
                        switch (newStatus) {
                            case Background:
                                if (!ChromecastManager.chromecastModeActive && !disposed) {
                                    onBackground();
                                }
                                break;
                            case Buried:
                                if (!ChromecastManager.chromecastModeActive && !disposed) {
                                    onBuried();
                                }
                                break;
                            case Foreground:
                                if (!ChromecastManager.chromecastModeActive && !disposed) {
                                    onForeground(oldStatus == ILifeCycleManager.State.Buried, null);
                                }
                                break;
                            case Destroyed:
                                onDestroyed();
                                break;
                            case ExitFromDiva:

                                    DivaPlayer.this.exitFromDivaContext=true;
                                break;
                            case Restart:
                                // In 360 mode a restart clears playerReadyCalled, so the next
                                // prepared status runs the ready and deep-link handling again.
                                if(divaConfig.is360){
                                    playerReadyCalled = false;
                                    Log.e("360LIVE","reset playreReadyCalled");
                                }
                                onDestroyed();
                                break;
                            default:
                                break;
                        }


                    }
                });

        subscribeToVideoData();
        bundle = mediator.getArguments();
        // Both deep links are read once here. The absolute loader clears its bundle entry after a
        // successful parse.
        relativeDeepLink = loadPlayerRelativePositionFromDeeplink();
        absoluteDeepLink = loadPlayerAbsolutePositionFromDeeplink();
        this.coreSettings = settings.pull(DivaCoreSettings.class);
        this.entSettings = settings.pull(EmbeddedEntitlementSettings.class);
        // Entitlement protection follows the embedded entitlement setting and is passed to
        // protectContent on each source protection.
        needEntitlementProtection = entSettings.enabled;
        try {
            // A value that cannot be parsed falls back to 120000 ms (120 s), with an error logged.
            videoAnalyticsEventFrequency = timeParser.parseTime(this.coreSettings.videoAnalyticsEventFrequency,
                    false);
        } catch (IllegalArgumentException e) {
            divaLogger.deliverLog(LoggingLevel.STANDARD, "Settings file: Value wrong '" + this.coreSettings.videoAnalyticsEventFrequency + "', default value '120 secs' is set." + " Configuration section: video, parameter: videoAnalyticsEventFrequency", "error", "video");
            videoAnalyticsEventFrequency = 120000;
        }
        // Values from 1 to 999 ms, and negative values, are raised to 1000. For example "500 ms"
        // becomes 1000, while 0 passes through and later disables the analytics timer.
        if (videoAnalyticsEventFrequency < 1000 && videoAnalyticsEventFrequency != 0) {
            videoAnalyticsEventFrequency = 1000;
            divaLogger.deliverLog(LoggingLevel.DETAILED, "Settings file: timer set to '" + this.coreSettings.videoAnalyticsEventFrequency + "', using 1 sec as default. Configuration section: video. Parameter: videoAnalyticsEventFrequency", "warning", "video");
        }

        try {
            baseExpectedVideoDuration = timeParser.parseTime(this.coreSettings.baseExpectedVideoDuration,
                    false);
        } catch (IllegalArgumentException e) {
            // An unparsable base duration silently falls back to 7200000 ms.
            baseExpectedVideoDuration = 7200000;
        }

        // Checked in order: multicam wins over modal, and modal wins over 360. The result is
        // stored as the video_display_mode analytics argument.
        if(divaConfig.multicam){
            displayMode = "multicam";
        }else if(divaConfig.modal) {
            displayMode = "modal";
        }else if(divaConfig.is360) {
            displayMode = "360";
        }else {
            displayMode = "single";
        }
        collectorEventsVideo.updateEventVideoArguments("video_display_mode", displayMode);

}

    /**
     * Releases subscriptions, timers and the player once, then clears the references. The disposed
     * flag is what makes the guarded methods return early afterwards.
     */
    @Override
    public void dispose() {
        // a second call on the same instance does nothing
        if (disposed) return;

        disposed = true;

        // The VideoData and property subscriptions are disposed before the player is disposed, so
        // no callbacks from them arrive while videoPlayer is being released.
        unsubscribeFromVideoData();
        internalPropertyChangedSubscription.dispose();
        externalPropertyChangedSubject.dispose();
        audioSubscription.dispose();
        ccSubscription.dispose();
        if (videoTimer != null)
            videoTimer.dispose();
        // The analytics timer is only stopped here, because it is an injected object that this
        // class does not hold as a subscription.
        analyticsVideoTimer.stop();
        videoPlayer.dispose();

        // The references are cleared after every dispose call above has used them.
        internalPropertyChangedSubscription = null;
        externalPropertyChangedSubject = null;
        videoDataSubscription = null;
        audioSubscription = null;
        ccSubscription = null;
        videoTimer = null;
        videoPlayer = null;
        videoData = null;
        videoPlayerBehaviorSelector = null;
    }

    @Override
    public boolean askCapabilityVideoPlugin(CapabilityVideoPlugin capability) {
        return videoPlayer.askCapabilityVideoPlugin(capability);

    }

    @Override
    public void divaOnBuried() {
        onBuried();
    }

    @Override
    public void divaOnForeground(Long timeStart) {
        // An external foreground request is always handled as a return from the buried state, and
        // the caller's start time is passed on to the behavior.
        onForeground(true, timeStart);
    }

    @Override
    public void enabledVr() {
        videoPlayer.enableVr();
    }

    @Override
    public void endPlay() {
        endPlay(false);
    }

    @Override
    public IDivaPlayerBehaviorSelector<Instant> getPlayerBehaviorSelector() {
        // The selector is read under the same lock that setPlayerBehaviorSelector writes under.
        synchronized (videoPlayerBehaviorLock){
            return videoPlayerBehaviorSelector;
        }
    }

    @Override
    public DivaPlayerContext<Instant> getPlayerContext() {
        return playerContext;
    }

    @Override
    public Instant getStartupPosition() {
        return startupPosition;
    }

    @Override
    public PlayerStatus getPlayerStatus() {
        //Called here to handle a bad situation
        if (disposed) return PlayerStatus.Error;

        return videoPlayer.getPlayerStatus();
    }

    @Override
    public boolean isBuffering() {
        //Called here to handle a bad situation
        if (disposed) return false;

        return videoPlayer.isBuffering();
    }

    @Override
    public boolean isLive() {
        return live;
    }

    @Override
    public IObservable<String> onPropertyChanged() {
        return externalPropertyChangedSubject;
    }

    @Override
    public void pause() {
        pause(true);
    }

    @Override
    public void pause(boolean changeMediaStatus) {
        //Called here to handle a bad situation
        if (disposed) return;
        collectorEventsVideo.updateEventVideoArguments("video_current_status", "pause");

        if(!paused){
            tracker.track(new AnalyticsPayload(new AnalyticsCoreEvents.AnalyticsVideoPause(collectorEventsVideo.getEventVideoArguments(), false)));
            paused = true;
        }

        // A Reset status saved on background or buried means the player has no source, so only the
        // analytics update above takes effect.
        if (savedStatus == PlayerStatus.Reset) {
            return;
        }

        if(!divaConfig.is360) {
            protectVideoSource();
        }
        videoPlayer.pause(changeMediaStatus);
    }

    @Override
    public void play() {
        //Called here to handle a bad situation
        if (disposed) return;

        paused = false;

        if (startupPosition != null) {
            Log.e("360", "play at with startupPosition");
            playAt(startupPosition, (this.videoData.assetState == VideoData.LIVE));
            startupPosition = null;
            return;
        }

        // The behavior for the current VideoData decides whether playback may begin. When it
        // refuses, nothing is sent to the player.
        IDivaPlayerBehavior<Instant> currentBehavior = getBehavior();

        if (currentBehavior.onCanPlay(this, timeResolver)) {
            // In 360 mode a new play allows the end-of-video event to fire again.
            if(divaConfig.is360){
                endVideoTracked=false;
            }
            videoPlayer.play();
        }


    }

    @Override
    public void playAt(Instant position, boolean jumpToLive) {
        //Called here to handle a bad situation
        if (disposed) return;

        paused = false;
        // Clearing the pending startup position here is what keeps play and playLive from starting
        // it twice.
        startupPosition = null;


        IDivaPlayerBehavior<Instant> currentBehavior = getBehavior();
        if (currentBehavior.onCanPlay(this, timeResolver)) {
            long startTime = 0;
            startTime = this.videoData.timeCodeIn.toInstant().getMillis();
            long seek = timeResolver.convertPositionToLong(position);
            protectVideoSource();
            videoPlayer.playAt(seek - startTime, jumpToLive);
        }
    }

    @Override
    public void playLive() {
        //Called here to handle a bad situation
        if (disposed) return;

        paused = false;
        if (startupPosition != null) {
            playAt(startupPosition, (this.videoData.assetState == VideoData.LIVE));
            startupPosition = null;
        } else{
            IDivaPlayerBehavior<Instant> currentBehavior = getBehavior();
            if (currentBehavior.onCanPlay(this, timeResolver)) {
                protectVideoSource();
                videoPlayer.playLive();
            }
        }

    }

    @Override
    public void registerView(View view) {
        //Called here to handle a bad situation
        if (disposed) return;
        // The null check covers calls made after the player reference has been cleared.
        if (videoPlayer == null)
            return;

        videoPlayer.setView(view);
    }

    @Override
    public void reset() {
        //Called here to handle a bad situation
        if (disposed) return;

        if(!divaConfig.is360) {

            reset = true;
            unsubscribeFromVideoData();
            videoData = VideoData.Empty;
            PlayerStatus status = videoPlayer.getPlayerStatus();
            if (status.isActivePlayback())
                videoPlayer.endPlay(false);
            if (null != internalPropertyChangedSubscription)
                internalPropertyChangedSubscription.dispose();
        }

        videoPlayer.setUri(null);
        needSourceProtection = false;

    }

    @Override
    public void resetVideoData() {
        // This has no disposed check and leaves the VideoData subscription alone. The next
        // emission is compared against Empty, so any real source counts as changed.
        Log.e("360", "resetVideoData");
        setStartupPosition(null);
        this.videoData = VideoData.Empty;
        // Rebuilding from Empty with position 0 gives observers' next read a context with no video
        // times, without sending a PlayerContext notification.
        playerContext = buildPlayerContext(this.videoData, 0);

    }

    @Override
    public void setPlayerBehaviorSelector(IDivaPlayerBehaviorSelector<Instant> selector) {
        //Called here to handle a bad situation
        if (disposed) return;
        // A null selector is ignored, so getBehavior always has a selector once one was injected.
        if (selector == null)
            return;

        synchronized (videoPlayerBehaviorLock){
            videoPlayerBehaviorSelector = selector;
        }
    }

    @Override
    public void setVisible(boolean value) {
        //Called here to handle a bad situation
        if (disposed) return;
        if (videoPlayer == null)
            return;

        videoPlayer.setVisible(value);
    }

    @Override
    public void setVolume(float value) {
        //Called here to handle a bad situation
        if (disposed) return;
        if (videoPlayer == null)
            return;

        videoPlayer.setVolume(value);
    }

    @Override
    public void seek(Instant pos) {
        //Called here to handle a bad situation
        if (disposed) return;
        long startTime = this.videoData.timeCodeIn.toInstant().getMillis();
        IDivaPlayerBehavior<Instant> videoBehavior = getBehavior();
        Instant newPos = videoBehavior.onSeekCalled(this, pos, timeResolver);
        long seek = timeResolver.convertPositionToLong(newPos);
        Period trimIn = this.videoData.trimIn;
        long baseTime = 0;
        if (trimIn != null)
            baseTime = trimIn.toStandardDuration().getMillis();

        long aSeekTime = seek - startTime;
        Log.e("360", "seek: " + aSeekTime);

        // A seek to the position the player already holds sends neither an event nor a player
        // call.
        if (aSeekTime != videoPlayer.getPosition()) {
            long aPosition = (aSeekTime - baseTime) / 1000;

            tracker.track(new AnalyticsPayload(new AnalyticsCoreEvents.AnalyticsVideoSeek(collectorEventsVideo.getEventVideoArguments(), aPosition, false)));
            videoPlayer.seek(aSeekTime);
        }

    }

    @Override
    public void seek360(Instant pos){
        //Called here to handle a bad situation
        if (disposed) return;
        long startTime = this.videoData.timeCodeIn.toInstant().getMillis();
        IDivaPlayerBehavior<Instant> videoBehavior = getBehavior();
        Instant newPos = videoBehavior.onSeekCalled(this, pos, timeResolver);
        long seek = timeResolver.convertPositionToLong(newPos);
        Period trimIn = this.videoData.trimIn;
        long baseTime = 0;
        if (trimIn != null)
            baseTime = trimIn.toStandardDuration().getMillis();

        long aSeekTime = seek - startTime;
        Log.e("360", "seek: " + aSeekTime);

        if (aSeekTime != videoPlayer.getPosition()) {
            long aPosition = (aSeekTime - baseTime) / 1000;
            videoPlayer.seek(aSeekTime);
        }

    }

    @Override
    public void setStartupPosition(Instant position) {
        startupPosition = position;
    }

    @Override
    public void endPlay(boolean keepView) {

        //Called here to handle a bad situation
        if (disposed) return;
        videoPlayer.endPlay(keepView);
        needSourceProtection = true;
    }

    /**
     * The selector picks a behavior from the current videoData, so the answer can change whenever
     * new VideoData is stored.
     */
    private IDivaPlayerBehavior<Instant> getBehavior() {
        IDivaPlayerBehaviorSelector<Instant> selector;
        synchronized (videoPlayerBehaviorLock){
            selector = videoPlayerBehaviorSelector;
        }
        return selector.getBehavior(videoData);
    }

    /**
     * The player bitrate is divided by 1000 and reported as video_current_bitrate by
     * trackPlayerContext.
     */
    private int getVideoBitrate(){

        int videoBitrate = Math.round(videoPlayer.getBitrate()/1000);

        return  videoBitrate;
    }

    /**
     * Builds absolute instants from the VideoData timecode plus player times, all in milliseconds.
     * A uriPosition of 0 or more is used as the player position, and a negative one (callers pass
     * -1) reads the live player position. For example, with timecode T, trimIn 30000, on-demand,
     * no trimOut, a player duration of 600000 and position 120000: start is T+30000, current is
     * T+120000, end is T+600000.
     */
    private DivaPlayerContext<Instant> buildPlayerContext(VideoData videoData, long uriPosition){
        long videoPosition = videoPlayer.getPosition();

        //               <---before--->           <--------------------videoData----------------------->            <----after---->
        //  0s ---------------timecode---------- timeCodeIn--------------------------------------------------------timeCodeOut----------- ??? -> ∞
        //                         <----timecode----><----------- videoPlayer.getDuration() ------------>
        //                                                         <---position--->
        //                                           <--- trimIn --->                                   <------ trimOut ----->
        // < - - - - - - - - - - - - videoData.originalVideoStart - - - - - - - - - - - - - - - - - - ->

        long timecode = videoData.timeCodeIn.toInstant().getMillis();
        // A missing trimIn counts as 0, so the start equals the timecode.
        long trimIn = videoData.trimIn != null ? videoData.trimIn.toStandardDuration().getMillis() : 0;
        // trimOut is only used for on-demand assets (assetState 3)
        long trimOut = (videoData.assetState == VideoData.ONDEMAND && videoData.trimOut != null) ? videoData.trimOut.toStandardDuration().getMillis() : 0;
        long duration = trimOut <= 0 ? videoPlayer.getDuration() : trimOut;                                                                                    // without trimOut the player duration is used

        // The end is measured from the timecode, not from the trimmed start, so trimIn shortens
        // the span between start and end.
        long videoStartPosition = timecode + trimIn;
        long videoEndPosition = timecode + duration;
        long position = uriPosition >= 0 ? uriPosition : videoPosition;

        // A live asset in 360 mode gets an expected end equal to its start, because nothing is
        // added.
        long expectedVideoEnd = videoData.assetState == VideoData.LIVE ? videoStartPosition + (divaConfig.is360 ? 0:baseExpectedVideoDuration) : videoEndPosition;   // if live (assetState 2) use start + default duration (baseExpectedVideoDuration) as partial duration

        // Constructor order: start, current, end, the raw timecode, then the expected end.
        DivaPlayerContext<Instant> context = new DivaPlayerContext<Instant>(
                timeResolver.convertLongToPosition(videoStartPosition),
                timeResolver.convertLongToPosition(timecode+position),
                timeResolver.convertLongToPosition(videoEndPosition),
                timeResolver.convertLongToPosition(timecode),
                timeResolver.convertLongToPosition(expectedVideoEnd)
        );

        return context;
    }

    /**
     * Sets a protected URI at most once per needSourceProtection cycle. The raw source is copied
     * back into videosource, protectContent is handed the VideoData, and the resulting videosource
     * field is then read. An empty result reports a severe failure. A result starting with
     * "tokenFail" re-arms the flag and skips setUri, so the next play, pause or data change tries
     * again.
     */
    private void protectVideoSource(){
        if (videoData == VideoData.Empty)
            return;

        if (!needSourceProtection)
            return;

        // The flag is cleared before protecting, so a repeated call during the same cycle does
        // nothing.
        needSourceProtection = false;

        videoData.videosource = videoData.originaVideoSource;
        protectionProvider.protectContent(needEntitlementProtection, coreSettings.allowPathResolver, true, videoData);

        if (videoData.videosource.equals(""))
            failureManager.sendFailure(new DivaFailure.VideoPlayerFailed(
                    Failure.Severity.Severe, "Failed parsing VideoData"));
        else if (videoData.videosource.startsWith("tokenFail"))     // retry
        {
            needSourceProtection = true;
            return;         /* avoid setUri*/
        }

        Log.e("360","setUri: "+videoData.videosource);
        videoPlayer.setUri(Uri.parse(videoData.videosource));
        // The remembered audio label is applied again after each new URI.
        videoPlayer.setCurrentAudioTrackName(currentLabel);
    }

    /**
     * Combines the behavior-adjusted context with the raw one. Positions, the original start and
     * the expected end come from the adjusted context, and the raw context adds its own start and
     * end as the fourth and fifth arguments.
     */
    private DivaPlayerContext<Instant> rebuildPlayerContext(DivaPlayerContext<Instant> player, DivaPlayerContext<Instant> old){
        DivaPlayerContext<Instant> context = new DivaPlayerContext<Instant>(
                player.getStartPosition(),
                player.getCurrentPosition(),
                player.getEndPosition(),
                old.getStartPosition(),
                old.getEndPosition(),
                player.getOriginalVideoStart(),
                player.getExpectedEnd()
        );
        return context;
    }

    private int loadPlayerRelativePositionFromDeeplink() {
        // Bundle.getInt returns 0 for an absent key, so only an explicit -1 is logged. Any value
        // of 0 or more later becomes an offset in seconds from the context start.
        int relativePosition = bundle.getInt(ExtraKeys.EXTRA_DEEPLINK_RELATIVE);
        if (relativePosition == -1) {
            divaLogger.deliverLog(LoggingLevel.STANDARD, "Relative deep link missing or wrong: "+bundle.getInt(ExtraKeys.EXTRA_DEEPLINK_RELATIVE), "warning", "deep link");
        }
        return relativePosition;
    }

    /**
     * Stops VideoData updates while hidden and saves the context and status for onForeground. A
     * completed video is reported to the behavior as ended, and anything else as suspended.
     */
    private void onBackground() {
        unsubscribeFromVideoData();
        this.background = true;
        this.savedContext = getPlayerContext();
        this.savedStatus = getPlayerStatus();
        IDivaPlayerBehavior<Instant> videoPlayerBehavior = getBehavior();
        if (getPlayerStatus() == PlayerStatus.PlaybackCompleted) {
            videoPlayerBehavior.onVideoEnded(this, timeResolver);
        } else
            videoPlayerBehavior.onPlayerSuspend(this, timeResolver);
    }

    /**
     * Same snapshot as onBackground. In addition, a Playing status is recorded as Paused for the
     * per-tick analytics, and the behavior is told the player is buried.
     */
    private void onBuried() {
        unsubscribeFromVideoData();
        this.background = true;
        this.savedContext = getPlayerContext();
        this.savedStatus = getPlayerStatus();

        if (this.savedStatus == PlayerStatus.Playing) {
            currentPlayerStatus = PlayerStatus.Paused.toString();
        }
        IDivaPlayerBehavior<Instant> videoPlayerBehavior = getBehavior();
        videoPlayerBehavior.onPlayerBuried(this, timeResolver);
    }


    /**
     * When an open event is still unmatched, it sends playback-info and close events, then resets
     * the session counters and timers. For example, a total view of 95 with a last timer value of
     * 80 reports 15 as video_last_time_view and stores 95. After an exit from the Diva context it
     * also ends the tracker session, de-initialises every watcher and disposes the shared
     * injector.
     */
    private void onDestroyed() {

        if (videoOpenCalledThatControlClose) {
            Log.e("360", "video_close with videoData : " + videoData.videoid);
            int video_total_time_view = Integer.parseInt(collectorEventsVideo.getEventVideoArguments().get("video_total_time_view"));
            int video_last_time_view = video_total_time_view - analyticsVideoTimer.getLastTimeMillis();
            analyticsVideoTimer.setLastTimeMillis(video_total_time_view);
            collectorEventsVideo.updateEventVideoArguments("video_last_time_view", Long.toString(video_last_time_view));
            tracker.track(new AnalyticsPayload(new AnalyticsCoreEvents.AnalyticsVideoPlaybackInfo(collectorEventsVideo.getEventVideoArguments(), false)));

            // The last-time-view key is removed before the close event, so only the playback-info
            // event carries it.
            collectorEventsVideo.getEventVideoArguments().remove("video_last_time_view");

            tracker.track(new AnalyticsPayload(new AnalyticsCoreEvents.AnalyticsVideoClose(collectorEventsVideo.getEventVideoArguments(), false)));

            //resetting all the values back to 0
            analyticsVideoTimer.stop();
            videoOpenCalledThatControlClose = false;
            collectorEventsVideo.resetEventsArguments();
            currentPlayerStatus = "";
            // Position and milestone state are reset here only in 360 mode. Otherwise they are
            // reset when the source changes in onVideoDataChanged.
            if(divaConfig.is360) {
                Log.e("MILESTONE", "reset");

                position = 0;
                maxPosition = 0;
                trackMilestoneIndex = 0;
                trackMilestone360 = false;
            }
            duration = 0;
            if (videoTimer != null) {
                videoTimer.dispose();
                videoTimer = null;
            }
        }
        if (exitFromDivaContext) {
            tracker.stopSession();
            for (IMediaPlayerLifecycleWatcher mediaPlayerWatcher : mediaPlayerWatchers)
                mediaPlayerWatcher.deInitClient();
            SingletonDiva.disposeSingleInjector();
        }
    }

    /**
     * Resubscribes to VideoData and hands the saved context and status to the behavior so it can
     * decide how to resume. The snapshot is cleared afterwards, so a second foreground without a
     * background in between passes nulls.
     */
    private void onForeground(boolean comingFromBuried, Long timeStart) {
        subscribeToVideoData();

        this.background = false;

        IDivaPlayerBehavior<Instant> videoPlayerBehavior = getBehavior();
        videoPlayerBehavior.onPlayerResume(this, this.savedContext, this.savedStatus, this.timeResolver, comingFromBuried, timeStart);

         // When the plugin does not keep state in the background, the remembered audio track is
         // reapplied by name.
         if (!askCapabilityVideoPlugin(CapabilityVideoPlugin.backgroungPersistence) && !currentLabel.equals("")) {
            videoPlayer.setAudioTrackName(this.currentLabel);
        }
        this.savedContext = null;
        this.savedStatus = null;
    }

    private void onVideoDataChanged(VideoData videoData) {
        if (disposed) {
            return;
        }

        // Null and equal data are ignored, which also covers repeated emissions that pass the
        // distinct filter.
        if (videoData == null || videoData.equals(this.videoData)) {
            return;
        }

        VideoData prevVideoData = this.videoData;

        // The new data is stored even in the background, so after foreground the comparison is
        // made against it and not against the data shown before.
        this.videoData = videoData;

        if (this.background) {
            return;
        }
        PlayerStatus playerStatus = getPlayerStatus();

        // assetState: 2 = live, 3 = on demand
        boolean sourceChanged = !videoData.originaVideoSource.equals(prevVideoData.originaVideoSource) || prevVideoData.originaVideoSource.equals("");
        boolean prevDataEmpty = prevVideoData == VideoData.Empty;
        boolean vodToLive = (prevVideoData.assetState == VideoData.ONDEMAND) && (videoData.assetState == VideoData.LIVE);
        boolean liveToVod = (prevVideoData.assetState == VideoData.LIVE) && (videoData.assetState == VideoData.ONDEMAND);

        // The second argument is true for every DVR type except full.
        videoPlayer.setVideoSourceInformation(this.videoData.videoFormat, this.videoData.dvrType != VideoData.VideoSource.DVRTYPE_FULL);
        this.needSourceProtection = sourceChanged;

        IDivaPlayerBehavior<Instant> videoBehavior = getBehavior();
        videoBehavior.setDvrType(videoData.dvrType);

        // For a change away from a non-empty source, the current instant becomes the startup
        // position so the new source resumes at the same time. The old session is closed with
        // playback-info and close events, and all counters and timers are reset.
        if (sourceChanged) {

            if (!prevDataEmpty) {
                startupPosition = getPlayerContext().getCurrentPosition();
                int video_total_time_view = Integer.parseInt(collectorEventsVideo.getEventVideoArguments().get("video_total_time_view"));
                int video_last_time_view = video_total_time_view - analyticsVideoTimer.getLastTimeMillis();
                analyticsVideoTimer.setLastTimeMillis(video_total_time_view);
                collectorEventsVideo.updateEventVideoArguments("video_last_time_view", Integer.toString(video_last_time_view));

                tracker.track(new AnalyticsPayload(new AnalyticsCoreEvents.AnalyticsVideoPlaybackInfo(collectorEventsVideo.getEventVideoArguments(), false)));
                collectorEventsVideo.getEventVideoArguments().remove("video_last_time_view");

                tracker.track(new AnalyticsPayload(new AnalyticsCoreEvents.AnalyticsVideoClose(collectorEventsVideo.getEventVideoArguments(), false)));


                startCalled = false;
                currentPlayerStatus = "";
                duration = 0;
                maxPosition = 0;
                trackMilestoneIndex = 0;
                analyticsVideoTimer.stop();
                collectorEventsVideo.resetEventsArguments();
                analyticsVideoTimer.setLastTimeMillis(0);
                if (videoTimer != null) {
                    videoTimer.dispose();
                    videoTimer = null;
                }
            }

            // A session is opened only for a non-empty new source. This sends the open event,
            // starts the per-delay status timer, which skips ticks while SingletonDiva.isStopAll
            // is set, and starts the analytics timer when its frequency is above 0.
            if (!this.videoData.originaVideoSource.equals("")) {

                tracker.track(new AnalyticsPayload(new AnalyticsCoreEvents.AnalyticsVideoOpen(collectorEventsVideo.getEventVideoArguments(), false)));

                Log.e("360VR","videoOpen: "+displayModeVR);

                videoTimer = Observables.every(delay, TimeUnit.MILLISECONDS, UiThreadScheduler.instance)
                        .where(new Func<Long, Boolean>() {
                            @Override
                            public Boolean invoke(Long value) {
                                return !SingletonDiva.isStopAll();
                            }
                        })
                        .subscribe(new Observer<Long>() {
                            @Override
                            public void onNext(Long aLong) {
                                collectorEventsVideo.updateEventVideoArgumentsBasedOnStatus(currentPlayerStatus, delay);
                            }
                        });
                if (videoAnalyticsEventFrequency > 0)
                    analyticsVideoTimer.start(videoAnalyticsEventFrequency);
                else
                    divaLogger.deliverLog(LoggingLevel.DETAILED, "Settings file: timer set to 0, disabling it." + " Configuration section: video." + " Parameter: videoAnalyticsEventFrequency", "warning", "video");

                videoOpenCalled = true;
                videoOpenCalledThatControlClose = true;

            }

            // The last caption selection is applied again for the new source.
            closedCaptionModule.selectClosedCaption(closedCaptionModule.getLastSelection());
        }

        // At this point getPlayerContext still describes the earlier data. Its original start or
        // its start replaces any startup position set above, depending on the chapter settings.
        if (!divaConfig.is360 && liveToVod) {          // refresh startPosition if video is changing from Live to Vod

            if(this.coreSettings.chaptersEnabled && this.coreSettings.trimmedChapters)
                startupPosition = getPlayerContext().getOriginalVideoStart();         // with trimmedChapters the correct start point is the original one
            else
                startupPosition = getPlayerContext().getStartPosition();

        }

        // Runs after needSourceProtection has been set from sourceChanged, so an unchanged source
        // keeps its URI and a changed one gets a new URI before any restart below.
        protectVideoSource();

        // In 360 mode a changed source restarts only if the player was Playing, Error or Reset:
        // live goes to the live edge, live-to-VOD starts at the context start, and anything else
        // calls play.
        if(sourceChanged && divaConfig.is360 && !prevDataEmpty && (playerStatus == PlayerStatus.Playing || playerStatus == PlayerStatus.Error || playerStatus == PlayerStatus.Reset)){
            if(this.videoData.assetState == VideoData.LIVE)
                playLive();
            else if(liveToVod)
                playAt(playerContext.getStartPosition(), (this.videoData.assetState == VideoData.LIVE));
            else play();
        }
        // restart playback on the new source if the player was active
        if ((sourceChanged || liveToVod) && !prevDataEmpty && (playerStatus == PlayerStatus.Playing || playerStatus == PlayerStatus.Error || playerStatus == PlayerStatus.Reset) && !divaConfig.is360) {
            playAt(getStartupPosition(), (this.videoData.assetState == VideoData.LIVE));
        }


        // For an unchanged source only the times are refreshed. The behavior adjusts the context
        // built from the new data and the current player position, and the result is published.
        if (!sourceChanged) {

            long videoPosition = videoPlayer.getPosition();

            DivaPlayerContext<Instant> context = buildPlayerContext(videoData, videoPosition);                  // playerContext that describe current situation ( videoData + videoPlayer info )
            Log.e("BUG", "onUpdate with behaviour: " + getBehavior());
            DivaPlayerContext<Instant> updatedContext = getBehavior().onUpdateTimes(this, context, timeResolver);               // now context must reflect duration, official timeStart (?), position
            setPlayerContext(rebuildPlayerContext(updatedContext, context));
        }


        // A change in the audio track list refreshes the audio module's list from the new data.
        setLive(((this.videoData.assetState == VideoData.LIVE)));
        if (!prevVideoData.audioTracks.equals(this.videoData.audioTracks)) {
            audioManager.setAudioList(this.videoData);

        }


    }

    /**
     * Fires each 25/50/75 milestone at most once, only for non-live video after Playing has been
     * seen. Index 0 is the start entry, so the scan begins at index + 1. A jump from 10 to 80
     * percent fires 25, 50 and 75 in one call. The index is reset when the source changes, and in
     * onDestroyed in 360 mode.
     */
    private void trackMilestone(int adjPerc) {

        if(!(live) && trackMilestone360 ) {
            Log.e("MILESTONE","percent: "+adjPerc);
            int index = trackMilestoneIndex;
            for (int i = (index + 1); i < trackMilestones.length; i++) {
                if (adjPerc >= trackMilestones[i]) {
                    //track here

                    if(trackMilestones[i] == trackMilestones[1]){
                        tracker.track(new AnalyticsPayload(new AnalyticsCoreEvents.AnalyticsMilestone25(collectorEventsVideo.getEventVideoArguments(),false)));
                    }
                    else if(trackMilestones[i] == trackMilestones[2]){
                        tracker.track(new AnalyticsPayload(new AnalyticsCoreEvents.AnalyticsMilestone50(collectorEventsVideo.getEventVideoArguments(),false)));
                    }
                    else if(trackMilestones[i] == trackMilestones[3]){
                        tracker.track(new AnalyticsPayload(new AnalyticsCoreEvents.AnalyticsMilestone75(collectorEventsVideo.getEventVideoArguments(),false)));
                    }

                    // The index moves to the latest threshold reached, so later calls never fire a
                    // lower milestone again.
                    trackMilestoneIndex = i;
                }
            }
        }
    }

    /**
     * Turns the absolute context into seconds relative to the video start and reports them. For
     * example, with a start of T+30000, an end of T+600000 and a current time of T+120000:
     * position is 90 s, duration 570 s, max percentage floor(9000/570) = 15, and the milestone
     * percentage is 15.
     */
    private void trackPlayerContext() {

        // videoData is determined by player and/or settings => state of the video
        // playerContext description the relative position of a position/instant related to the video start

        long currentPosition = timeResolver.convertPositionToLong(playerContext.getCurrentPosition());           // position determined by the player; AS-IS

        long startTimecode = timeResolver.convertPositionToLong(playerContext.getVideoStartPosition());           // original videoData startTimecode + trimIn -> absolute time
        long endTimecode = timeResolver.convertPositionToLong(playerContext.getVideoEndPosition());               // video end -> absolute time

        long position = currentPosition - startTimecode ;                                                       //position for the single video/immaginary timeline; might be < 0 if currentAbsoluteTime happen to be previous of videoData.startTimecode+trimIn
        // Integer division truncates toward zero, so 1999 ms counts as 1 s and -500 ms counts as
        // 0.
        this.position = (int) (position/1000);
        long duration = endTimecode - startTimecode;



        this.duration = (int) (duration/1000);

        int percent = 0;

        // Only forward progress raises maxPosition, so seeking back does not lower the reported
        // maximum.
        if(this.position> maxPosition){
            maxPosition = this.position;
        }
        // A zero duration leaves the max percentage at 0 instead of dividing by zero.
        if(this.duration!= 0) {
            percent = (int) Math.floor((maxPosition * 100) / this.duration);
        }

        setVideoInformationEntry(this.position, currentPosition);

        divaLogger.deliverLog(LoggingLevel.DEBUG, "Abs current time on UpdateTime: " + pathComposer.getEntry("Run.CurrentAbsTime") + " relTime " + pathComposer.getEntry("Run.CurrentRelTime"), "info", "PATHCOMPOSER_VIDEO");

        collectorEventsVideo.updateEventVideoArguments("video_duration",Long.toString(this.duration));
        collectorEventsVideo.updateEventVideoArguments("video_current_time",Long.toString(this.position));
        collectorEventsVideo.updateEventVideoArguments("video_current_bitrate",Long.toString(this.getVideoBitrate()));
        collectorEventsVideo.updateEventVideoArguments("video_max_time_reach",Long.toString(maxPosition));
        collectorEventsVideo.updateEventVideoArguments("video_max_precentage_reach",Long.toString(percent));

        int adjPercent = 0;

        // The milestone percentage uses the current position in milliseconds, not the maximum, and
        // stays 0 for a position at or before the start.
        if(position > 0){
            adjPercent = (int) ((float)position * 100.0f / (float)duration);
        }

        trackMilestone(adjPercent);
    }

    private void setLive(boolean live) {
        if (disposed) {
            return;
        }

        // Repeated calls with the same value send nothing, so observers see "Live" only on a real
        // change.
        if (this.live == live)
            return;

        this.live = live;
        externalPropertyChangedSubject.onNext("Live");
    }


    private void setPlayerContext(DivaPlayerContext<Instant> context) {
        if (disposed) {
            return;
        }

        // An equal context is not published again, which avoids a PlayerContext notification on
        // every position tick with unchanged times.
        if (playerContext != null && playerContext.equals(context))
            return;

        playerContext = context;
        externalPropertyChangedSubject.onNext("PlayerContext");
    }

    /**
     * Replaces any earlier subscription, so repeated foreground calls never stack observers.
     * Repeats are dropped, data passes only while chromecastModeActive is off or the player is
     * modal, and it is delivered to onVideoDataChanged on the UI scheduler. It does nothing after
     * reset() or dispose.
     */
    private void subscribeToVideoData() {
        if (reset || disposed) return;

        if (videoDataSubscription != null) {
            videoDataSubscription.dispose();
            videoDataSubscription = null;
        }

        videoDataSubscription = Observables.from(videoDataObservable)
                .distinctUntilChanged()
                .where(new Func<VideoData, Boolean>() {
                    @Override
                    public Boolean invoke(VideoData value) {
                        return (ChromecastManager.chromecastModeActive == false) || divaConfig.modal;
                    }
                })
                .observeOn(UiThreadScheduler.instance)
                .subscribe(new Observer<VideoData>() {
                    @Override
                    public void onError(Exception exception) {
                        Log.e("360", "on Error videodata subscription: "+exception.getMessage());
                    }

                    @Override
                    public void onNext(VideoData value) {
                        onVideoDataChanged(value);
                    }
                });
    }

    private void unsubscribeFromVideoData() {
        if (videoDataSubscription != null) {
            videoDataSubscription.dispose();
            videoDataSubscription = null;
        }

    }


    /**
     * Position or duration updates during active playback rebuild and publish the context, update
     * the path composer and analytics, and on the first update after an open send the start and
     * play events. A playerstatus change updates analytics state and runs the ready handling once.
     * Names in bypassProperties are forwarded as they are.
     */
    private void onVideoPlayerPropertyChanged(String propertyName) {

        PlayerStatus playerStatus = videoPlayer.getPlayerStatus();


        if (propertyName.equalsIgnoreCase("position") || propertyName.equalsIgnoreCase("duration")) {
            if (playerStatus.isActivePlayback()) {
                // While a startup position is pending, time updates are skipped, so the context is
                // not built from the position before the pending jump.
                if (startupPosition == null) {

                    DivaPlayerContext<Instant> originalPlayerContext = buildPlayerContext(videoData, -1);
                    Log.e("BUG", "Duration:"+(timeResolver.convertPositionToLong(originalPlayerContext.getEndPosition()) - timeResolver.convertPositionToLong(originalPlayerContext.getStartPosition()))/1000);
                    IDivaPlayerBehavior<Instant> videoPlayerBehavior = getBehavior();
                    DivaPlayerContext<Instant> updatedPlayerContext = videoPlayerBehavior.onUpdateTimes(this, originalPlayerContext, timeResolver);
                    Log.e("BUG", "Behaviour :"+videoPlayerBehavior.toString());
                    setPlayerContext(rebuildPlayerContext(updatedPlayerContext, originalPlayerContext));
                    Log.d("BUG",playerStatus.toString()+" Result Duration:"+(timeResolver.convertPositionToLong(playerContext.getEndPosition()) - timeResolver.convertPositionToLong(playerContext.getStartPosition()))/1000);
                    trackPlayerContext();
                    // Start and play are sent together once per open. Setting startCalled and
                    // playCalled here keeps the Playing branch from sending a second play event.
                    if(videoOpenCalled && !failed){

                        collectorEventsVideo.updateEventVideoArguments("video_current_bitrate", Long.toString(0));
                        Log.d("BUG",playerStatus.toString()+" VideoID"+videoData.videoid);
                        tracker.track(new AnalyticsPayload(new AnalyticsCoreEvents.AnalyticsVideoStart(collectorEventsVideo.getEventVideoArguments(), false)));
                        tracker.track(new AnalyticsPayload(new AnalyticsCoreEvents.AnalyticsVideoPlay(collectorEventsVideo.getEventVideoArguments(), false)));


                        videoOpenCalled = false;
                        startCalled=true;
                        playCalled=true;

                    }


                }
            }
        } else {
            if (propertyName.equalsIgnoreCase("playerstatus")) {

                // Other statuses leave the previous string in place, so the per-tick analytics
                // keep counting the last Playing, Paused or Error state.
                if (playerStatus == PlayerStatus.Playing || playerStatus == PlayerStatus.Paused || playerStatus == PlayerStatus.Error)
                    currentPlayerStatus = playerStatus.toString();


                // Resolved once per player. A relative deep link sets start plus N seconds (start
                // 10:00:00 with 90 gives 10:01:30). An absolute one replaces it unless it falls
                // before the start. For on-demand assets, a missing or too-early startup position
                // is moved up to the start. Live assets with no deep link keep a null startup
                // position.
                if (playerStatus.isPreparedForPlayback() && playerReadyCalled == false) {

                    Log.e("360LIVE","buildPlayerContext with vd: "+videoData.videoid);
                    DivaPlayerContext<Instant> originalPlayerContext = buildPlayerContext(videoData, -1);
                    IDivaPlayerBehavior<Instant> videoPlayerBehavior = getBehavior();
                    DivaPlayerContext<Instant> updatedPlayerContext = videoPlayerBehavior.onUpdateTimes(this, originalPlayerContext, timeResolver);
                    setPlayerContext(rebuildPlayerContext(updatedPlayerContext, originalPlayerContext));
                    if (relativeDeepLink >= 0) {
                        setStartupPosition(getPlayerContext().getStartPosition().plus(relativeDeepLink * 1000));
                    }

                    // setting an absolute position in the player, the time is in UTC and based on
                    // Jan 1 1970
                    if (absoluteDeepLink != null) {
                        if (playerContext.getStartPosition().getMillis()<= absoluteDeepLink.getMillis())
                            setStartupPosition(absoluteDeepLink);
                    }
                    if ((getStartupPosition() == null || playerContext.getStartPosition().isAfter(getStartupPosition())) && videoData.assetState == VideoData.ONDEMAND)
                        setStartupPosition(playerContext.getStartPosition());

                    getBehavior().onPlayerReady(this, timeResolver);
                    playerReadyCalled = true;
                }
                // The status name is published after the ready handling, so observers reading it
                // already see the updated context and startup position.
                externalPropertyChangedSubject.onNext(propertyName);

                if (playerStatus == PlayerStatus.PlaybackCompleted) {
                    if(!divaConfig.is360){
                        getBehavior().onVideoEnded(this, timeResolver);
                    }
                    // The end event fires once. Only play() in 360 mode clears the flag again.
                    if (!endVideoTracked){
                        tracker.track((new AnalyticsPayload(new AnalyticsCoreEvents.AnalyticsVideoEnd(collectorEventsVideo.getEventVideoArguments(),false))));
                        endVideoTracked = true;
                    }

                } else if (playerStatus == PlayerStatus.Error) {


                    if (!failed) {

                        // On the first error the context is rebuilt at position 0 and the path
                        // composer is set to relative time 0 at the video start before the error
                        // event is sent.
                        playerContext = buildPlayerContext(videoData, 0);

                        setVideoInformationEntry(0, timeResolver.convertPositionToLong(playerContext.getStartPosition()));
                        divaLogger.deliverLog(LoggingLevel.DEBUG, "Abs current time on Error: " + pathComposer.getEntry("Run.CurrentAbsTime") + " relTime " + pathComposer.getEntry("Run.CurrentRelTime"), "info", "PATHCOMPOSER_VIDEO");
                        collectorEventsVideo.updateEventVideoArguments("video_current_status", "error");
                        tracker.track(new AnalyticsPayload(new AnalyticsCoreEvents.AnalyticsVideoError(collectorEventsVideo.getEventVideoArguments(),false)));

                        failed = true;

                    }
                } else if (playerStatus == PlayerStatus.Prepared) {

                    // A prepared player resets the context and path entries to the start and
                    // clears the failure flag, so a later error is reported again.
                    playerContext = buildPlayerContext(videoData, 0);

                    setVideoInformationEntry(0, timeResolver.convertPositionToLong(playerContext.getStartPosition()));
                    divaLogger.deliverLog(LoggingLevel.DEBUG, "Abs current time on Prepared: " + pathComposer.getEntry("Run.CurrentAbsTime") + " relTime " + pathComposer.getEntry("Run.CurrentRelTime"), "info", "PATHCOMPOSER_VIDEO");
                    failed = false;

                } else if (playerStatus == PlayerStatus.Reset ) {

                    // Reset and Paused clear playCalled, so the next Playing status sends a play
                    // event, but only once the start event has already been sent.
                    playCalled=false;

                } else if (playerStatus == PlayerStatus.Paused) {
                    playCalled=false;
                } else if (playerStatus == PlayerStatus.Playing) {
                    // Milestone tracking turns on at the first Playing status and stays on for the
                    // instance.
                    this.trackMilestone360 = true;
                    if (!playCalled && startCalled) {
                        collectorEventsVideo.updateEventVideoArguments("video_current_status", "play");
                        tracker.track(new AnalyticsPayload(new AnalyticsCoreEvents.AnalyticsVideoPlay(collectorEventsVideo.getEventVideoArguments(),false)));
                        playCalled = true;
                    }
                }

            } else if (bypassProperties.contains(propertyName)) {
                externalPropertyChangedSubject.onNext(propertyName);
            }
        }


    }

    /**
     * The relative position goes to the path composer as it is. The absolute milliseconds are
     * formatted with the UTC yyyyMMddHHmmss pattern, so an absolute time of 0 comes out as the
     * epoch start in UTC.
     */
    private void setVideoInformationEntry(long position, long absoluteCurrentTime) {
        VideoInformation vi = new VideoInformation(position, formatterPosition.format(new Date(absoluteCurrentTime)));
        pathComposer.setEntriesForData(vi);

    }


    /**
     * Tries the seconds pattern first and clears the bundle entry when it succeeds. On failure it
     * tries the milliseconds pattern, logs a warning whether or not that parse works, and leaves
     * the entry in place. A missing or empty value logs a warning and gives null.
     */
    private Instant loadPlayerAbsolutePositionFromDeeplink() {
        String deepLinkDate = bundle.getString(ExtraKeys.EXTRA_DEEPLINK_ABSOLUTE);
        Instant absDeepLink;

        if (deepLinkDate != null && !deepLinkDate.equals("")) {
            try {
                absDeepLink = new Instant(deeplinkDateFormat.parse(deepLinkDate).getTime());
                bundle.putString(ExtraKeys.EXTRA_DEEPLINK_ABSOLUTE, "");   // reset the argument in the Bundle
            } catch (Exception e) {
                try{
                    absDeepLink = new Instant(deeplinkDateWithMillisecondsFormat.parse(deepLinkDate).getTime());
                }catch (Exception ex){
                    absDeepLink = null;
                }

                divaLogger.deliverLog(LoggingLevel.STANDARD, "Absolute deep link wrong: " + deepLinkDate, "warning", "deep link");
            }
        } else{
            divaLogger.deliverLog(LoggingLevel.STANDARD, "Absolute deep link missing or empty.", "warning", "deep link");
            absDeepLink = null;
        }

        return absDeepLink;

    }

}
