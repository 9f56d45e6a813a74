/*
 * Connects the local player to Google Cast receivers and reports the remote playback state back to
 * the app. After injection, create() starts a one-second poll of the remote player and registers
 * overlay and lifecycle listeners. connectChromeCast registers a media-router callback. When a
 * route is selected, it builds a GoogleApiClient, launches or joins the receiver app, sends a JSON
 * message on the custom namespace and loads the current video at the local position. Callers must
 * call setFormatAvailable and setVideoData before a route is selected, because the connection
 * callbacks read those fields. apiClient, sessionId and the mode flag are static, so every
 * instance shares them.
 */
package com.renrovo.chromecast;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.MediaRouteButton;
import android.support.v7.app.MediaRouteChooserDialogFragment;
import android.support.v7.app.MediaRouteControllerDialogFragment;
import android.support.v7.app.MediaRouteDialogFactory;
import android.support.v7.media.MediaRouteSelector;
import android.support.v7.media.MediaRouter;
import android.util.Log;

import com.renrovo.analytics.AnalyticsPayload;
import com.renrovo.analytics.IAnalyticsEventTracker;
import com.renrovo.analytics.core.AnalyticsCoreEvents;
import com.renrovo.commons.common.IProductLogger;
import com.renrovo.commons.common.LoggingLevel;
import com.renrovo.commons.interactive.UiThreadScheduler;
import com.renrovo.commons.interactive.VideoData;
import com.renrovo.commons.ioc.IInjector;
import com.renrovo.commons.reactive.IDisposable;
import com.renrovo.commons.reactive.IObservable;
import com.renrovo.commons.reactive.ISubject;
import com.renrovo.commons.reactive.Observables;
import com.renrovo.commons.reactive.Observer;
import com.renrovo.commons.reactive.ReplaySubject;
import com.renrovo.core.DivaBaseActivity;
import com.renrovo.core.interfaces.ILifeCycleManager;
import com.renrovo.core.interfaces.IOverlayManager;
import com.renrovo.core.interfaces.IProtectionProvider;
import com.renrovo.core.interfaces.IScreenManager;
import com.renrovo.entitlement.embedded.EmbeddedEntitlementSettings;
import com.renrovo.playback.bootstrap.ModuleDivaConfig;
import com.renrovo.playback.interfaces.IDivaPlayerControl;
import com.renrovo.settings.DivaCoreSettings;
import com.renrovo.settings.ISettingsProvider;
import com.renrovo.vocabulary.interfaces.IVocabulary;
import com.google.android.gms.cast.Cast;
import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.CastMediaControlIntent;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.RemoteMediaPlayer;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.joda.time.Instant;

/**
 * Implements IDisposable so that dispose() can undo the router, timer, overlay and lifecycle
 * registrations made by create() and connectChromeCast().
 */
public class ChromecastManager implements IChromecastManager, IDisposable {
    /**
     * Standard Cast media namespace on which remoteMediaPlayer receives status messages.
     * NAME_SPACE_DIVA carries the custom JSON command instead.
     */
    public static final String NAMESPACE = "urn:x-cast:com.google.cast.media";
    private static final String DIVA_CHROMECAST_ERROR = "diva_chromecast_error";
    private static String TAG = "CHROMECAST";

    @IInjector.Inject IProductLogger divalogger;

    @IInjector.Inject private ModuleDivaConfig divaConfig;

    @IInjector.Inject IOverlayManager manager;
    @IInjector.Inject IScreenManager screenManager;

    @IInjector.Inject private ILifeCycleManager mediator;

    @IInjector.Inject private Activity activity;
    @IInjector.Inject private IAnalyticsEventTracker analyticsEventTracker;
    @IInjector.Inject
    IDivaPlayerControl<Instant> divaPlayer;
    @IInjector.Inject private IProtectionProvider protectionProvider;

    @IInjector.Inject private ISettingsProvider settingProvider;
    private EmbeddedEntitlementSettings entSettings;
    private DivaCoreSettings coreSettings;

