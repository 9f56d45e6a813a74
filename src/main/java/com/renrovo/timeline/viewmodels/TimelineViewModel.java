/*
 * Backs a player timeline by turning player status, positions and video metadata into bindable
 * properties, and by turning user commands into player calls. The properties include the slider
 * value and range, the fill width, the start, current and end durations, live and replay flags,
 * and button states. Two subscriptions drive it, both delivered on the UI thread: video data
 * updates set the DVR type, the VR flag and the diagnostic strings, and four named player property
 * changes trigger onPlayerSomethingChanged, which recomputes every timeline value from the player
 * context. Seeking has two phases: doStartSeek stops player updates from moving the slider, and
 * doEndSeek maps the slider value back to a time and seeks. setView must run before the video list
 * is toggled, because it supplies the list view and the static height that expand and collapse
 * animate to.
 */
package com.renrovo.timeline.viewmodels;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.Transformation;
import android.widget.LinearLayout;

import com.renrovo.analytics.AnalyticsPayload;
import com.renrovo.analytics.IAnalyticsEventTracker;
import com.renrovo.analytics.core.AnalyticsCoreEvents;
import com.renrovo.commons.interactive.UiThreadScheduler;
import com.renrovo.commons.interactive.VideoData;
import com.renrovo.commons.interactive.ViewModel;
import com.renrovo.commons.reactive.IDisposable;
import com.renrovo.commons.reactive.IObservable;
import com.renrovo.commons.reactive.IObserver;
import com.renrovo.commons.reactive.ISubject;
import com.renrovo.commons.reactive.Observable;
import com.renrovo.commons.reactive.Observables;
import com.renrovo.commons.reactive.Observer;
import com.renrovo.commons.reactive.Predicate;
import com.renrovo.commons.reactive.ReplaySubject;
import com.renrovo.commons.reactive.SingleThreadScheduler;
import com.renrovo.core.ActionItem;
import com.renrovo.core.interfaces.IActionItemStore;
import com.renrovo.core.interfaces.IOverlayManager;
import com.renrovo.core.interfaces.IScreenManager;
import com.renrovo.core.interfaces.IVisualCueService;
import com.renrovo.playback.DivaPlayerContext;
import com.renrovo.playback.PlayerStatus;
import com.renrovo.playback.bootstrap.DefaultTimeValueResolver;
import com.renrovo.playback.interfaces.IDivaPlayerControl;
import com.renrovo.playback.interfaces.IDivaPlayerTimeValueResolver;
import com.renrovo.vocabulary.interfaces.IVocabulary;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.Duration;
import org.joda.time.Instant;
import org.joda.time.Period;

/**
 * The names passed to raisePropertyChanged match the getter names without their get or is prefix,
 * for example "LiveNow" for isLiveNow and "RemainingDuration" for getRemainingDuration.
 */
public class TimelineViewModel extends ViewModel {

    private static final float KMINZOOMPERCENT = 100f;
    private static final float KMAXZOOMPERCENT = 500f;
    private static final float KZOOMINOUTDELTAPERCENT = 50f;

    /**
     * Initial slider range: timeline positions are mapped onto minimumValue to maximumValue, which
     * is 0 to 100 unless the public setters change it.
     */
    private static final float KMIN = 0;
    private static final float KMAX = 100;
    /**
     * Twenty seconds in milliseconds: a playing live stream whose current position is closer than
     * this to the video end counts as live now; otherwise it counts as replay.
     */
    private static final int LIVE_TOLERANCE = 20*1000;

    /**
     * Number of doMaybeShowVideoEasterEgg calls needed before the diagnostic panel is shown.
     */
    public static final int VIDEO_EASTER_EGG_CLICKS = 5;
    /**
     * Divisor for the margin added after the expected end of a live stream: the span from start to
     * expected end divided by 20, which is five percent of that span.
     */
    public static final int DYNAMIC_RIGHT_DIVIDER_OFFSET = 20;

    private String allClips;
    private float maximumValue;
    private float minimumValue;
    private float value;


    private boolean isFinished;
    private boolean isAbleToPlay;
    private boolean isAbleToPause;
    private boolean isBuffering;
    private boolean isLive;
    private boolean isVod;
    private boolean isLiveNow;
    private boolean isNotReady;

    private boolean isVREnabled;
    private boolean isReplayMode;
    private boolean isChapters;
    private String goLiveCaption;

    private String liveCaption;


    /**
     * Stays LIMITED until the first video data arrives; onDataChanged overwrites it, and only FULL
     * together with live switches onPlayerSomethingChanged to durations measured from year one.
     */
    private int dvrType = VideoData.VideoSource.DVRTYPE_LIMITED;
    private boolean isDvrTypeNone;

    private AnimationSet animationSet;
    private IOverlayManager overlayManager;
    private IActionItemStore actionStore;
    private IScreenManager screen;
    private IAnalyticsEventTracker tracker;

    private boolean disposed;
    private Predicate<Boolean> untilIsFalse = new Predicate<Boolean>() {
        @Override
        public Boolean invoke(Boolean b) {
            return !b;
        }
    };
    private Predicate<Boolean> isTrue = new Predicate<Boolean>() {
        @Override
        public Boolean invoke(Boolean b) {
            return b;
        }
    };


    // player property changes
    private IDisposable playerSubscription;

    // video data changes
    private IDisposable videoDataSubscription;

    private IDisposable actionSubscription;

    /**
     * True between doStartSeek and doEndSeek; while set, player updates leave the slider value
     * alone so the user's drag is not overwritten.
     */
    private boolean isSeekStarted;
    private IDivaPlayerTimeValueResolver<Instant> timeValueResolver;

    private IDivaPlayerControl<Instant> divaPlayerControl;

    private int fillWidth;
    private int containerWidth;

    /**
     * Timeline positions held as Durations. For live FULL DVR they are measured from year one UTC;
     * in every other case they are measured from the context start. The elapsed and remaining
     * getters are differences of these values.
     */
    private Duration startInstant;
    private Duration currentInstant;
    private Duration endInstant;
    private Duration labelEndInstant;
    private Duration videoEndInstant;

    private VideoData internalVideoData;

    /**
     * Whether the settings button shows as selected; set by doOpenSettings and cleared when the
     * settings action reports that it stopped running.
     */
    private boolean settingsPanelSelected;
    private boolean settingsEnabled = true;
    private ActionItem settingPanelAction;
    private ActionItem videoListAction;

    private IVisualCueService visualCueService;

