/*
 * Coordinates pre-roll, mid-roll and post-roll video advertisements around the player. After
 * injection, created() reads the timing settings, fetches the "Midroll" push collection and
 * subscribes to "PlayerContext" notifications from the player. Each notification is handled on the
 * thread pool: it checks whether a mid-roll entry's time code is close enough to preload or start
 * the ad, and if so it schedules startMidroll. Each start method collects ad parameters from the
 * identifier provider and hands init and start to the UI thread. It then blocks its own thread on
 * a zero-permit semaphore until the ad's completion callback releases it. The mid-roll flags are
 * read and written by the polling thread, the UI callbacks and the start methods.
 */
package com.renrovo.advertising;

import com.renrovo.commons.common.IProductLogger;
import com.renrovo.commons.common.ITimeParser;
import com.renrovo.commons.common.Iterables;
import com.renrovo.commons.common.LoggingLevel;
import com.renrovo.commons.interactive.UiThreadScheduler;
import com.renrovo.commons.interactive.VideoData;
import com.renrovo.commons.ioc.IInjector;
import com.renrovo.commons.pushengine.IPushCollection;
import com.renrovo.commons.reactive.Func;
import com.renrovo.commons.reactive.IDisposable;
import com.renrovo.commons.reactive.IObservable;
import com.renrovo.commons.reactive.ISubject;
import com.renrovo.commons.reactive.Observables;
import com.renrovo.commons.reactive.Observer;
import com.renrovo.commons.reactive.Predicate;
import com.renrovo.commons.reactive.ReplaySubject;
import com.renrovo.commons.reactive.Subject;
import com.renrovo.commons.reactive.ThreadPoolScheduler;
import com.renrovo.core.DataApprover;
import com.renrovo.core.interfaces.IPushEngineProxy;
import com.renrovo.core.interfaces.IVisualCueService;
import com.renrovo.data.MidRollEntry;
import com.renrovo.playback.DivaPlayerContext;
import com.renrovo.playback.interfaces.IDivaPlayerControl;
import com.renrovo.settings.AdvertisingSettings;
import com.renrovo.settings.ISettingsProvider;
import com.renrovo.settings.PushEngineSettings;

import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import org.joda.time.DateTimeZone;
import org.joda.time.Instant;