    @IInjector.Inject IVocabulary vocabolary;

    /**
     * Public and static, so it is shared by all instances. Set true in onRouteSelected; cleared on
     * unselection, on receiver disconnect with the overlay visible, and in dispose().
     */
    public static boolean chromecastModeActive = false;
    private String appID;
    private MediaRouteSelector mediaRouteSelector;
    private MediaRouter mediaRouter;
    private MediaRouter.Callback mediaRouterCallback;

    private MediaInfoData mediaInfoData;
    private Gson gson;

    private RemoteMediaPlayer remoteMediaPlayer;
    private CastDevice selectedDevice;

    /**
     * Static, so the client outlives an instance. connectApiClient reuses it only while it is
     * non-null; disconnectApiClient nulls it.
     */
    private static GoogleApiClient apiClient;
    private Context context;
    private String videosource;
    private String format;
    private VideoData videoData;
    /**
     * duration and position hold milliseconds narrowed to int from the remote player's long
     * values. position is later added to timeCodeIn to resume local playback.
     */
    private int duration;
    private int position;
    /**
     * Start offset in milliseconds passed to remoteMediaPlayer.load. It is computed in
     * onRouteSelected before the asynchronous connection reaches the load step.
     */
    private long current;
    /**
     * ReplaySubject(1) replays only the latest value, so a late subscriber immediately receives
     * the current position rather than the full history.
     */
    private ISubject<Integer> positionSubject = new ReplaySubject<>(1);
    private ISubject<Integer> durationSubject = new ReplaySubject<>(1);
    private IDisposable timerSubscription;
    private String displayMode;
    private IOverlayManager.IOverlayManagerListener listener;
    private ILifeCycleManager.ILifeCycleListener lifeCycleListener;
    private ISubject<Boolean> subjectDismiss = new ReplaySubject<>(1);
    private ISubject<Boolean> subjectPlayerChromecastState = new ReplaySubject<>(1);
    private MediaRouteButton mediaRouteButton;
    /**
     * Set once a launch or join request is issued, and tested by stopApplication. A stop request
     * is sent only after this flag has been raised.
     */
    private boolean applicationStarted;
    private ISubject<Boolean> devicesAvailableSubject;
    private static final String DASH = "DASH";
    private static final String HLS = "HLS";
    private static final String MP4 = "MP4";
    private static final String IIS = "IIS";
    /**
     * Substituted as the content id when protectContent returns an empty string.
     */
    private static String EMPTY_URL = "empty";

    /**
     * Static session id from the last application connection result. When it is non-null,
     * onConnected joins that session instead of launching a new one; stopApplication clears it.
     */
    private static String sessionId;
    /**
     * Pairs the custom namespace with a receive callback that ignores incoming messages.
     */
    private class DivaPlayerChromecastChannel implements Cast.MessageReceivedCallback {
        public String getNameSpace() {
            return NAME_SPACE_DIVA;
        }

        @Override
        public void onMessageReceived(CastDevice castDevice, String namespace, String message) { }
    }

    public final static String NAME_SPACE_DIVA = "urn:x-cast:com.renrovo.diva";