    /**
     * Step in milliseconds used by both doSeekBack and doSeekForward.
     */
    private int seekBackMilliseconds;

    private boolean listVisibility;
    private LinearLayout listView;
    private View timelineView;
    private int idListView;

    private boolean firstLaunch360;
    private Context context;

    /**
     * Static so that the static expand and collapse can read it; setView fills it in pixels from
     * the dimension resource named by DIMEN_VALUE, and every instance shares it.
     */
    private static int dimenValueListView;
    private final String DIMEN_VALUE = "list_view_360_height";

    private ISubject<Boolean> firstOpen;
    private ISubject<Boolean> updateSelectionVideo;

    /**
     * Emits once per second on its own scheduler; it is subscribed only while the diagnostic panel
     * is open.
     */
    Observable<Long> easterEggTimeObservable = Observables.every(1L, TimeUnit.SECONDS, new SingleThreadScheduler());
    IDisposable easterEggTimeSubscription = null;

    /**
     * Counts taps toward VIDEO_EASTER_EGG_CLICKS; doCloseVideoEasterEgg resets it.
     */
    private int videoEasterEggClicks = 0;
    private boolean videoEasterEggShown = false;
    private String easterEggTimeCodeInDate = "";
    private String easterEggTimeCodeInTime = "";
    private String easterEggActualStartDate = "";
    private String easterEggActualStartTime = "";
    private String easterEggTrimIn = "";
    private String easterEggTrimOut = "";
    private String easterEggDvrType = "";
    private String easterAssetState = "";
    private String easterEggUTCDate = "";
    private String easterEggUTCTime = "";
    private String easterEggDate = "";
    private String easterEggTime = "";
    private String easterEggClockOffset = "";
    /**
     * Starts at zero so the position getters return a value before the first player update.
     */
    private Duration easterEggRelativePosition = new Duration(0);
    private Duration easterEggAbsolutePosition = new Duration(0);

    /**
     * Receives the one-second ticks and refreshes the clock strings from the current time;
     * completion and errors are ignored.
     */
    class EasterEggTimeObserver implements IObserver<Long> {
        @Override
        public void onCompleted() {

        }

        @Override
        public void onError(Exception error) {

        }

        @Override
        public void onNext(Long l) {
            Date now = new Date();
            setEasterEggDates(now);
        }
    }

    /**
     * Receives each new container width from setContainerWidth; getWidthTimelineSubject exposes it
     * so views can follow the timeline size.
     */
    private ISubject<Integer> subjectWidthTimeline = new ReplaySubject<>();

    /**
     * Sets the defaults, then puts localised captions in place from the vocabulary, and finally
     * subscribes to video data, player properties and the settings action. The durations start at
     * Duration.ZERO, so the first player update raises a change for each one it moves.
     */
    public TimelineViewModel(
            Context context,
            final IOverlayManager overlayManager,
            final IScreenManager screen,
            final IDivaPlayerControl<Instant> divaPlayerControl,
            final IActionItemStore actionStore,
            final IAnalyticsEventTracker tracker,
            IVisualCueService visualCueService,
            final IObservable<VideoData> videoData,
            IVocabulary vocabulary,
            int seekBackMilliseconds,
            boolean isChapters,
            final String settingPanelActionKey,
            final int idListView,
            final IVocabulary vocabularySecond,
            final ISubject<Boolean> updateSelectionVideo,
            final boolean isVREnabled,
            final boolean isSmartphone) {

        this.tracker = tracker;

        minimumValue = KMIN;
        maximumValue = KMAX;
        value = KMIN;
        this.overlayManager = overlayManager;
        this.actionStore = actionStore;
        this.firstOpen = firstOpen;
        this.updateSelectionVideo = updateSelectionVideo;
        firstLaunch360 = true;

        // Null when the store has no action for the key; the settings subscription below is then
        // skipped.
        settingPanelAction = this.actionStore.get(settingPanelActionKey);

        startInstant = Duration.ZERO;
        currentInstant = Duration.ZERO;
        endInstant = Duration.ZERO;
        videoEndInstant = Duration.ZERO;

        this.screen = screen;
        timeValueResolver = new DefaultTimeValueResolver();

        this.divaPlayerControl = divaPlayerControl;

        fillWidth = 0;
        containerWidth = 0;

        this.visualCueService = visualCueService;

        this.seekBackMilliseconds = seekBackMilliseconds;

        goLiveCaption = "";
        liveCaption = "";

        this.idListView = idListView;
        this.context = context;

        setAllClips(vocabulary.getWord("diva_allclips"));
        setChapters(isChapters);
        // Both captions are stored in upper case; their setters compare with equals, so the
        // empty-string defaults assigned above must already be in place.
        setLiveNowCaption(vocabulary.getWord("diva_live").toUpperCase());
        setGoLiveCaption(vocabulary.getWord("diva_go_live").toUpperCase());


        if (!disposed) {
            // Handlers are observed on the UI thread, so they can update view-bound properties
            // directly.
            videoDataSubscription =
                    Observables.from(videoData)
                            .observeOn(UiThreadScheduler.instance)
                            .subscribe(new Observer<VideoData>() {
                                @Override
                                public void onNext(VideoData videoData) {
                                    // VR is offered only when the feature flag is on, the device
                                    // is a smartphone and the current video is 360; this is
                                    // re-evaluated on every video data update.
                                    setVREnabled(isVREnabled && isSmartphone && videoData.is360);
                                    onDataChanged(videoData);
                                }
                            });

            playerSubscription =
                    Observables.from(divaPlayerControl)
                            .observeOn(UiThreadScheduler.instance)
                            .where(new Predicate<String>() {
                                @Override
                                public Boolean invoke(String propertyName) {
                                    // Only these four property names trigger a refresh, matched
                                    // without regard to case; all other player property changes
                                    // are ignored.
                                    return
                                            propertyName.equalsIgnoreCase("playerstatus") ||
                                            propertyName.equalsIgnoreCase("playercontext") ||
                                            propertyName.equalsIgnoreCase("buffering") ||
                                            propertyName.equalsIgnoreCase("live");
                                }
                            })
                            .subscribe(new Observer<String>() {
                                @Override public void onNext(String propertyName) {
                                    onPlayerSomethingChanged(propertyName);
                                }
                            });
        }


        if (settingPanelAction != null) {
            actionSubscription =
                    Observables.from(settingPanelAction)
                            .subscribe(new Observer<String>() {
                                @Override
                                public void onNext(String item) {
                                    if (settingPanelAction == null)
                                        return;

                                    // Only the "Running" notification matters, and isRunning tells
                                    // whether it was an open or a close. A close also clears the
                                    // selected flag, so the button follows a panel closed from
                                    // elsewhere.
                                    if (item.equals("Running")){
                                        if (settingPanelAction.isRunning())
                                        {
                                            tracker.track(new AnalyticsPayload(new AnalyticsCoreEvents.AnalyticsSettingsPanelOpen(false)));
                                        }
                                        else
                                        {
                                            tracker.track(new AnalyticsPayload(new AnalyticsCoreEvents.AnalyticsSettingsPanelClose(false)));
                                            setSelectedItem(false);
                                        }
                                    }
                                }
                            });
        }



        listVisibility = false;
        animationSet = new AnimationSet(true);
    }

