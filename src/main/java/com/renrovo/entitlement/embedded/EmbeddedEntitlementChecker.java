/*
 * Runs an entitlement session for one video at a time. open asks the request manager for access.
 * videoSourceForEntitlement obtains a protected source URL and, when asked, starts a periodic
 * heartbeat that repeats the check. close releases the session on a pool thread. The opened and
 * failed flags and the heartbeat subscription are guarded by sync. A failed result latches failed
 * and blocks any later open until reset. A lifecycle listener suspends heartbeats while the app is
 * not in the foreground. Every empty call path in the settings disables the request it names.
 */
package com.renrovo.entitlement.embedded;

import android.os.Looper;
import android.util.Log;

import com.renrovo.commons.common.IProductLogger;
import com.renrovo.commons.common.ITimeParser;
import com.renrovo.commons.common.LoggingLevel;
import com.renrovo.commons.interactive.VideoData;
import com.renrovo.commons.ioc.IInjector;
import com.renrovo.commons.reactive.IDisposable;
import com.renrovo.commons.reactive.Observables;
import com.renrovo.commons.reactive.Observer;
import com.renrovo.commons.reactive.ThreadPoolScheduler;
import com.renrovo.core.interfaces.ILifeCycleManager;
import com.renrovo.core.interfaces.IScreenManager;
import com.renrovo.entitlement.interfaces.IEntitlementChecker;
import com.renrovo.failure.interfaces.IFailureCollector;
import com.renrovo.path.IPathComposer;
import com.renrovo.playback.interfaces.IVideoSourceProtectorEntitlement;
import com.renrovo.settings.ISettingsProvider;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public class EmbeddedEntitlementChecker implements IEntitlementChecker, IVideoSourceProtectorEntitlement, IDisposable {

    private final static String LOG_LABEL = "ENTITLEMENT";
    public static String ARGUMENT_USER_TOKEN = "DIVA.ENTITLEMENT.USER.TOKEN";
    /**
     * Floor in milliseconds for intervals from server results; startHeartbeat applies the same
     * 5000 floor.
     */
    private final static int MIN_DEFAULT_HEARTBEAT = 5000;
    /**
     * Fallback when heartbeatInterval cannot be parsed; the log shows 300000 / 60000 = 5 minutes.
     */
    private final static int MAX_DEFAULT_HEARTBEAT = 300000; //5 minutes

    @IInjector.Inject
    private ILifeCycleManager mediator;
    @IInjector.Inject
    private IEmbeddedEntitlementRequestManager requestManager;
    @IInjector.Inject
    private IPathComposer pathComposer;
    @IInjector.Inject
    private ISettingsProvider settings;
    @IInjector.Inject
    private IProductLogger divaLogger;
    @IInjector.Inject
    private IFailureCollector failureCollector;
    @IInjector.Inject
    private ITimeParser timeParser;
    @IInjector.Inject
    private IScreenManager screenManager;

    private EmbeddedEntitlementSettings embeddedEntitlementSettings;

    /**
     * Written by the lifecycle listener; heartbeat skips its request while this is false.
     */
    private boolean divaIsActive = true;

    /**
     * VideoData.Empty after reset; close compares this by reference to detect that another video
     * replaced the session.
     */
    private VideoData videoData;

    private boolean heartbeatStarted;
    private boolean opened;
    /**
     * Set on each videoSourceForEntitlement call; handleResult starts a heartbeat after success
     * only while it is true.
     */
    private boolean useHeartbeat;
    /**
     * Latched by a failed result; cleared only by reset.
     */
    private boolean failed;

    /**
     * Heartbeat period in milliseconds, parsed from settings and replaced by non-zero
     * modifyHeartbeatMillis from results.
     */
    private int heartbeatMillis;
    private IDisposable heartbeatSubscription;

    /**
     * Guards opened, failed, heartbeatStarted and heartbeatSubscription.
     */
    private Object sync;

    /**
     * Runs protectVideoSource off the main thread when it is called from the UI thread.
     */
    private ExecutorService executor;
    private long uiThreadId;

    /**
     * Runs after injection, so settings, mediator, timeParser and divaLogger are already set;
     * settings must be pulled before the interval is parsed below.
     */
    @IInjector.InjectCompleted
    protected void created() {
        this.sync = new Object();
        this.videoData = VideoData.Empty;
        this.executor = Executors.newCachedThreadPool();
        this.uiThreadId = Looper.getMainLooper().getThread().getId();
        this.embeddedEntitlementSettings = this.settings.pull(EmbeddedEntitlementSettings.class);

        this.mediator.addListener(new ILifeCycleManager.ILifeCycleListener() {
            @Override
            public void onStatuChanged(ILifeCycleManager.State oldState, ILifeCycleManager.State newState) {
                // Background and Buried pause heartbeats, Foreground resumes them, and any other
                // state leaves the flag unchanged.
                switch (newState) {
                    case Background:
                        divaIsActive = false;
                        break;
                    case Foreground:
                        divaIsActive = true;
                        break;
                    case Buried:
                        divaIsActive = false;
                        break;
                }
            }
        });

        try {
            int beatMillis = this.timeParser.parseTime(this.embeddedEntitlementSettings.heartbeatInterval, false);
            this.heartbeatMillis = beatMillis;
        } catch(IllegalArgumentException e) {
            this.heartbeatMillis = MAX_DEFAULT_HEARTBEAT;
            this.divaLogger.deliverLog(LoggingLevel.DETAILED, "Settings file: Missing or wrong value defaulting the entitlement heartbeat call to " + (MAX_DEFAULT_HEARTBEAT / 60000) + " minutes, Parameter: heartbeatInterval", "warning", LOG_LABEL);
        }
    }

    @Override
    public void dispose() {
        this.stopHeartbeat();
    }

    @Override
    public boolean isOpenEnabled() {
        boolean isOpenProcess = !this.embeddedEntitlementSettings.processingUrlCallPath.equals("");
        boolean isOpenEntitlement = !this.embeddedEntitlementSettings.entitlementCallPath.equals("");

        // Returns false only when processingUrlCallPath is set and entitlementCallPath is empty;
        // with both empty, or with only entitlementCallPath set, the result is true.
        if((!isOpenEntitlement && !isOpenProcess) ||
                (isOpenEntitlement && !isOpenProcess) ||
                (isOpenEntitlement && isOpenProcess)) {
            return true;
        }
        else {
            return false;
        }
    }

    @Override
    public boolean open(VideoData videoData) {
        // The check and set happen together under the lock, so two concurrent opens cannot both
        // pass.
        synchronized (this.sync) {
            if(opened) {
                divaLogger.deliverLog(LoggingLevel.DEBUG, "[EntitlementChecker] Entitlement already opened, close it before open", "error", LOG_LABEL);
                return false;
            }

            if(failed) {
                divaLogger.deliverLog(LoggingLevel.DEBUG, "[EntitlementChecker] Entitlement failed, cannot open anymore", "error", LOG_LABEL);
                return false;
            }

            opened = true;
            this.videoData = videoData;
        }

        divaLogger.deliverLog(LoggingLevel.DEBUG, "[EntitlementChecker] Opening entitlement check for videoId: " + this.videoData.videoid, "info", LOG_LABEL);

        // The blocking request runs outside the lock on the caller's thread.
        EmbeddedEntitlementResult result = this.requestManager.open(this.videoData, this.embeddedEntitlementSettings.entitlementSessionCredentials);

        // On failure handleResult latches failed and reports it; on success it starts a heartbeat
        // only if an earlier videoSourceForEntitlement set useHeartbeat.
        this.handleResult(result);
        if(result.status == false) {
            return false;
        }

        return true;
    }

    @Override
    public void close() {
        // Captured before scheduling, so the pool thread can tell whether the session still
        // belongs to this video.
        final VideoData videoData = this.videoData;

        // Runs on a pool thread so the caller never waits for the close request.
        ThreadPoolScheduler.instance.schedule(new Runnable() {
            @Override
            public void run() {
                synchronized (sync) {
                    if(!opened) {
                        divaLogger.deliverLog(LoggingLevel.DEBUG, "[EntitlementChecker] Entitlement already closed", "warning", LOG_LABEL);
                        // The early returns send no close request; reset still clears the flags,
                        // stops the heartbeat and empties videoData.
                        reset();
                        return;
                    }

                    if(failed) {
                        divaLogger.deliverLog(LoggingLevel.DEBUG, "[EntitlementChecker] Entitlement failed", "warning", LOG_LABEL);
                        reset();
                        return;
                    }

                    // A session opened for another video since close was called stays open; the
                    // close request below still names the video captured above.
                    if(EmbeddedEntitlementChecker.this.videoData == videoData) {
                        opened = false;

                        stopHeartbeat();
                        reset();
                    }
                }

                divaLogger.deliverLog(LoggingLevel.DEBUG, "[EntitlementChecker] Closing entitlement with videoId: " + videoData.videoid, "info", LOG_LABEL);

                // Sent after the lock is released, and only when a close path is configured.
                if (!embeddedEntitlementSettings.closeVideoCallPath.equals("")) {
                    Log.e("360", "calling close videoId: " + videoData.videoid);
                    requestManager.close(videoData, embeddedEntitlementSettings.entitlementSessionCredentials);
                }
            }
        });
    }

    @Override
    public String videoSourceForEntitlement(final VideoData vd, boolean useHeartbeat) {
        // Stored before the work so handleResult in this call already sees it.
        this.useHeartbeat = useHeartbeat;

        // On the main thread the request runs on the executor while the main thread waits on
        // get(); any exception, including one thrown by protectVideoSource, yields "".
        if(Thread.currentThread().getId() == this.uiThreadId) {
            try {
                Future<String> f = this.executor.submit(new Callable<String>() {
                    @Override
                    public String call() throws Exception {
                        return protectVideoSource(vd);
                    }
                });
                return f.get();
            } catch (Exception e) {
                divaLogger.deliverLog(LoggingLevel.DEBUG,"[EntitlementChecker] Failed submitting video source protection, exception: " + e, "error", LOG_LABEL);
                return "";
            }
        }
        else {
            return this.protectVideoSource(vd);
        }
    }

    @Override
    public void reset() {
        // Clearing failed is the only way to allow open again after a failed result.
        synchronized (this.sync) {
            this.opened = false;
            this.failed = false;
        }
        this.stopHeartbeat();
        this.videoData = VideoData.Empty;
    }

    private boolean handleResult(EmbeddedEntitlementResult result) {
        // A failure clears opened, latches failed, stops any heartbeat and forwards result.failure
        // to the collector.
        if(!result.status) {
            synchronized (this.sync) {
                this.opened = false;
                this.failed = true;
            }

            divaLogger.deliverLog(LoggingLevel.DEBUG, "[EntitlementChecker] Entitlement check failed", "error", LOG_LABEL);

            this.stopHeartbeat();
            failureCollector.sendFailure(result.failure);
            return false;
        }

        // 0 means no change. Example: 2000 becomes max(2000, 5000) = 5000, while 60000 stays
        // 60000.
        if(result.modifyHeartbeatMillis != 0)
            this.heartbeatMillis = Math.max(result.modifyHeartbeatMillis, MIN_DEFAULT_HEARTBEAT);

        // Stopped before a possible restart, so at most one subscription exists at a time.
        this.stopHeartbeat();

        if(this.useHeartbeat) {
            // Marks the session opened even when it was reached through protectVideoSource without
            // open, so heartbeat's opened check passes.
            this.opened = true;
            this.startHeartbeat();
        }

        return true;
    }

    /**
     * Runs on ThreadPoolScheduler at each interval tick; a skipped tick leaves the subscription
     * running, so beats resume once the app returns to the foreground or the overlay closes.
     */
    private void heartbeat() {
        synchronized (this.sync) {
            if (!this.opened || this.failed || !this.divaIsActive || screenManager.overlayVisible("chromecast.overlay")) return;
        }

        divaLogger.deliverLog(LoggingLevel.DEBUG, "[EntitlementChecker] Heartbeat entitlement check for videoId: " + this.videoData.videoid, "info", LOG_LABEL);

        EmbeddedEntitlementResult result = this.requestManager.heartbeat(this.videoData, this.embeddedEntitlementSettings.entitlementSessionCredentials);
        // A success with useHeartbeat replaces the subscription, so the next beat comes a full,
        // possibly changed, interval later; a failure ends the beats.
        this.handleResult(result);
    }

    private String protectVideoSource(VideoData videoData) {
        divaLogger.deliverLog(LoggingLevel.DEBUG, "[EntitlementChecker] Protecting video source for videoId: " + videoData.videoid, "info", LOG_LABEL);

        String videosource = "";
        EmbeddedEntitlementResult result;

        // With no processing path the source is returned unchanged as a success with no interval
        // change.
        if(this.embeddedEntitlementSettings.processingUrlCallPath.equals(""))
            result = EmbeddedEntitlementResult.Success(videoData.videosource, 0);
        else
            result = this.requestManager.token(videoData, this.embeddedEntitlementSettings.entitlementSessionCredentials);

        // Stored so later heartbeats and close refer to this video.
        this.videoData = videoData;
        this.handleResult(result);

        // Returned whatever the result's status, since the method does not check it.
        videosource = result.protectedVideoSource;
        return videosource;
    }

    private void startHeartbeat() {
        if (this.heartbeatMillis < 5 * 1000) this.heartbeatMillis = 5 * 1000;
        synchronized (this.sync) {
            this.heartbeatStarted = true;

            // With an empty heartbeat path no subscription is made, though heartbeatStarted is
            // still set.
            if(!this.embeddedEntitlementSettings.heartBeatCallPath.equals("")) {
                final int hbMillis = this.heartbeatMillis;
                // First tick after hbMillis, then every hbMillis; e.g. 300000 gives a beat every
                // five minutes.
                this.heartbeatSubscription = Observables.interval(hbMillis, hbMillis, TimeUnit.MILLISECONDS, ThreadPoolScheduler.instance)
                        .subscribe(new Observer<Long>() {
                            @Override
                            public void onNext(Long aLong) {
                                EmbeddedEntitlementChecker.this.heartbeat();
                            }
                        });
            }
        }
    }

    /**
     * Does nothing beyond clearing the flag when no subscription exists.
     */
    private void stopHeartbeat() {
        synchronized (this.sync) {
            this.heartbeatStarted = false;
            if (this.heartbeatSubscription != null) {
                this.heartbeatSubscription.dispose();
                this.heartbeatSubscription = null;
            }
        }
    }
}