    /**
     * Runs once injection has completed, so every injected field is usable here. It pulls the
     * entitlement and core settings that later feed protectContent.
     */
    @IInjector.InjectCompleted
    protected void create() {
        mediaInfoData = new MediaInfoData();
        gson = new Gson();
        entSettings = settingProvider.pull(EmbeddedEntitlementSettings.class);
        coreSettings = settingProvider.pull(DivaCoreSettings.class);
        devicesAvailableSubject = new ReplaySubject<>(1);

        // Precedence is multicam, then modal, then single. With both flags true, displayMode
        // becomes "multicam".
        if (divaConfig.multicam) {
            displayMode = "multicam";
        }
        else if (divaConfig.modal) {
            displayMode = "modal";
        }
        else {
            displayMode = "single";
        }

        // Polls every 1000 ms on the UI thread and pushes only changed values. For example, if the
        // position stays at 12000 ms across ticks, positionSubject emits nothing new.
        timerSubscription = Observables.every(1000L, TimeUnit.MILLISECONDS, UiThreadScheduler.instance).subscribe(new Observer<Long>() {
            @Override
            public void onNext(Long aLong) {
                if (remoteMediaPlayer != null) {
                    MediaStatus mediaStatus = remoteMediaPlayer.getMediaStatus();
                    // Reads the stream values only when the player holds a media status with media
                    // info, so ticks before a load are skipped.
                    if (mediaStatus != null && mediaStatus.getMediaInfo() != null) {
                        if (duration != remoteMediaPlayer.getMediaInfo().getStreamDuration()) {
                            duration = (int) remoteMediaPlayer.getMediaInfo().getStreamDuration();
                            durationSubject.onNext(duration);
                        }
                        if (position != remoteMediaPlayer.getApproximateStreamPosition()) {
                            position = (int) remoteMediaPlayer.getApproximateStreamPosition();
                            positionSubject.onNext(position);
                        }
                    }
                }
            }
        });

        listener = new IOverlayManager.IOverlayManagerListener() {
            @Override
            public void onOverlayCreated(String name) {
            }

            @Override
            public void onOverlayShown(String name) {
                if (name.equals("chromecast.overlay")) {
                }
            }

            @Override
            public void onOverlayHidden(String name) {
                if (name.equals("chromecast.overlay")) {
                }
            }

            @Override
            public void onOverlayDestroyed(String name) {
            }
        };
        // The same listener instance is kept in a field so that dispose() can remove it.
        manager.addListener(listener);

        // Records analytics for Background, Buried and Foreground transitions, but only while cast
        // mode is active. Background also requires the activity not to be closed, and the cast
        // assumes the injected activity is a DivaBaseActivity.
        lifeCycleListener = new ILifeCycleManager.ILifeCycleListener() {
            @Override
            public void onStatuChanged(ILifeCycleManager.State oldState, ILifeCycleManager.State newState) {
                switch (newState) {
                    case Background:
                        if (isChromecastModeActive() && !((DivaBaseActivity) activity).closed) {
                            analyticsEventTracker.track(new AnalyticsPayload(new AnalyticsCoreEvents.AnalyticsChromecastBackground(false)));
                        }
                        break;
                    case Buried:
                        if (isChromecastModeActive()) {
                            analyticsEventTracker.track(new AnalyticsPayload(new AnalyticsCoreEvents.AnalyticsChromecastBackground(false)));
                        }
                        break;
                    case Foreground:
                        if (isChromecastModeActive()) {
                            analyticsEventTracker.track(new AnalyticsPayload(new AnalyticsCoreEvents.AnalyticsChromecastForeground(false)));

                        }
                        break;
                }
            }
        };
        mediator.addListener(lifeCycleListener);
    }

    @Override
    public void connectChromeCast(String appId, Context context){
        this.context = context;
        this.appID = appId;
        mediaRouter = MediaRouter.getInstance(context);

        try {
            // categoryForCast rejects an unusable appId with IllegalArgumentException. In that
            // case no callback is added, mediaRouteSelector stays null and devicesAvailableSubject
            // gets no value.
            mediaRouteSelector = new MediaRouteSelector.Builder()
                .addControlCategory(CastMediaControlIntent.categoryForCast(appId))
                .build();
            mediaRouterCallback = new MyMediaRouterCallback();
            mediaRouter.addCallback(mediaRouteSelector, mediaRouterCallback, MediaRouter.CALLBACK_FLAG_PERFORM_ACTIVE_SCAN);
            // Seeds availability right away, so subscribers get a value before the first route
            // event arrives.
            devicesAvailableSubject.onNext(areThereAvailableRoutes(mediaRouter));
        }
        catch (IllegalArgumentException ex) {
            //there was an invalid value not found in settings file or invalid appID
            String message = "Settings file: value invalid or not found: " + this.appID + ", disabling chromecast. Configuration section: chromeCast, parameter: appID";
            divalogger.deliverLog(LoggingLevel.STANDARD, message, "error", "chromecast");
        }
    }