    /**
     * Must run before doOpenVideoList. It finds the list container by idListView and loads the
     * list height, in pixels, into the static field that expand and collapse use.
     */
    public void setView(View view) {
        timelineView =  view;
        listView = (LinearLayout)timelineView.findViewById(idListView);

        final int resId  = context.getResources().getIdentifier(DIMEN_VALUE, "dimen", context.getPackageName());
        dimenValueListView =  context.getResources().getDimensionPixelSize(resId);
    }

    /**
     * Shrinks the view from the stored list height to zero by lowering its layout height on each
     * animation frame. The duration is the height in dp taken as milliseconds: 300 px at density 2
     * gives 150 ms.
     */
    public static void collapse(final View view) {
        final int initialHeight = dimenValueListView;

        Animation anim = new Animation() {
            protected void applyTransformation(float interpolatedTime, Transformation t) {

                if (interpolatedTime == 1) {
                    view.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
                    view.requestLayout();
                } else {
                    view.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
                    view.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        anim.setDuration((int)(initialHeight / view.getContext().getResources().getDisplayMetrics().density));
        view.startAnimation(anim);
    }

    /**
     * Grows the view from a height of 1 px toward the stored list height. On the last frame it
     * switches to WRAP_CONTENT, so the view settles at its content height. The duration follows
     * the same dp-as-milliseconds rule as collapse.
     */
    public static void expand(final View view) {
        view.measure(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        final int targetHeight = dimenValueListView;

        view.getLayoutParams().height = 1;

        Animation anim = new Animation() {
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                view.getLayoutParams().height = interpolatedTime == 1
                        ? ViewGroup.LayoutParams.WRAP_CONTENT
                        : (int)(targetHeight * interpolatedTime);
                view.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        anim.setDuration((int)(targetHeight / view.getContext().getResources().getDisplayMetrics().density));
        view.startAnimation(anim);
    }




//region player events
    private void onDataChanged(VideoData videoData) {
        // Only the DVR type affects the timeline; the rest of the metadata feeds the diagnostic
        // strings. Updates that arrive after dispose are ignored.
        if (disposed)
            return;

        // Kept in a field because onPlayerSomethingChanged reads it later to choose how durations
        // are measured.
        dvrType = videoData.dvrType;

        if (dvrType == VideoData.VideoSource.DVRTYPE_NONE)
            setDvrTypeNone(true);
        else
            setDvrTypeNone(false);

        setEasterEggTimeCodeIn(videoData.timeCodeIn.toDate());
        setEasterEggTrimIn(videoData.trimIn);
        setEasterEggtrimOut(videoData.trimOut, videoData.assetState);
        setEasterEggDvrType(videoData.dvrType);
        setEasterEggAssetState(videoData.assetState);
    }

    /**
     * Recomputes every timeline property from the player, whichever property fired, so
     * propertyName only triggers the refresh. Order matters: setLive runs before the replay and
     * live-now checks that read isLive.
     */
    private void onPlayerSomethingChanged(String propertyName) {

        PlayerStatus status = divaPlayerControl.getPlayerStatus();
        // Play stays enabled when paused, prepared or after an error; pause is enabled only while
        // playing.
        boolean canPlay = status == PlayerStatus.Paused || status == PlayerStatus.Prepared || status == PlayerStatus.Error;
        boolean canPause = status == PlayerStatus.Playing;
        DivaPlayerContext<Instant> divaContext = divaPlayerControl.getPlayerContext();
        // Playing without buffering: further down, the current time shown is recomputed from the
        // slider value instead of being taken from the player.
        boolean tempIsLifeNow = !divaPlayerControl.isBuffering() && status == PlayerStatus.Playing;
        // Not ready covers buffering while playing or paused; the preparing states are added
        // through tempIsPrepareToStart when setNotReady is called.
        boolean tempNotReady = (status == PlayerStatus.Playing || status == PlayerStatus.Paused) && divaPlayerControl.isBuffering();
        boolean tempIsPrepareToStart = status == PlayerStatus.Preparing || status == PlayerStatus.Prepared;

        boolean isFinished = status == PlayerStatus.PlaybackCompleted;

        // UTC 0001-01-01T00:00:00.000Z, origin of the live clock durations
        Instant zeroFromEpoch = new DateTime(0, 1, 1, 0, 0, 0, 0, DateTimeZone.UTC).toInstant();

        // All five positions are converted to UTC instants before the Durations below are measured
        // between them.
        Instant currentDateTime =
                divaContext.getCurrentPosition()
                        .toDateTime(DateTimeZone.UTC)
                        .toInstant();
        Instant startDateTime =
                divaContext.getStartPosition()
                        .toDateTime(DateTimeZone.UTC)
                        .toInstant();
        Instant endDateTime =
                divaContext.getEndPosition()
                        .toDateTime(DateTimeZone.UTC)
                        .toInstant();
        Instant videoStartDateTime =
                divaContext.getVideoStartPosition()
                        .toDateTime(DateTimeZone.UTC)
                        .toInstant();
        Instant videoEndDateTime =
                divaContext.getVideoEndPosition()
                        .toDateTime(DateTimeZone.UTC)
                        .toInstant();


        // live with the video end not past the context end:
        // the timeline end is pushed beyond the expected end
        boolean hasGap = divaPlayerControl.isLive() && divaContext.getVideoEndPosition().getMillis() <= divaContext.getEndPosition().getMillis();
        // With the start at 0 and the expected end 3,600,000 ms later, milliSigma is 180,000 ms,
        // so in the gap case the timeline ends three minutes past the expected end; otherwise it
        // ends at the end position.
        long milliSigma = (divaContext.getExpectedEnd().getMillis() - divaContext.getStartPosition().getMillis()) / DYNAMIC_RIGHT_DIVIDER_OFFSET;
        Instant tempEndDate = hasGap
                ? divaContext
                .getExpectedEnd()
                .toDateTime(DateTimeZone.UTC)
                .toInstant()
                .plus(milliSigma)
                : divaContext
                .getEndPosition()
                .toDateTime(DateTimeZone.UTC)
                .toInstant();

        setFinished(isFinished);
        setPlayButtonEnabled(canPlay);
        setPauseButtonEnabled(canPause);
        setBuffering(divaPlayerControl.isBuffering());
        setLive(divaPlayerControl.isLive());
        setVod(!divaPlayerControl.isLive());

        // Distance from the current position to the video end, clamped at zero. At 30,000 ms it is
        // at least LIVE_TOLERANCE, so a playing live stream is in replay; at 15,000 ms it is live
        // now.
        long localReplayCheck = videoEndDateTime.getMillis() - currentDateTime.getMillis();
        localReplayCheck = localReplayCheck < 0 ? 0 : localReplayCheck;

        // Any live status other than Playing also counts as replay, so a paused live stream shows
        // replay mode. Both checks read the isLive field that setLive has just updated.
        setReplayMode(isLive && ((localReplayCheck >= LIVE_TOLERANCE && status == PlayerStatus.Playing) || status != PlayerStatus.Playing));
        setLiveNow(isLive && localReplayCheck < LIVE_TOLERANCE && status == PlayerStatus.Playing);

        // While seeking, the slider belongs to the user, so the player position is not written
        // back to it.
        if (!isSeekStarted) {
            setValue((Float) timeValueResolver.getValueFromTime(currentDateTime, startDateTime, tempEndDate, minimumValue, maximumValue));
        }

        // While seeking, or while playing without buffering, the displayed current time is derived
        // back from the slider value over the same window, so the labels match the thumb position.
        if (isSeekStarted || tempIsLifeNow) {
            currentDateTime = timeValueResolver.getTimeFromValue(value, startDateTime, tempEndDate, minimumValue, maximumValue);
        }

        // Also shows or hides the visual cue, on each player update that passes the filter.
        setNotReady(tempNotReady || tempIsPrepareToStart);


        // Live FULL DVR measures from year one UTC, so the durations read as times of day. Other
        // cases measure from the context start, which makes the start zero and the current
        // position an offset into the window.
        if (isLive && dvrType == VideoData.VideoSource.DVRTYPE_FULL) {

            setStartInstant(new Duration(zeroFromEpoch, startDateTime));

            // A position before the window start is pinned to the start; the relative position
            // then becomes zero, the video start measured to itself.
            if (currentDateTime.isBefore(startDateTime)) {
                setCurrentInstant(new Duration(zeroFromEpoch, startDateTime));
                setEasterEggAbsolutePosition(new Duration(zeroFromEpoch, startDateTime));
                setEasterEggRelativePosition(new Duration(videoStartDateTime, videoStartDateTime));
                setEasterEggActualStart(startDateTime.toDate());
            }else {
                setCurrentInstant(new Duration(zeroFromEpoch, currentDateTime));
                setEasterEggAbsolutePosition(new Duration(zeroFromEpoch, currentDateTime));
                setEasterEggRelativePosition(new Duration(videoStartDateTime, currentDateTime));
                setEasterEggActualStart(startDateTime.toDate());
            }

            setEndInstant(new Duration(zeroFromEpoch,tempEndDate));

            setVideoEndInstant(new Duration(zeroFromEpoch,videoEndDateTime));

        } else {

            // A Duration from startDateTime to itself is zero, so the start shows 0 in this
            // branch.
            setStartInstant(new Duration(startDateTime, startDateTime));

            if (currentDateTime.isBefore(startDateTime)) {
                setCurrentInstant(new Duration(startDateTime, startDateTime));
                setEasterEggAbsolutePosition(new Duration(zeroFromEpoch, startDateTime));
                setEasterEggRelativePosition(new Duration(videoStartDateTime, videoStartDateTime));
                setEasterEggActualStart(startDateTime.toDate());
            }else {
                setCurrentInstant(new Duration(startDateTime, currentDateTime));
                setEasterEggAbsolutePosition(new Duration(zeroFromEpoch, currentDateTime));
                setEasterEggRelativePosition(new Duration(videoStartDateTime, currentDateTime));
                setEasterEggActualStart(startDateTime.toDate());
            }


            // End and video end are offsets from the context start here.
            setEndInstant(new Duration(startDateTime,tempEndDate));

            setVideoEndInstant(new Duration(startDateTime,videoEndDateTime));

        }
    }

    // endregion

//region properties setter/getter --


    private void setEasterEggDates(Date actualDate) {

        // Formats the given moment twice, once in UTC and once in the device's default zone, plus
        // the zone offset in a form such as +0200. New formatters are created on each call, so
        // nothing is shared between ticks.
        SimpleDateFormat formatDateUTC = new SimpleDateFormat("yyyy-MMM-dd");
        SimpleDateFormat formatTimeUTC = new SimpleDateFormat("HH:mm:ss");

        formatDateUTC.setTimeZone(TimeZone.getTimeZone("UTC"));
        formatTimeUTC.setTimeZone(TimeZone.getTimeZone("UTC"));

        SimpleDateFormat formatDate = new SimpleDateFormat("yyyy-MMM-dd");
        SimpleDateFormat formatTime = new SimpleDateFormat("HH:mm:ss");
        SimpleDateFormat formatOffset = new SimpleDateFormat("Z");

        easterEggUTCDate = formatDateUTC.format(actualDate);
        easterEggUTCTime = formatTimeUTC.format(actualDate);

        easterEggDate = formatDate.format(actualDate);
        easterEggTime = formatTime.format(actualDate);

        easterEggClockOffset = formatOffset.format(actualDate);

        raisePropertyChanged("EasterEggUTCDate");
        raisePropertyChanged("EasterEggUTCTime");
        raisePropertyChanged("EasterEggDate");
        raisePropertyChanged("EasterEggTime");
        raisePropertyChanged("EasterEggClockOffset");

    }

    private void setEasterEggAssetState(int assetState) {

        // Maps the asset state code to a label; any other code shows [UNKNOWN].
        switch (assetState) {
            case VideoData.SCHEDULED:
                easterAssetState = "SCHEDULED";
                break;
            case VideoData.LIVE:
                easterAssetState = "LIVE";
                break;
            case VideoData.ONDEMAND:
                easterAssetState = "VOD";
                break;
            default:
                easterAssetState = "[UNKNOWN]";
        }

        raisePropertyChanged("EasterEggAssetState");
    }

    private void setEasterEggDvrType(int dvrType) {

        // Maps the DVR type code to a label; any other code shows [UNKNOWN].
        switch (dvrType) {
            case VideoData.VideoSource.DVRTYPE_FULL:
                easterEggDvrType = "FULL";
                break;
            case VideoData.VideoSource.DVRTYPE_LIMITED:
                easterEggDvrType = "LIMITED";
                break;
            case VideoData.VideoSource.DVRTYPE_NONE:
                easterEggDvrType = "NONE";
                break;
            default:
                easterEggDvrType = "[UNKNOWN]";
        }

        raisePropertyChanged("EasterEggDvrType");
    }

    private void setEasterEggAbsolutePosition(Duration easterEggAbsolutePosition) {
        this.easterEggAbsolutePosition = easterEggAbsolutePosition;
        raisePropertyChanged("EasterEggAbsolutePosition");
    }

    private void setEasterEggRelativePosition(Duration easterEggRelativePosition) {
        this.easterEggRelativePosition = easterEggRelativePosition;
        raisePropertyChanged("EasterEggRelativePosition");
    }

    private void setEasterEggtrimOut(Period trimOut, int assetState) {
        // Trim out is filled only for on-demand assets; live and scheduled assets show a dash.
        // Only the Period's hour, minute and second fields are printed, each padded to two digits.
        if (assetState == VideoData.ONDEMAND)
            easterEggTrimOut = String.format("%02d:%02d:%02d", trimOut.getHours(), trimOut.getMinutes(), trimOut.getSeconds());
        else
            easterEggTrimOut = "-";


        raisePropertyChanged("EasterEggTrimOut");
    }

    private void setEasterEggTimeCodeIn(Date timeCodeIn) {

        // Formatted in UTC, unlike the local date and time strings in setEasterEggDates.
        SimpleDateFormat formatDate = new SimpleDateFormat("yyyy-MMM-dd");
        SimpleDateFormat formatTime = new SimpleDateFormat("HH:mm:ss");

        formatDate.setTimeZone(TimeZone.getTimeZone("UTC"));
        formatTime.setTimeZone(TimeZone.getTimeZone("UTC"));

        easterEggTimeCodeInDate = formatDate.format(timeCodeIn);
        easterEggTimeCodeInTime = formatTime.format(timeCodeIn);


        raisePropertyChanged("EasterEggTimeCodeInDate");
        raisePropertyChanged("EasterEggTimeCodeInTime");


    }

    /**
     * Formats the window start in UTC; onPlayerSomethingChanged calls this on every update,
     * whichever branch it takes.
     */
    private void setEasterEggActualStart(Date timeCodeActualStart) {

        SimpleDateFormat formatDate = new SimpleDateFormat("yyyy-MMM-dd");
        SimpleDateFormat formatTime = new SimpleDateFormat("HH:mm:ss");

        formatDate.setTimeZone(TimeZone.getTimeZone("UTC"));
        formatTime.setTimeZone(TimeZone.getTimeZone("UTC"));

        easterEggActualStartDate = formatDate.format(timeCodeActualStart);
        easterEggActualStartTime = formatTime.format(timeCodeActualStart);

        raisePropertyChanged("EasterEggActualStartDate");
        raisePropertyChanged("EasterEggActualStartTime");

    }

    private void setEasterEggTrimIn(Period trimIn) {

        // Same two-digit hour, minute and second layout as trim out, but filled whatever the asset
        // state.
        easterEggTrimIn = String.format("%02d:%02d:%02d", trimIn.getHours(), trimIn.getMinutes(), trimIn.getSeconds());
        raisePropertyChanged("EasterEggTrimIn");
    }

    public String getEasterEggDvrType() {
        return easterEggDvrType;
    }

    public String getEasterEggAssetState() { return easterAssetState; }

    public String getEasterEggUTCDate() { return easterEggUTCDate; }

    public String getEasterEggUTCTime() { return easterEggUTCTime; }

    public String getEasterEggDate() { return easterEggDate; }

    public String getEasterEggTime() { return easterEggTime; }

    public String getEasterEggClockOffset() { return easterEggClockOffset; }

    public Duration getEasterEggAbsolutePosition() {
        return easterEggAbsolutePosition;
    }

    public Duration getEasterEggRelativePosition() {
        return easterEggRelativePosition;
    }

    public String getEasterEggTrimIn() {
        return easterEggTrimIn;
    }

    public String getEasterEggTrimOut() {
        return easterEggTrimOut;
    }

    public String getEasterEggTimeCodeInDate() {
        return easterEggTimeCodeInDate;
    }

    public String getEasterEggTimeCodeInTime() {
        return easterEggTimeCodeInTime;
    }

    public String getEasterEggActualStartDate() {
        return easterEggActualStartDate;
    }

    public String getEasterEggActualStartTime() {
        return easterEggActualStartTime;
    }

    public boolean getVideoEasterEggShown() {
        return videoEasterEggShown;
    }

    private void setVideoEasterEggShown(boolean value) {
        // Raises a change only when the flag actually flips.
        if (videoEasterEggShown != value) {
            videoEasterEggShown = value;
            raisePropertyChanged("VideoEasterEggShown");
        }
    }

    public String getAllClips() {
        return allClips;
    }

    public boolean isListVisibility() {
        return listVisibility;
    }

    public void setAllClips(String value) {

        this.allClips = value;
        raisePropertyChanged("AllClips");
    }

    public Float[] getValues() {
        // The slider reads three values, and all three carry the single position; setValues reads
        // back only the middle one.
        Float[] values = new Float[3];
        values[0] = value;
        values[1] = value;
        values[2] = value;
        return values;
    }

    private void setListVisibility(boolean isListVisibility) {

        // Change-guarded; doOpenVideoList also assigns the field directly after calling this.
        if (listVisibility == isListVisibility)
            return;

        listVisibility = isListVisibility;
        raisePropertyChanged("ListVisibility");
    }

    private void setChapters(boolean isChapters) {
        if (this.isChapters == isChapters)
            return;

        this.isChapters = isChapters;
        raisePropertyChanged("Chapters");
    }

    public Boolean isChapters() {
        return isChapters;
    }

    private void setGoLiveCaption(String goLiveCaption) {
        // Compared with equals, so the field must be non-null before the first call; the
        // constructor sets it to the empty string beforehand.
        if (this.goLiveCaption.equals(goLiveCaption))
            return;

        this.goLiveCaption = goLiveCaption;
        raisePropertyChanged("GoLiveCaption");
    }

    public String getGoLiveCaption() {
        return goLiveCaption;
    }


    public Boolean isLive() {
        return isLive;
    }



    private void setLive(boolean isLive) {
        if (this.isLive == isLive)
            return;

        this.isLive = isLive;
        raisePropertyChanged("Live");
    }

    private void setVod(boolean isVod) {
        if (this.isVod == isVod)
            return;

        this.isVod = isVod;
        raisePropertyChanged("Vod");
    }

    /**
     * Both getters and both setters use isDvrTypeNone; only the raised property name differs.
     */
    public boolean isDvrTypeNoneWithoutMatch() {
        return isDvrTypeNone;
    }

    public boolean isDvrTypeNone() {
        return isDvrTypeNone;
    }

    public void setDvrTypeNoneWithoutMatch(boolean isSide) {

        // Not change-guarded: each call raises the change even if the value is the same.
        this.isDvrTypeNone = isSide;
        raisePropertyChanged("DvrTypeNoneWithoutMatch");
    }

    public void setDvrTypeNone(boolean isEnabled) {

        this.isDvrTypeNone = isEnabled;
        raisePropertyChanged("DvrTypeNone");
    }

    public Boolean isLiveNow() {
        return isLiveNow;
    }

    private void setLiveNow(boolean isLiveNow) {
        if (this.isLiveNow == isLiveNow)
            return;

        this.isLiveNow = isLiveNow;
        raisePropertyChanged("LiveNow");
    }

    private void setLiveNowCaption(String liveCaption) {
        if (this.liveCaption.equals(liveCaption))
            return;

        this.liveCaption = liveCaption;
        raisePropertyChanged("LiveNowCaption");
    }


    public String getLiveNowCaption() {
        return liveCaption;
    }

    public Boolean isNotReady() {
        return isNotReady;
    }

    private void setNotReady(boolean isNotReady) {
        // Not change-guarded: each call shows or hides the visual cue and raises NotReady, and
        // onPlayerSomethingChanged calls it on every refresh.
        if (!isNotReady)
            visualCueService.hideCue();
        else
            visualCueService.showCue();

        this.isNotReady = isNotReady;
        raisePropertyChanged("NotReady");

    }


    private void setCurrentInstant(Duration instant) {
        // Besides CurrentInstant, this raises the derived durations that depend on the current
        // position.
        if (currentInstant.equals(instant))
            return;

        currentInstant = instant;
        raisePropertyChanged("CurrentInstant");
        raisePropertyChanged("RemainingDuration");
        raisePropertyChanged("RemainingVideoDuration");
        raisePropertyChanged("ElapsedDuration");
    }

    public Duration getCurrentInstant() {
        return currentInstant;
    }

    private void setStartInstant(Duration instant) {
        // A new start changes the elapsed time, so ElapsedDuration is raised as well.
        if (startInstant.equals(instant))
            return;

        startInstant = instant;
        raisePropertyChanged("StartInstant");
        raisePropertyChanged("ElapsedDuration");
    }

    public Duration getStartInstant() {
        return startInstant;
    }

    private void setEndInstant(Duration instant) {
        // The end feeds the visualisation end and the remaining time, so both are raised as well.
        if (endInstant.equals(instant))
            return;

        endInstant = instant;
        raisePropertyChanged("EndInstant");
        raisePropertyChanged("VisualisationEnd");
        raisePropertyChanged("RemainingDuration");
    }

    public Duration getEndInstant() {
        return endInstant;
    }

    private void setLabelEndInstant(Duration instant) {
        if (labelEndInstant.equals(instant))
            return;

        labelEndInstant = instant;
        raisePropertyChanged("LabelEndInstant");
    }

    public Duration getLabelEndInstant() {
        return labelEndInstant;
    }

    private void setVideoEndInstant(Duration instant) {
        // The video end feeds the visualisation end and the remaining video time, so both are
        // raised as well.
        if (videoEndInstant.equals(instant))
            return;

        videoEndInstant = instant;
        raisePropertyChanged("VideoEndInstant");
        raisePropertyChanged("VisualisationEnd");
        raisePropertyChanged("RemainingVideoDuration");
    }

    public Duration getVideoEndInstant() {
        return videoEndInstant;
    }

    public Duration getVisualisationEnd() {
        if (videoEndInstant == endInstant)
            return videoEndInstant;
        else
            return endInstant;
    }

    public Duration getElapsedDuration() {
        // Clamped at zero when the current position precedes the start. Example: a start of
        // 600,000 ms and a current position of 900,000 ms give 300,000 ms.
        if (currentInstant.compareTo(startInstant) < 0)
            return Duration.ZERO;

        return new Duration(currentInstant.getMillis() - startInstant.getMillis());
    }

    public Duration getRemainingDuration() {
        // Time left until the timeline end, which in the live gap case includes the margin past
        // the expected end; zero when the current position is beyond the end.
        if (endInstant.compareTo(currentInstant)<0)
            return Duration.ZERO;

        return new Duration(endInstant.getMillis() - currentInstant.getMillis());
    }

    public Duration getRemainingVideoDuration() {
        // Time left until the video end rather than the padded timeline end; zero when the current
        // position is past it.
        if (videoEndInstant.compareTo(currentInstant)<0)
            return Duration.ZERO;

        return new Duration(videoEndInstant.getMillis() - currentInstant.getMillis());
    }

    public Boolean isReplayMode() {
        return isReplayMode;
    }

    public boolean isVREnabled() {
        return isVREnabled;
    }

    private void setReplayMode(boolean isReplayMode) {
        if (this.isReplayMode == isReplayMode)
            return;

        this.isReplayMode = isReplayMode;
        raisePropertyChanged("ReplayMode");
    }

    public Float getMaximumValue() {
        return maximumValue;
    }

    public float getMinimumValue() {
        return minimumValue;
    }

    public Float getValue() {
        return value;
    }

    public Integer getContainerWidth() {
        return containerWidth;
    }

    public Integer getFillWidth() {
        return fillWidth;
    }

    public IObservable<Integer> getWidthTimelineSubject() {
        return subjectWidthTimeline;
    }

    public boolean getSelectedItem() {
        return settingsPanelSelected;
    }

    public Boolean isFinished() {
        return this.isFinished;
    }

    public Boolean isBuffering() {
        return isBuffering;
    }

    public Boolean isVod() {
        return this.isVod;
    }

    public boolean isPlayButtonEnabled() {
        return isAbleToPlay;
    }

    public boolean isPauseButtonEnabled() {
        return isAbleToPause;
    }

//endregion

//region properties set --

    public void setVREnabled(boolean isVREnabled)
    {
        // Not change-guarded: VREnabled is raised on every video data update.
        this.isVREnabled = isVREnabled;
        raisePropertyChanged("VREnabled");
    }

    private void setPlayButtonEnabled(boolean canPlay) {
        if (this.isAbleToPlay == canPlay)
            return;

        this.isAbleToPlay = canPlay;
        raisePropertyChanged("PlayButtonEnabled");
    }

    public void setPauseButtonEnabled(boolean canPause) {
        if (this.isAbleToPause == canPause)
            return;

        this.isAbleToPause = canPause;
        raisePropertyChanged("PauseButtonEnabled");
    }

    private void setBuffering(boolean isBuffering) {
        if (this.isBuffering == isBuffering)
            return;

        this.isBuffering = isBuffering;
        raisePropertyChanged("Buffering");
    }

    public void setMinimumValue(float minimumValue) {
        // Changing either bound raises Value too, since the slider position is read against the
        // range; the fill width is not recomputed here.
        if (minimumValue == this.minimumValue)
            return;

        this.minimumValue = minimumValue;
        raisePropertyChanged("MinimumValue");
        raisePropertyChanged("Value");
    }

    public void setMaximumValue(Float maximumValue) {
        if (maximumValue == this.maximumValue)
            return;

        this.maximumValue = maximumValue;
        raisePropertyChanged("MaximumValue");
        raisePropertyChanged("Value");
    }

    public void setValue(Float value) {
        // Ignores equal and negative values. The fill width is the value's share of the container:
        // with the range 0 to 100, a value of 25 and a width of 800 it is 200 px, and the integer
        // cast truncates.
        if (value == this.value)
            return;

        if (value < 0)
            return;

        this.value = value;
        raisePropertyChanged("Value");
        raisePropertyChanged("Values");
        setFillWidth((int)((value-minimumValue) * containerWidth/maximumValue));
    }

    public void setValues(Float[] values) {
        // Takes the middle element, matching getValues; there is no equality or negative check, so
        // the changes are raised on every call.
        this.value = values[1];

        raisePropertyChanged("Value");
        raisePropertyChanged("Values");

        setFillWidth((int) ((value-minimumValue) * containerWidth/maximumValue));
    }

    public void setContainerWidth(Integer containerWidth) {

        // Publishes the new width, then recomputes the fill from the current value so the bar
        // keeps its proportion when the container is resized.
        if (this.containerWidth == containerWidth)
            return;

        this.containerWidth = containerWidth;
        subjectWidthTimeline.onNext(containerWidth);

        raisePropertyChanged("ContainerWidth");

        setFillWidth((int)((value-minimumValue) *containerWidth/maximumValue));
    }

    private void setFillWidth(Integer fillWidth) {
        // Raises a change only when the truncated pixel width actually changes.
        if (this.fillWidth == fillWidth)
            return;

        this.fillWidth = fillWidth;
        raisePropertyChanged("FillWidth");
    }

    private void setFinished(boolean isFinished) {
        if (this.isFinished == isFinished)
            return;

        this.isFinished = isFinished;
        raisePropertyChanged("Finished");
    }

    public void setSelectedItem(boolean selected) {

        // Not change-guarded; it raises SelectedItem on every call.
        settingsPanelSelected = selected;
        raisePropertyChanged("SelectedItem");
    }

//endregion



    //region Commands


    public boolean canStartSeek(){ return true; }

    public void doStartSeek() {
        // Stops player updates from moving the slider until doEndSeek.
        isSeekStarted = true;
    }

    public boolean canEndSeek() { return true; }

    public void doEndSeek() {
        // Cleared first so the next player update writes the position to the slider again.
        isSeekStarted = false;

        DivaPlayerContext<Instant> divaContext = divaPlayerControl.getPlayerContext();

        // live with the video end not past the context end:
        // the timeline end is pushed beyond the expected end
        boolean hasGap = divaPlayerControl.isLive() && divaContext.getVideoEndPosition().getMillis() <= divaContext.getEndPosition().getMillis();
        // Same rule as in onPlayerSomethingChanged: live with a gap extends the end by one
        // twentieth of the span. Without a gap, the value is mapped over start to end position
        // here.
        long milliSigma = (divaContext.getExpectedEnd().getMillis() - divaContext.getStartPosition().getMillis()) / DYNAMIC_RIGHT_DIVIDER_OFFSET;
        // Unlike onPlayerSomethingChanged, the positions are used as the context returns them,
        // without the UTC conversion.
        Instant tempEndDate = hasGap
                ? divaContext
                .getExpectedEnd()
                .plus(milliSigma)
                : divaContext.getEndPosition();


        // Maps the slider value back over the same start-to-end window that was used when the
        // value was set, then seeks the player there.
        Instant time = timeValueResolver.getTimeFromValue(value, divaContext.getStartPosition(), tempEndDate, minimumValue, maximumValue);
        divaPlayerControl.seek(time);
    }

    public boolean canOpenVideoList() {
        return true;
    }

    public boolean canEnableVr() { return isVREnabled(); }

    public void doOpenVideoList() {

        // Toggles the 360 video list. Opening first asks for the selection to refresh through
        // updateSelectionVideo and then expands the list; closing collapses it. Analytics tracks
        // each direction.
        if (listVisibility) {
            TimelineViewModel.collapse(listView);
            setListVisibility(false);
            listVisibility = false;
            tracker.track(new AnalyticsPayload(new AnalyticsCoreEvents.Analytics360ListClose()));
        }
        else {
            updateSelectionVideo.onNext(true);
            TimelineViewModel.expand(listView);
            setListVisibility(true);
            listVisibility = true;
            tracker.track(new AnalyticsPayload(new AnalyticsCoreEvents.Analytics360ListOpen()));
        }
    }

    public boolean canOpenSettings() {
        return true;
    }

    public void doOpenSettings() {

        // Toggles the settings panel action and mirrors its state in the selected flag; a close
        // reported by the action itself also clears the flag through the constructor's
        // subscription.
        if (settingPanelAction.isRunning())
        {
            settingPanelAction.cancel();
            setSelectedItem(false);
        }
        else
        {
            settingPanelAction.run();
            setSelectedItem(true);
        }
    }

    public boolean canPlay() {
        // Reflects isAbleToPlay, which each player update refreshes.
        return isAbleToPlay;
    }

    public void doPlay() {
        divaPlayerControl.play();
    }

    public boolean canPause() {
        return isAbleToPause;
    }

    public void doPause() {
        divaPlayerControl.pause();
    }

 //endregion

    //region Other Commands
    public void doEnableVr() {
        tracker.track(new AnalyticsPayload(new AnalyticsCoreEvents.Analytics360VrButtonClick()));
        // An open video list is closed through doOpenVideoList before the player switches to VR,
        // so the list state and its close event stay in step.
        if (listVisibility)
            doOpenVideoList();

        divaPlayerControl.enabledVr();
    }

    public void doCloseVideoEasterEgg() {
        // Resets the tap count so that reopening again takes VIDEO_EASTER_EGG_CLICKS taps, and
        // stops the clock ticks.
        videoEasterEggClicks = 0;
        setVideoEasterEggShown(false);

        if(easterEggTimeSubscription != null) {
            easterEggTimeSubscription.dispose();
            easterEggTimeSubscription = null;
        }
    }

    public void doMaybeShowVideoEasterEgg()
    {
        // Taps are counted only while the panel is hidden, so once it is shown, further taps
        // neither count nor start a second timer subscription.
        if (!videoEasterEggShown) {
            videoEasterEggClicks++;
            if (videoEasterEggClicks >= VIDEO_EASTER_EGG_CLICKS) {
                setVideoEasterEggShown(true);
                easterEggTimeSubscription = easterEggTimeObservable
                        .observeOn(UiThreadScheduler.instance)
                        .subscribe(new EasterEggTimeObserver());
            }
        }
    }

    public boolean canSeekBack() { return true; }

    public void doSeekBack()
    {
        DivaPlayerContext<Instant> divaContext = divaPlayerControl.getPlayerContext();
        // Seeks relative to the player's current position; no clamp is applied here.
        divaPlayerControl.seek(divaContext.getCurrentPosition().minus((long)seekBackMilliseconds));
    }

    public void doSeekForward()
    {
        DivaPlayerContext<Instant> divaContext = divaPlayerControl.getPlayerContext();
        // Forward uses the same step as seek back.
        divaPlayerControl.seek(divaContext.getCurrentPosition().plus((long)seekBackMilliseconds));
    }

    public boolean canSeekEnd() { return true; }

    public void doSeekEnd() {
        DivaPlayerContext<Instant> divaContext = divaPlayerControl.getPlayerContext();
        // Jumps to the video end position; if the stream is live and the player reports Paused
        // after the seek, playback resumes.
        PlayerStatus playerStatus = divaPlayerControl.getPlayerStatus();
        divaPlayerControl.seek(divaContext.getVideoEndPosition());
        if(divaPlayerControl.isLive() && divaPlayerControl.getPlayerStatus() == PlayerStatus.Paused) {
            doPlay();
        }
    }

    public void doMinusOneHour()
    {
        DivaPlayerContext<Instant> divaContext = divaPlayerControl.getPlayerContext();
        // 3,600,000 ms is one hour; the other fixed-step commands below use 600,000 ms (ten
        // minutes), 60,000 ms, 10,000 ms and 1,000 ms in the same way, relative to the current
        // position.
        divaPlayerControl.seek(divaContext.getCurrentPosition().minus((long)(3600000)));
    }

    public void doMinusTenMins()
    {
        DivaPlayerContext<Instant> divaContext = divaPlayerControl.getPlayerContext();
        divaPlayerControl.seek(divaContext.getCurrentPosition().minus((long)(600000)));
    }

    public void doMinusOneMin()
    {
        DivaPlayerContext<Instant> divaContext = divaPlayerControl.getPlayerContext();
        divaPlayerControl.seek(divaContext.getCurrentPosition().minus((long)(60000)));
    }

    public void doMinusTenSecs()
    {
        DivaPlayerContext<Instant> divaContext = divaPlayerControl.getPlayerContext();
        divaPlayerControl.seek(divaContext.getCurrentPosition().minus((long)(10000)));
    }

    public void doMinusOneSec()
    {
        DivaPlayerContext<Instant> divaContext = divaPlayerControl.getPlayerContext();
        divaPlayerControl.seek(divaContext.getCurrentPosition().minus((long)(1000)));
    }

    public void doPlusOneHour()
    {
        DivaPlayerContext<Instant> divaContext = divaPlayerControl.getPlayerContext();
        // Forward counterparts of the minus commands, with the same step sizes.
        divaPlayerControl.seek(divaContext.getCurrentPosition().plus((long)(3600000)));
    }

    public void doPlusTenMins()
    {
        DivaPlayerContext<Instant> divaContext = divaPlayerControl.getPlayerContext();
        divaPlayerControl.seek(divaContext.getCurrentPosition().plus((long)(600000)));
    }

    public void doPlusOneMin()
    {
        DivaPlayerContext<Instant> divaContext = divaPlayerControl.getPlayerContext();
        divaPlayerControl.seek(divaContext.getCurrentPosition().plus((long)(60000)));
    }

    public void doPlusTenSecs()
    {
        DivaPlayerContext<Instant> divaContext = divaPlayerControl.getPlayerContext();
        divaPlayerControl.seek(divaContext.getCurrentPosition().plus((long)(10000)));
    }

    public void doPlusOneSec()
    {
        DivaPlayerContext<Instant> divaContext = divaPlayerControl.getPlayerContext();
        divaPlayerControl.seek(divaContext.getCurrentPosition().plus((long)(1000)));
    }
//endregion

    @Override
    public void dispose() {
        // The flag makes a second call do nothing. Afterwards onDataChanged returns early, and
        // commands that use divaPlayerControl must not be called, because it is cleared below.
        if (disposed)
            return;

        disposed = true;

        if (playerSubscription != null) {
            playerSubscription.dispose();
            playerSubscription = null;
        }

        if (videoDataSubscription != null) {
            videoDataSubscription .dispose();
            videoDataSubscription  = null;
        }

        if (actionSubscription != null) {
            actionSubscription.dispose();
            actionSubscription = null;
        }

        if (easterEggTimeSubscription != null) {
            easterEggTimeSubscription.dispose();
            easterEggTimeSubscription = null;
        }

        // Cleared only after every subscription has been released, so no player handler is left
        // attached to this instance.
        divaPlayerControl = null;
        timeValueResolver = null;
    }
}