public class AdvertisingManager
        implements IAdvertisingManager, IPlayerMuter, IDisposable {

    /**
     * Preload lead time used when midrollPreloadTime fails to parse; the log message calls this
     * value 5 secs.
     */
    private final static int MIDROLL_PRELOAD_DEFAULT=5000;
    /**
     * Fallback for midrollValidity when it fails to parse; the log message calls this value 10
     * secs.
     */
    private final static int MIDROLL_VALIDITY_DEFAULT=10000;

    /**
     * When a live stream's current position is less than this many milliseconds before its end
     * position, the start window widens to midrollValidity + 1000.
     */
    private final static int LIVE_TOLERANCE = 20 * 1000;

    /**
     * Ad-kind keys passed to IVideoAdvertising.init and to the start and preload calls.
     */
    public final static String MIDROLL = "mid";
    private final static String PREROLL = "pre";
    private final static String POSTROLL = "pos";

    @IInjector.Inject
    private IVisualCueService visualCueService;
    @IInjector.Inject
    private IProductLogger divaLogger;
    @IInjector.Inject
    private ITimeParser timeParser;
    @IInjector.Inject (optional = true)
    private IVideoAdvertising videoAdvertising;
    @IInjector.Inject
    private IAdvertisingIdentifierProvider advertisingIdentifierProvider;
    @IInjector.Inject
    private ISettingsProvider settingsProvider;

    /**
     * Emits true when a started mid-roll is handed to the UI thread and false when it completes;
     * as a plain Subject it gives late subscribers no earlier value.
     */
    private ISubject<Boolean> midrollShown;
    /**
     * A ReplaySubject of size 1, so a subscriber that arrives late still receives the last preroll
     * state.
     */
    private ISubject<Boolean> prerollInProgress;

    @IInjector.Inject
    private DataApprover dataApprover;

    @Override
    public IObservable<Boolean> getSubjectMidrollStarted() {
        return midrollShown;
    }
    @Override
    public IObservable<Boolean> getSubjectPrerollWip() {return prerollInProgress;}

    /**
     * Wall-clock time of the most recent player-context notification; it is copied into
     * lastMinutes when a mid-roll completes.
     */
    private long timeStamp;
    /**
     * Set true together with midrollNeedStart when a start window is hit, which stops further
     * start checks until completion or an early return in startMidroll clears it.
     */
    private boolean midrollStarted;
    private boolean midrollNeedStart;

    /**
     * While true, preload checks are skipped; midrollNeedPreload tells the UI-thread runnable to
     * preload rather than start.
     */
    private boolean midrollPreloaded;
    private boolean midrollNeedPreload;
    private int preloadMidrollTime;
    /**
     * Template type of the matched entry, passed to getMidrolls.
     */
    private String templateMidrollKey = "";

    /**
     * lastMinutes plus midrollBlackout is the earliest wall-clock value at which start checks
     * resume.
     */
    private long lastMinutes;
    private int midrollBlackout;

    private boolean prerollDone;
    private boolean isBackButton;

    private boolean postRollDone;
    private AnimateRunnable fadeRunnable;

    private IDisposable collectionSubscription;

    private AdvertisingSettings advertisingSettings;

    @IInjector.Inject private IDivaPlayerControl<Instant> divaPlayer;

    @IInjector.Inject private IPushEngineProxy pushEngineProxy;
    private IPushCollection<MidRollEntry> collectionMidrolls;

    private VideoData videoData;

    @IInjector.Inject
    private IDivaPlayerControl<Instant> divaPlayerControl;
    private PushEngineSettings pushEngineSettings;
    private int midrollValidity;

    /**
     * Created with zero permits and fair ordering, so each busy() waits for one free() from a
     * completion callback.
     */
    private Semaphore semaphore;

    // Blocks the calling thread until the running advertisement completes
    private void busy() {
        try { semaphore.acquire(); } catch (InterruptedException e) { e.printStackTrace(); }
    }

    private void free() {
        semaphore.release();
    }

    /**
     * Picks the first entry with TimeCode - preloadMidrollTime <= current < TimeCode. For example,
     * with a preload of 5000 and TimeCode 60000, positions 55000 to 59999 match.
     */
    private  void checkCollectionToPreloadMidroll(DivaPlayerContext<Instant> dpc) {
        Instant now = dpc.getCurrentPosition();
        long currMillis = now.getMillis();
        MidRollEntry mre = Iterables.monoFrom(collectionMidrolls)
                .where(isInRangeToPreload(currMillis, preloadMidrollTime, 0)).firstOrDefault();
        if (mre == null) return;

        // Both flags are set before scheduling, so the next notification does not select an entry
        // for preload again.
        midrollNeedPreload = true;
        midrollPreloaded = true;

        templateMidrollKey = mre.TemplateType;

        // startMidroll blocks in busy(), so it is run on the thread pool instead of inside the
        // notification handler.
        ThreadPoolScheduler.instance.schedule(
            new Runnable() { public void run() { startMidroll(); } }
        );

    }

    private void checkCollectionToStartMidroll(DivaPlayerContext<Instant> dpc) {

        Instant now = dpc.getCurrentPosition().toDateTime(DateTimeZone.UTC).toInstant();
        Instant end = dpc.getVideoEndPosition().toDateTime(DateTimeZone.UTC).toInstant();

        long currMillis = dpc.getCurrentPosition().getMillis();
        // The UTC instants are used only to compute the remaining duration.
        long vodEndTime = end.getMillis() - now.getMillis();
        // Clamped to zero when the position is already past the end.
        vodEndTime = vodEndTime >= 0 ? vodEndTime : 0;

        MidRollEntry mre;

        // Near the end of a live stream, an entry stays eligible for midrollValidity + 1000 after
        // its time code; otherwise only for 1000. With validity 10000 and TimeCode 60000, the live
        // case matches 60001 to 71000 and the other case matches 60001 to 61000.
        if (divaPlayerControl.isLive() && vodEndTime < LIVE_TOLERANCE) {
            mre = Iterables.monoFrom(collectionMidrolls)
                    .where(isInRangeToStart(currMillis, midrollValidity + 1000)).firstOrDefault();
        } else {
            mre = Iterables.monoFrom(collectionMidrolls)
                    .where(isInRangeToStart(currMillis, 1000)).firstOrDefault();
        }

        if (mre == null) return;

        templateMidrollKey =  mre.TemplateType;

        // Set before scheduling so that polling stops selecting start candidates while this one
        // runs.
        midrollStarted = true;
        midrollNeedStart = true;

        ThreadPoolScheduler.instance.schedule(
            new Runnable() { public void run() { startMidroll(); } }
        );

    }

    /**
     * Matches when TimeCode - millisecondsBackwards <= current < TimeCode + millisecondsForwards;
     * null entries never match.
     */
    private static Predicate<MidRollEntry> isInRangeToPreload(final long current, final int millisecondsBackwards, final int millisecondsForwards) {
        return new Predicate<MidRollEntry>() {@Override
            public Boolean invoke(MidRollEntry in) {
            return in != null
                && in.TimeCode.getMillis() - millisecondsBackwards <= current
                && current < in.TimeCode.getMillis() + millisecondsForwards;
            }
        };
    }

    /**
     * Matches when TimeCode < current <= TimeCode + millisecondsForwards; a position exactly on
     * the time code does not match.
     */
    private static Predicate<MidRollEntry> isInRangeToStart(final long current, final int millisecondsForwards) {
        return new Predicate<MidRollEntry>() {@Override
            public Boolean invoke(MidRollEntry in) {
            return in != null
                && in.TimeCode.getMillis() + millisecondsForwards >= current
                && current > in.TimeCode.getMillis();
            }
        };
    }

    /**
     * Only notifications carrying this name drive the mid-roll checks.
     */
    private final static Predicate<String> isPlayerContext = new Predicate<String>() {@Override
        public Boolean invoke(String in) {
        return in != null && in.equals("PlayerContext");
        }
    };

    /**
     * Ignores the notification string and reads the player's context at the moment of mapping.
     */
    private static Func<String, DivaPlayerContext<Instant>> playerContext(final IDivaPlayerControl<Instant> player) {
        return new Func<String, DivaPlayerContext<Instant>>() {@Override
            public DivaPlayerContext<Instant> invoke(String in) {
            return player.getPlayerContext();
            }
        };
    }

    /**
     * The subscription is kept so that dispose() can end the polling.
     */
    private void pollMidrolls() {

        collectionSubscription = Observables.from(divaPlayer)
                .where(isPlayerContext)
                .select(playerContext(divaPlayer))
                .observeOn(ThreadPoolScheduler.instance)
                .subscribe(new Observer<DivaPlayerContext<Instant>>() {
                    @Override
                    public void onNext(DivaPlayerContext<Instant> dpc) {
                        timeStamp = System.currentTimeMillis();
                        // The preload check runs before the start check on each notification.
                        if (!midrollPreloaded) checkCollectionToPreloadMidroll(dpc);
                        // Start checks also wait until midrollBlackout has passed since the last
                        // completed mid-roll; while lastMinutes is still 0 this gate is open.
                        if (!midrollStarted && timeStamp >= midrollBlackout + lastMinutes) checkCollectionToStartMidroll(dpc);
                    }
                });
    }

    @IInjector.InjectCompleted
    protected void created() {
        // Must exist before any start method calls busy().
        semaphore = new Semaphore(0, true);

        midrollShown = new Subject<>();
        prerollInProgress = new ReplaySubject<>(1);

        advertisingSettings = settingsProvider.pull(AdvertisingSettings.class);
        pushEngineSettings = settingsProvider.pull(PushEngineSettings.class);

        // On a parse failure the blackout falls back to 0 and validity and preload fall back to
        // their defaults, each with a log entry.
        try {
            midrollBlackout = timeParser.parseTime(advertisingSettings.midrollAdSafeTime, false);
        } catch (IllegalArgumentException iae) {
            midrollBlackout = 0;
            divaLogger.deliverLog(LoggingLevel.STANDARD, "Midroll AD Safe Time: Error parsing time value: '" + advertisingSettings.midrollAdSafeTime +
                    "'. Using 0 secs as default." +
                    " Section: advertisement, Parameter: midrollAdSafeTime", "error", "advertisement");
       }

        try {
            midrollValidity = timeParser.parseTime(advertisingSettings.midrollValidity, false);
        } catch (IllegalArgumentException iae) {
            midrollValidity = MIDROLL_VALIDITY_DEFAULT;
            divaLogger.deliverLog(LoggingLevel.STANDARD, "Midroll validity: Error parsing time value: '"+ advertisingSettings.midrollValidity +
                    "'. Using 10 secs as default." +
                    " Section: advertisement, Parameter: midrollValidity", "error", "advertisement");
        }

        try {
            preloadMidrollTime = timeParser.parseTime(advertisingSettings.midrollPreloadTime, false);
        } catch (IllegalArgumentException iae) {
            preloadMidrollTime = MIDROLL_PRELOAD_DEFAULT;
            divaLogger.deliverLog(LoggingLevel.STANDARD, "Settings file: Value wrong '"+ advertisingSettings.midrollPreloadTime +
                    "'. Using 5 secs as default." +
                    " Configuration section: advertisement, parameter: midrollPreloadTime", "error", "advertisement");
        }

        // Assigned before pollMidrolls subscribes, because both checks iterate this collection.
        collectionMidrolls   = pushEngineProxy.getCollection("Midroll", MidRollEntry.class);

        pollMidrolls();

        // Fades over 1000 ms in 50 ms steps: forward hides the player and lowers the volume from 1
        // to 0, and reverse raises the volume and shows the player again in onEnd.
        fadeRunnable = new AnimateRunnable(1000, 50) {
            @Override
            public void onAnimate(float ratio) {
                divaPlayer.setVolume(!isReverse() ? 1f - ratio : ratio);
            }

            @Override
            public void onEnd() {
                if(isReverse()) divaPlayer.setVisible(true);
                divaPlayer.setVolume(isReverse() ? 1f : 0f);
            }
            @Override
            public void onStart() {
                if(!isReverse()) divaPlayer.setVisible(false);
                divaPlayer.setVolume(isReverse() ? 0f : 1f);
            }
        };
    }

    /**
     * Ends only the polling subscription; the subjects and the fade runnable are left as they are.
     */
    @Override
    public void dispose() {
        if( collectionSubscription != null) {
            collectionSubscription.dispose();
            collectionSubscription = null;
        }
    }

    @Override
    public void setDivaVisibleAndAudible(final boolean visible) {
        // Runs on the UI thread; the volume follows visibility, 1 when shown and 0 when hidden.
        UiThreadScheduler.instance.schedule(new Runnable() {
            @Override
            public void run() {
                divaPlayer.setVisible(visible);
                divaPlayer.setVolume(visible ? 1f : 0f);
            }
        });
    }

    @Override
    public void startMidroll()
    {
        // Captured first, so midrollShown emits true only when a start was requested, not for a
        // preload.
        final boolean starting = midrollStarted;
        // The early returns clear both flags so that polling can select an entry again.
        if (videoAdvertising == null) {
            midrollStarted = false;
            midrollPreloaded = false;
            return;
        }

        final List midrollAttribute = advertisingIdentifierProvider.getMidrolls(videoData, templateMidrollKey);

        if (midrollAttribute.size() == 0) {
            midrollStarted = false;
            midrollPreloaded = false;
            return;
        }

        final String advertisingLanguage = advertisingIdentifierProvider.getLang();
        final String advertisingName = advertisingIdentifierProvider.getName();
        final String contextID = advertisingIdentifierProvider.getID();


        // The UI runnable preloads when midrollNeedPreload is set and no start is in progress,
        // otherwise it starts the ad if midrollNeedStart is set; each need flag is cleared after
        // use.
        UiThreadScheduler.instance.schedule(new Runnable() {
            @Override
            public void run() {
                videoAdvertising.init(MIDROLL, AdvertisingManager.this, new IVideoAdvertising.OnVideoAdvertisingComplete() {
                    @Override
                    public void onAdvertisingComplete() {
                        // Resets the flags, records the time for the blackout, reports false and
                        // then releases the thread blocked in busy().
                        midrollStarted = false;
                        midrollPreloaded = false;
                        lastMinutes = timeStamp;
                        midrollShown.onNext(false);
                        free();
                    }
                }, new IVideoAdvertising.OnVastPreloaded() {
                    @Override
                    public void onVastPreloaded() {
                        // Clearing this lets preload checks resume once the VAST preload has
                        // finished.
                        midrollPreloaded = false;
                    }
                });

                if (midrollNeedPreload && !midrollStarted) {
                    videoAdvertising.preloadWithParameters(MIDROLL, contextID, advertisingName, advertisingLanguage, midrollAttribute);
                    midrollNeedPreload = false;
                }
                else if (midrollNeedStart) {
                    videoAdvertising.startWithParameters(MIDROLL, contextID, advertisingName, advertisingLanguage, midrollAttribute);
                    midrollNeedStart = false;
                }
            }
        });

        if (starting)
            midrollShown.onNext(true);

        // The calling thread waits here until a completion callback calls free().
        busy();

    }

    @Override
    public void startPostroll() {
        if (videoAdvertising == null){
            return;
        }
        if(postRollDone){
            return;
        }

        postRollDone = true;

        final List postrollAttributes = advertisingIdentifierProvider.getPostrolls(videoData);

        if (postrollAttributes.size() == 0) {
            return;
        }

        final String contextID = advertisingIdentifierProvider.getID();
        final String advertisingLanguage = advertisingIdentifierProvider.getLang();
        final String advertisingName = advertisingIdentifierProvider.getName();

        UiThreadScheduler.instance.schedule(new Runnable() {
            @Override
            public void run() {
                videoAdvertising.init(POSTROLL, AdvertisingManager.this, new IVideoAdvertising.OnVideoAdvertisingComplete() {
                    @Override
                    public void onAdvertisingComplete() {
                        free();
                    }
                });
                videoAdvertising.startWithParameters(POSTROLL, contextID, advertisingName, advertisingLanguage, postrollAttributes);

            }
        });

        // Blocks until the post-roll completion callback calls free().
        busy();

    }

    @Override
    public void startPreroll(final VideoData vd) {
        if (videoAdvertising == null){
            return;
        }
        videoData = vd;

        if(prerollDone){
            return;
        }
        prerollDone = true;

        final List prerollAttributes = advertisingIdentifierProvider.getPrerolls(vd);
        final String contextID = advertisingIdentifierProvider.getID();
        final String advertisingName = advertisingIdentifierProvider.getName();
        final String advertisingLanguage = advertisingIdentifierProvider.getLang();

        if (prerollAttributes.size() == 0) {
            return;
        }

        // When isBackButton is false, prerollInProgress reports true here and false in the
        // completion callback.
        if(!advertisingSettings.isBackButton) {
            prerollInProgress.onNext(true);
        }

        UiThreadScheduler.instance.schedule(new Runnable() {
            @Override
            public void run() {

                videoAdvertising.init(PREROLL, AdvertisingManager.this, new IVideoAdvertising.OnVideoAdvertisingComplete() {
                    @Override
                    public void onAdvertisingComplete() {
                        free();

                        if(!advertisingSettings.isBackButton) {
                            prerollInProgress.onNext(false);
                        }

                    }
                });
                videoAdvertising.startWithParameters(PREROLL, contextID, advertisingName, advertisingLanguage, prerollAttributes);
            }
        });

        // Blocks until the preroll completion callback calls free().
        busy();

    }

    /**
     * Reschedules itself on the UI thread every intervalMillis: onStart runs on the first tick and
     * onAnimate on every tick, until the ratio reaches 1. onEnd runs only when stopAnimate was
     * called after onStart and a pending tick runs afterwards.
     */
    private static abstract class AnimateRunnable implements Runnable, IDisposable {
        private long startMillis;
        private boolean running;
        private boolean first;
        private boolean reverse;
        private int durationMillis;
        private int intervalMillis;
        private boolean disposed;

        public AnimateRunnable(int durationInMillis, int intervalInMillis) {
            durationMillis = durationInMillis;
            intervalMillis = intervalInMillis;
        }

        protected boolean isReverse() {
            return reverse;
        }

        private float computeRatio() {
            // Elapsed time over duration, clamped to [0, 1]; with a duration of 1000, 250 ms
            // elapsed gives 0.25.
            float ratio = (System.currentTimeMillis() - startMillis) / (float) durationMillis;
            return ratio < 0 ? 0.0f : ratio >= 1.0 ? 1.0f : ratio;
        }

        /**
         * reverse is updated even while running, so the direction flips mid-animation without
         * resetting startMillis.
         */
        public final void startAnimate(boolean reverse) {
            if(disposed) return;
            this.reverse = reverse;
            if (running) return;
            startMillis = System.currentTimeMillis();
            first = true;
            running = true;
            UiThreadScheduler.instance.schedule(this, intervalMillis, TimeUnit.MILLISECONDS);
        }

        /**
         * Only clears the flag; the next scheduled tick calls onEnd if onStart has already run.
         */
        public final void stopAnimate() {
            running = false;
        }

        @Override
        public final void run() {
            if(disposed)  return;
            if (!running){
                if(!first) onEnd();
                return;
            }
            if (first) {
                first = false;
                onStart();
            }
            float ratio = computeRatio();
            onAnimate(ratio);
            // Reaching a ratio of 1 ends the animation without calling onEnd or rescheduling.
            if (ratio >= 1) { running = false; return; }
            UiThreadScheduler.instance.schedule(this, intervalMillis, TimeUnit.MILLISECONDS);
        }

        public abstract void onAnimate(float ratio);
        public abstract void onStart();
        public abstract void onEnd();
        @Override
        public void dispose() {
            // Idempotent; after dispose a pending tick returns at once, and startAnimate does
            // nothing.
            if(disposed) return;
            running = false;
            disposed = true;
        }
    }
}