    /**
     * Returns true if any route supports the Cast category and one of its control-filter
     * categories contains both that category string and the appID. The break leaves only the
     * innermost loop, but ret stays true. An empty route list yields false.
     */
    private boolean areThereAvailableRoutes(MediaRouter router) {
        List<MediaRouter.RouteInfo> routes = router.getRoutes();
        boolean ret = false;
        for (MediaRouter.RouteInfo info : routes) {
            if (info.supportsControlCategory(CastMediaControlIntent.categoryForCast(appID))) {
                List<IntentFilter> filters = info.getControlFilters();
                for (IntentFilter filter : filters) {
                    for (int i = 0; i < filter.countCategories(); ++i) {
                        if (filter.getCategory(i).contains(CastMediaControlIntent.categoryForCast(appID)) && filter.getCategory(i).contains(appID)) {
                            Log.e(TAG, "found device");
                            ret = true;
                            break;
                        }
                    }
                }
            }
        }
        return ret;
    }

    @Override
    public void dispose(){
        // Removes the route callback, stops the polling timer, the overlay listener and the
        // lifecycle listener, and resets the static mode flag.
        if (mediaRouter != null && mediaRouterCallback != null) {
            mediaRouter.removeCallback(mediaRouterCallback);
            mediaRouter = null;
        }

        if (timerSubscription != null) {
            timerSubscription.dispose();
            timerSubscription =null;
        }
        manager.removeListener(listener);
        mediator.removeListener(lifeCycleListener);

        chromecastModeActive = false;
    }

    @Override
    public VideoData getVideoData() {
        return videoData;
    }

    @Override
    public boolean isChromecastModeActive() {
        return chromecastModeActive;
    }

    @Override
    public void pauseContent() {
        remoteMediaPlayer.pause(apiClient);
    }

    @Override
    public void playContent() {
        remoteMediaPlayer.play(apiClient);
    }

    @Override
    public void seekContent(long position) {
        remoteMediaPlayer.seek(apiClient, position);
    }

    /**
     * When the receiver app disconnects, this removes the media callbacks and falls back to the
     * default route. If the cast overlay is showing, it also hides it, restores pinned screens,
     * clears the mode, signals dismissal and resumes locally. Example: position 30000 with
     * timeCodeIn at instant T resumes at T + 30000 ms.
     */
    private final Cast.Listener castClientListener = new Cast.Listener() {
        @Override
        public void onApplicationDisconnected(int errorCode) {
            try {
                Cast.CastApi.removeMessageReceivedCallbacks(apiClient, NAMESPACE);
            } catch (IOException e) {
            }
            if (mediaRouter != null) {
                mediaRouter.selectRoute(mediaRouter.getDefaultRoute());
            }
            if (screenManager.overlayVisible("chromecast.overlay")) {

				manager.begin().hide("chromecast.overlay").commit();
                screenManager.showAllpinned();

                chromecastModeActive = false;
                subjectDismiss.onNext(true);

				divaPlayer.divaOnForeground(position + videoData.timeCodeIn.toInstant().getMillis());
            }
            // Stops the receiver app first, then clears the device, which disconnects and nulls
            // the client.
            stopApplication();
            setSelectedDevice(null);
        }
        @Override
        public void onVolumeChanged() {
        }
        @Override
        public void onApplicationStatusChanged() {
            super.onApplicationStatusChanged();
        }
    };

    /**
     * Once the client connects, it joins the known session or launches the app without a forced
     * relaunch. applicationStarted is raised as soon as either request is issued, before its
     * result arrives.
     */
    private final GoogleApiClient.ConnectionCallbacks connectionCallback = new GoogleApiClient.ConnectionCallbacks() {
        @Override
        public void onConnected(Bundle connectionHint) {
            try {
                Log.e(TAG, "sessionID : " + sessionId);
                if (sessionId != null) {
                    Cast.CastApi.joinApplication(apiClient, appID, sessionId)
                        .setResultCallback(connectionResultCallback);
                }
                else{
                    Cast.CastApi.launchApplication(apiClient, appID, false).setResultCallback(connectionResultCallback);
                }
                applicationStarted = true;
            } catch (Exception e) {

            }
        }
        @Override
        public void onConnectionSuspended(int cause) {

        }
    };

    /**
     * A failed connection clears the device, which in turn disconnects and nulls apiClient.
     */
    private final GoogleApiClient.OnConnectionFailedListener connectionFailedListener = new GoogleApiClient.OnConnectionFailedListener() {
        @Override
        public void onConnectionFailed(ConnectionResult result) {
            setSelectedDevice(null);
        }
    };

    /**
     * Stores the session id from every result, including failed ones. On success it attaches
     * remoteMediaPlayer to the media namespace, sends the title, localized error text and command
     * on the custom namespace, requests status and only then loads the media.
     */
    private final ResultCallback<Cast.ApplicationConnectionResult> connectionResultCallback = new ResultCallback<Cast.ApplicationConnectionResult>() {
        @Override
        public void onResult(Cast.ApplicationConnectionResult result) {
            sessionId = result.getSessionId();
            Log.e(TAG, "sessionID : " + sessionId);
            Status status = result.getStatus();
            if (status.isSuccess()) {
                if (apiClient != null) {
                    try {
                        Cast.CastApi.setMessageReceivedCallbacks(apiClient, NAMESPACE, remoteMediaPlayer);
                    } catch (IOException e) {
                        Log.e(TAG, "failed to create channel");
                    }
                    // The title comes from videoData, so setVideoData must have been called before
                    // a route is selected.
                    mediaInfoData.MediaInfo.D3Title = videoData.title;
                    mediaInfoData.MediaInfo.D3Error = vocabolary.getWord(DIVA_CHROMECAST_ERROR);
                    mediaInfoData.MediaInfo.D3Command = "SetVideoData";
                    String json  = gson.toJson(mediaInfoData);
					sendMessage(json);
                    remoteMediaPlayer.requestStatus(apiClient).setResultCallback(new ResultCallback<RemoteMediaPlayer.MediaChannelResult>() {
                        @Override
                        public void onResult(RemoteMediaPlayer.MediaChannelResult mediaChannelResult) {
                            Status status = mediaChannelResult.getStatus();
                            if (status.isSuccess()) {
                                // MIME Type
                                String mime = "application/x-mpegurl";
                                if (format.equalsIgnoreCase(HLS)) {
                                    mime = "application/x-mpegurl";
                                } else if (format.equalsIgnoreCase(IIS)) {
                                    mime = "application/vnd.ms-sstr+xml";
                                } else if (format.equalsIgnoreCase(DASH)) {
                                    mime = "application/dash+xml";
                                }
                                else if (format.equalsIgnoreCase(MP4)) {
                                    mime = "video/mp4";
                                }


                                // Works on a clone so that replacing videosource does not alter
                                // the shared videoData. If cloning is unsupported, the original
                                // object is used and its videosource is overwritten.
                                VideoData tempVideoData;
                                try {
                                    tempVideoData = (VideoData)videoData.clone();
                                } catch (CloneNotSupportedException e) {
                                    tempVideoData = videoData;
                                }
                                tempVideoData.videosource = videosource;

                                // Metadata object
                                MediaMetadata mediaMetadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE);
                                mediaMetadata.putString(MediaMetadata.KEY_TITLE, videoData.title);
                                // The protected source replaces the plain one; the entitlement
                                // enabled flag and the path-resolver setting come from the
                                // settings pulled in create().
                                tempVideoData.videosource = protectionProvider.protectContent(entSettings.enabled, coreSettings.allowPathResolver, false, tempVideoData);

                                if (tempVideoData.videosource.equals("")) {
                                    tempVideoData.videosource = EMPTY_URL;
                                }
                                Log.e(TAG, "videoSource tokenised");
                                // Live assets are sent as STREAM_TYPE_LIVE and everything else as
                                // STREAM_TYPE_NONE. The title is taken from the original
                                // videoData.
                                final MediaInfo mediaInfo = new MediaInfo.Builder(tempVideoData.videosource)
                                    .setContentType(mime)
                                    .setStreamType(videoData.assetState == VideoData.LIVE ? MediaInfo.STREAM_TYPE_LIVE : MediaInfo.STREAM_TYPE_NONE)
                                    .setMetadata(mediaMetadata)
                                    .build();
                                try {
                                    // Loads with autoplay at the current offset; for example, a
                                    // current value of 65000 starts the receiver at 65 s.
                                    remoteMediaPlayer.load(apiClient, mediaInfo, true, current).setResultCallback(new ResultCallback<RemoteMediaPlayer.MediaChannelResult>() {
                                        @Override
                                        public void onResult(RemoteMediaPlayer.MediaChannelResult mediaChannelResult) {
                                            Status status = mediaChannelResult.getStatus();
                                            if (status.isSuccess()) {

                                            }
                                        }
                                    });
                                } catch (IllegalStateException e) {
                                    Log.e(TAG, "IllegalStateException on load: " + e);
                                } catch (Exception e) {
                                    Log.e(TAG, "Exception on load: " + e);
                                }
                            }
                        }
                    });
                }
            }
        }
    };

    /**
     * Creates a fresh RemoteMediaPlayer on every call. An existing client is reconnected if it is
     * not connected. Otherwise a new client is built for selectedDevice and connected, and
     * onConnected continues the flow. Coming from setSelectedDevice, the client has just been
     * nulled, so a new one is built.
     */
    private void connectApiClient() {
        remoteMediaPlayer = new RemoteMediaPlayer();
        if (apiClient != null) {
            if (!apiClient.isConnected()) {
                apiClient.reconnect();
                Log.e(TAG, "reConnect APIClient");
            }
        }
        else {
            Log.e(TAG, "Connect APIClient");
            Cast.CastOptions.Builder apiOptionsBuilder = Cast.CastOptions.builder(selectedDevice, castClientListener);
            apiClient = new GoogleApiClient.Builder(context)
                .addApi(Cast.API, apiOptionsBuilder.build())
                .addConnectionCallbacks(connectionCallback)
                .addOnConnectionFailedListener(connectionFailedListener)
                .build();
            apiClient.connect();
        }
    }

    /**
     * Nulls both the player and the client, so later sendMessage and stopApplication calls return
     * without acting.
     */
    private void disconnectApiClient() {
        if (apiClient != null) {
            Log.e(TAG, "Disconnect APIClient");
                remoteMediaPlayer = null;
                apiClient.disconnect();
                apiClient = null;
        }
    }

    /**
     * Sends on the custom namespace and does nothing when no client exists. A failed send is only
     * logged.
     */
    private void sendMessage(String msg) {
        if (apiClient != null) {
                try {
                    Cast.CastApi.sendMessage(apiClient, NAME_SPACE_DIVA, msg)
                        .setResultCallback(new ResultCallback<Status>() {
                            @Override
                            public void onResult(Status result) {
                                if (!result.isSuccess()) {
                                    Log.e(TAG, "Sending message failed");
                                }
                            }
                        });
                } catch (Exception e) {
                    Log.e(TAG, "Exception while sending message: " + e);
                }
        }
    }

    /**
     * A non-null device tears down any previous session and client, connects anew and maps remote
     * status to subjectPlayerChromecastState. PLAYING emits false and PAUSED emits true; other
     * states emit nothing. A null device only disconnects.
     */
    private void setSelectedDevice(CastDevice device) {
        selectedDevice = device;

        if (selectedDevice != null) {
            try {
                Log.e(TAG, "stop on setSelectedDevice: " + device);
                stopApplication();
                disconnectApiClient();
                connectApiClient();
                remoteMediaPlayer.setOnStatusUpdatedListener(new RemoteMediaPlayer.OnStatusUpdatedListener() {
                    @Override
                    public void onStatusUpdated() {
                        if (remoteMediaPlayer.getMediaStatus() != null) {
                            if(remoteMediaPlayer.getMediaStatus().getPlayerState() == MediaStatus.PLAYER_STATE_PLAYING) {
                                subjectPlayerChromecastState.onNext(false);
                            }
                            else if (remoteMediaPlayer.getMediaStatus().getPlayerState() == MediaStatus.PLAYER_STATE_PAUSED) {
                                subjectPlayerChromecastState.onNext(true);
                            }
                        }
                    }
                });
            } catch (IllegalStateException e) {
                disconnectApiClient();
            }
        }
        else {
            disconnectApiClient();
        }

    }

    /**
     * Acts only when a client exists and applicationStarted is set. It stops by session id when
     * one is known, otherwise it stops the current app. Clearing sessionId makes the next
     * connection launch instead of join; the client is then disconnected.
     */
    private void stopApplication() {
        if (apiClient == null) {
            return;
        }
        if (applicationStarted) {
            Log.e(TAG, "Stop application");
            Log.e(TAG, "sessionID : " + sessionId);
            if (sessionId != null) {
                try {
                    Cast.CastApi.stopApplication(apiClient, sessionId);
                } catch (IllegalStateException ex) {
                    Log.e(TAG, "GoogleApiClient is not connected yet.");
                }
                sessionId = null;
            }
            else {
                try {
                    Cast.CastApi.stopApplication(apiClient);
                } catch (IllegalStateException ex) {
                    Log.e(TAG, "GoogleApiClient is not connected yet.");
                }
            }

            disconnectApiClient();
            applicationStarted = false;
        }
    }

    @Override
    public IObservable<Boolean> getChromecastSubject() {
        return Observables.asObservable(devicesAvailableSubject);
    }

    @Override
    public IObservable<Integer> getChromecastDurationSubject() {
        return Observables.asObservable(durationSubject);
    }

    @Override
    public IObservable<Boolean> getChromecastDismissSubject() {
        return Observables.asObservable(subjectDismiss);
    }

    @Override
    public IObservable<Boolean> getChromecastPlayerStateSubject() { return Observables.asObservable(subjectPlayerChromecastState); }

    @Override
    public IObservable<Integer> getChromecastPositionSubject() {
        return Observables.asObservable(positionSubject);
    }

    @Override
    public IDivaPlayerControl<Instant> getDivaPlayer() {
        return divaPlayer;
    }

    @Override
    public boolean isLive() {
        return videoData.assetState == VideoData.LIVE;
    }

    @Override
    public void setFormatAvailable(String format, String videosource) {
        this.format = format;
        this.videosource = videosource;
    }

    @Override
    public void setVideoData(VideoData videoData) {
        this.videoData = videoData;
    }

    @Override
    public void setMediaRouteButton(MediaRouteButton mediaRouteButton) {
        this.mediaRouteButton = mediaRouteButton;
        mediaRouteButton.setDialogFactory(new CustomDialogFactory());
        if (mediaRouteSelector != null) {
            this.mediaRouteButton.setRouteSelector(mediaRouteSelector);
        }
    }

    /**
     * Tracks a click event with the current displayMode, then delegates to the default dialog
     * creation.
     */
    private class CustomDialogFactory extends MediaRouteDialogFactory {
        @NonNull
        @Override
        public MediaRouteControllerDialogFragment onCreateControllerDialogFragment() {
            analyticsEventTracker.track(new AnalyticsPayload(new AnalyticsCoreEvents.AnalyticsChromecastClick(displayMode, true)));
            return super.onCreateControllerDialogFragment();
        }

        @NonNull
        @Override
        public MediaRouteChooserDialogFragment onCreateChooserDialogFragment() {
            analyticsEventTracker.track(new AnalyticsPayload(new AnalyticsCoreEvents.AnalyticsChromecastClick(displayMode, true)));
            return super.onCreateChooserDialogFragment();
        }
    }

    /**
     * Recomputes device availability on route add and remove. On route change it pushes the value
     * only while cast mode is inactive.
     */
    private class MyMediaRouterCallback extends MediaRouter.Callback {
        MyMediaRouterCallback() {
        }

        @Override
        public void onRouteAdded(MediaRouter router, MediaRouter.RouteInfo route) {
            devicesAvailableSubject.onNext(areThereAvailableRoutes(router));
            Log.e(TAG, "onRouteAdded");
        }

        @Override
        public void onRouteRemoved(android.support.v7.media.MediaRouter router, android.support.v7.media.MediaRouter.RouteInfo route) {
            devicesAvailableSubject.onNext(areThereAvailableRoutes(router));
            Log.e(TAG, "onRouteRemoved");
        }

        @Override
        public void onRouteChanged(MediaRouter router, android.support.v7.media.MediaRouter.RouteInfo route) {
            Log.e(TAG, "onRouteChanged and route available: " + areThereAvailableRoutes(router));
            if (!isChromecastModeActive()) {
                devicesAvailableSubject.onNext(areThereAvailableRoutes(router));
            }
            super.onRouteChanged(router, route);
        }

        //this is called after connect button in chromecast
        @Override
        public void onRouteSelected(MediaRouter router, MediaRouter.RouteInfo route) {
            // Unpins the button, takes the CastDevice from the route extras and starts the
            // asynchronous connection before computing current. Example: position 100000, video
            // start 40000 and trimIn 5000 give current = 65000. It then enters cast mode, shows
            // the overlay, buries the local player and hides the other screens.
            Log.e(TAG, "onRouteSelected and route available: " + areThereAvailableRoutes(router));
            screenManager.unpinOverlay("chromecast.button");
            CastDevice device = CastDevice.getFromBundle(route.getExtras());
            setSelectedDevice(device);
            current = divaPlayer.getPlayerContext().getCurrentPosition().getMillis() - divaPlayer.getPlayerContext().getVideoStartPosition().getMillis() + videoData.trimIn.toStandardDuration().getMillis();
            chromecastModeActive = true;
            subjectDismiss.onNext(false);

			manager.begin().show("chromecast.overlay").commit();

            divaPlayer.divaOnBuried();
            screenManager.hideAll();

            analyticsEventTracker.track(new AnalyticsPayload(new AnalyticsCoreEvents.AnalyticsChromecastOpen(false)));
        }

        //this is called after quit chromecast from chromecast interface
        @Override
        public void onRouteUnselected(MediaRouter router, MediaRouter.RouteInfo route) {
            // With the overlay visible, this restores local playback at position plus timeCodeIn
            // and pins the button again. Otherwise it raises applicationStarted so that
            // stopApplication still sends a stop request. Either way, the app is stopped and the
            // device cleared.
            Log.e(TAG, "onRouteUnselected");
            if (screenManager.overlayVisible("chromecast.overlay")) {

				manager.begin().hide("chromecast.overlay").commit();
                screenManager.pinOverlay("chromecast.button");

                chromecastModeActive = false;
                subjectDismiss.onNext(true);

				divaPlayer.divaOnForeground(position + videoData.timeCodeIn.toInstant().getMillis());


                analyticsEventTracker.track(new AnalyticsPayload(new AnalyticsCoreEvents.AnalyticsChromecastClose(false)));
                screenManager.showAllpinned();
            }
            else {
                applicationStarted = true;
            }

            stopApplication();
            setSelectedDevice(null);

        }
    }

}
