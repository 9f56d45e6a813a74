/*
 * Puts a Google VR video view behind the IMediaPlayer interface so the host player can drive
 * 360-degree playback. The video-data stream is combined with a subject that setDataSource feeds,
 * and each new video id rebuilds the view options, hides and pauses the view, loads the stored URI
 * and reports prepared. A nested listener turns the view's callbacks into calls on the externally
 * registered listeners and into PlayerInfo values on a replaying status subject. A "vr enabled"
 * flag in shared preferences is written on display-mode changes and read by the lifecycle, load
 * and error paths. When an HLS load fails with no message, the manifest is fetched, one variant is
 * picked, and that variant is loaded once.
 */
package com.renrovo.plugin360.vrlib.playback;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.renrovo.analytics.AnalyticsPayload;
import com.renrovo.analytics.IAnalyticsEventTracker;
import com.renrovo.analytics.ICollectorEventsVideo;
import com.renrovo.analytics.core.AnalyticsCoreEvents;
import com.renrovo.commons.interactive.UiThreadScheduler;
import com.renrovo.commons.interactive.VideoData;
import com.renrovo.commons.reactive.IDisposable;
import com.renrovo.commons.reactive.IObservable;
import com.renrovo.commons.reactive.ISubject;
import com.renrovo.commons.reactive.Observables;
import com.renrovo.commons.reactive.Observer;
import com.renrovo.commons.reactive.ReplaySubject;
import com.renrovo.commons.reactive.Subject;
import com.renrovo.commons.reactive.ThreadPoolScheduler;
import com.renrovo.commons.reactive.Tuple;
import com.renrovo.commons.regex.Matcher;
import com.renrovo.commons.regex.Pattern;
import com.renrovo.core.interfaces.ILifeCycleManager;
import com.renrovo.core.interfaces.IScreenManager;
import com.renrovo.panel.TrackPanel;
import com.renrovo.playback.CapabilityVideoPlugin;
import com.renrovo.playback.MediaTrackingParameters;
import com.renrovo.playback.PlayerInfo;
import com.renrovo.playback.TrackInfo;
import com.renrovo.playback.interfaces.IMediaPlayer;
import com.renrovo.playback.interfaces.IMediaPlayerLifecycleWatcher;
import com.google.vr.sdk.widgets.video.VrVideoEventListener;
import com.google.vr.sdk.widgets.video.VrVideoView;

import java.io.BufferedReader;
import java.io.FileDescriptor;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class Player360 implements IMediaPlayer {

    private Module360Config module360Config;
    private Context context;
    private View view;
    private int idSurfaceView;
    private Activity activity;
    private List<IMediaPlayerLifecycleWatcher> watchers;
    private ILifeCycleManager lifeCycleManager;
    private ILifeCycleManager.ILifeCycleListener lifeListener;
    private VrVideoView vrVideoView;
    private VideoEventListener listener;
    private VrVideoView.Options options;
    private Uri uri;
    private ISubject<PlayerInfo> statusSubject;
    private IMediaPlayer.OnBufferingUpdateListener extBufferingUpdateListener;
    private IMediaPlayer.OnCompletionListener extCompletionListener;
    private IMediaPlayer.OnErrorListener extErrorListener;
    private OnInfoListener extInfoListener;
    private IMediaPlayer.OnPreparedListener extPreparedListener;
    private OnSeekCompleteListener extSeekCompleteListener;
    private IScreenManager screenManager;
    private boolean multicam;
    private ICollectorEventsVideo collectorEventsVideo;
    private ISubject<Boolean> subjectSelectionNextVideo;
    private SharedPreferences settingsPreferences;
    private IAnalyticsEventTracker tracker;
    /**
     * errorNotified blocks further load-success and load-error handling for the current video.
     * manifestParsed marks the single manifest retry as used. background mirrors the lifecycle
     * state. The first two are cleared whenever a new video id arrives.
     */
    private boolean errorNotified, manifestParsed, background, needResumeRendering;
    private IDisposable videoDataSubscription;
    /**
     * Set once first-load handling has run, either in onLoadSuccess or in the foreground resume
     * path. It decides whether enableVr switches at once and how a resume from background behaves.
     */
    private boolean isVideoLoaded;
    /**
     * Format string passed to setDataSource. onLoadError compares it to "MP4" to skip the manifest
     * retry.
     */
    private String formatVideo;
    /**
     * Last VideoData handled. It starts as VideoData.Empty, so the first emission whose id differs
     * from Empty's triggers a load.
     */
    private VideoData vd;

    /**
     * Copied from each new VideoData. refreshOptions360 reads it to choose the input type.
     */
    private String mode360 = "";
    private static final String VR = "vr";
    private static final String MONOSCOPIC = "MONOSCOPIC360";
    private static final String STEREOSCOPIC = "STEREOSCOPIC360";
    private static final String UPDOWN = "UPDOWN360";
    private static final String VIDEO_360 = "360";
    /**
     * Set only by a user-initiated pause and cleared by the start methods. isPlaying returns its
     * negation.
     */
    private boolean paused;
    private boolean loadSuccessCalled;

    /**
     * Once set, onLoadSuccess repeats its first-load handling on later loads even when
     * isVideoLoaded is already true.
     */
    private boolean videoDataErrorNotified;
    /**
     * A VR request made before the video loaded. onLoadSuccess applies it and then clears it.
     */
    private boolean VRCommandCalled;
    private IDisposable videoDataErrorSubscription;

    private boolean isToRelease = false;

    // Set on release while in VR mode, so the next video switches back to stereo mode
    private static boolean temporaryVRMode;

    private String TAG = "IjkVideoView";

    /**
     * Guards listener fields, the status subject and view queries between the UI thread, scheduled
     * runnables and view callbacks.
     */
    private Object propertiesLock = new Object();
    /**
     * Replays its last value, so a setDataSource made before or after the subscription still
     * unblocks combineLatest.
     */
    private ISubject<Boolean> urlResolved;

    /**
     * Wires three things: the video-data pipeline that loads videos, a lifecycle listener that
     * pauses and resumes around background transitions, and a video-data-error stream that leaves
     * VR mode. The event listener is attached to the view before any load happens.
     */
    public Player360(Context context, final Activity activity, int idSurfaceView, ILifeCycleManager lifeCycleManager, IObservable<VideoData> videoData, IScreenManager screenManager, final VrVideoView vrVideoView, boolean multicam, IAnalyticsEventTracker tracker, ICollectorEventsVideo collectorEventsVideo, IObservable<Boolean> videoDataError) {
        Log.e("360CRASH", "create 360 player");
        this.activity = activity;
        urlResolved = new ReplaySubject<>(1);
        this.idSurfaceView = idSurfaceView;
        // A one-element replay, so whoever subscribes to getStatusSubject gets the latest
        // PlayerInfo at once.
        statusSubject = new ReplaySubject<>(1);
        watchers = new ArrayList<>();
        this.lifeCycleManager = lifeCycleManager;

        this.vrVideoView = vrVideoView;

        options = new VrVideoView.Options();
        listener = new VideoEventListener();
        this.screenManager = screenManager;
        this.multicam = multicam;
        this.collectorEventsVideo = collectorEventsVideo;
        this.context = context;

        subjectSelectionNextVideo = new Subject<>();

        // Mode 0 is a private preferences file. The boolean key "diva.settings.vr.enabled" read
        // throughout this class lives there.
        settingsPreferences = this.context.getSharedPreferences("com.renrovo.diva.core", 0);

        this.tracker = tracker;

        paused = false;

        VideoData videoDataEmpty = VideoData.Empty;
        vd = videoDataEmpty;
        // distinctUntilChanged drops repeated identical VideoData. combineLatest emits only after
        // both videoData and urlResolved have emitted, so no load starts before setDataSource.
        // observeOn moves the handling onto the UI thread.
        videoDataSubscription = Observables.from(videoData)
                .distinctUntilChanged()
                .combineLatest(urlResolved)
                .observeOn(UiThreadScheduler.instance)
                .subscribe(new Observer<Tuple.Pair<VideoData, Boolean>>() {
                    @Override
                    public void onNext(Tuple.Pair<VideoData, Boolean> pair) {

                        // Only a change of video id reloads. A later setDataSource for the same id
                        // re-emits through combineLatest but is ignored here.
                        if (!vd.videoid.equals(pair.getFirstValue().videoid)) {
                            // Fresh options, so the input type and format of the previous video do
                            // not carry over.
                            options = new VrVideoView.Options();

                            vd = pair.getFirstValue();
                            mode360 = pair.getFirstValue().mode360;
                            Log.e("BUG", "refresh options in VideoData observables");
                            refreshOptions360(pair.getFirstValue());

                            try {

                                // temporaryVRMode is set by release while in VR. The view is
                                // dropped to EMBEDDED and, 800 ms later, returned to
                                // FULLSCREEN_STEREO, and the flag is cleared there.
                                if (temporaryVRMode) {
                                    vrVideoView.setDisplayMode(VrVideoView.DisplayMode.EMBEDDED);
                                    Log.e("360VR", "switch workaround");
                                    UiThreadScheduler.instance.schedule(new Runnable() {
                                        @Override
                                        public void run() {
                                            vrVideoView.setDisplayMode(VrVideoView.DisplayMode.FULLSCREEN_STEREO);
                                            temporaryVRMode = false;
                                        }
                                    }, 800, TimeUnit.MILLISECONDS);
                                }


                                // Per-video state is reset so the error, retry and first-load
                                // logic starts over for this video.
                                errorNotified = false;
                                manifestParsed = false;
                                isVideoLoaded = false;
                                needResumeRendering = true;
                                // The view stays hidden until onLoadSuccess, or the foreground
                                // resume path, makes it visible after a 500 ms delay.
                                vrVideoView.setVisibility(View.GONE);
                                vrVideoView.pauseVideo();
                                vrVideoView.pauseRendering();

                                // The URI loaded is the one stored by setDataSource, not
                                // videosource. An empty videosource skips the load, but
                                // callPrepared below still runs.
                                if (!pair.getFirstValue().videosource.equals(""))
                                {
                                    Log.e("BUG", "load with url: " + uri);
                                    vrVideoView.loadVideo(uri, options);

                                }

                                // Prepared is reported as soon as loadVideo returns, before the
                                // view's onLoadSuccess callback.
                                callPrepared();
                                vrVideoView.resumeRendering();


                            } catch (Exception e) {
                                // loadVideo declares IOException. That exception, or any other
                                // thrown in this block, is reported through notifyErrorPlayer.
                                Log.d("Player360", e.toString());
                                notifyErrorPlayer();
                            }
                        }
                    }

                });

        lifeListener = new ILifeCycleManager.ILifeCycleListener() {
            @Override
            public void onStatuChanged(ILifeCycleManager.State previous, ILifeCycleManager.State current) {
                // Background pauses video and rendering. Foreground has two cases, split by
                // whether the first load finished before the app went to the background.
                switch (current) {
                    case Background:
                        Log.e("BUG", "setBackground true");
                        background = true;
                        vrVideoView.pauseVideo();
                        vrVideoView.pauseRendering();
                        break;
                    case Foreground:
                        Log.e("BUG", "resume");
                        // onLoadSuccess returns early while in background, so the first-load work
                        // is finished here. Outside VR it resumes rendering, plays unless the user
                        // paused, notifies play, shows the view after 500 ms and marks the video
                        // loaded. In VR it drops to EMBEDDED instead.
                        if (background && !isVideoLoaded) {
                            background = false;

                            if (!settingsPreferences.getBoolean("diva.settings.vr.enabled", false)) {
                                vrVideoView.resumeRendering();


                                if (!paused) {
                                    vrVideoView.playVideo();
                                    callVideoReady();
                                }

                                callVideoPlay();

                                UiThreadScheduler.instance.schedule(new Runnable() {
                                    @Override
                                    public void run() {
                                        vrVideoView.setVisibility(View.VISIBLE);
                                    }
                                }, 500, TimeUnit.MILLISECONDS);

                                isVideoLoaded = true;
                            } else {
                                temporaryVRMode = false;
                                vrVideoView.setDisplayMode(VrVideoView.DisplayMode.EMBEDDED);
                            }

                            Log.e("BUG", "resume from background when video isn't loaded");

                        } else if (background && isVideoLoaded) {
                            // background must be cleared before start(), because start returns
                            // immediately while background is true.
                            background = false;
                            vrVideoView.resumeRendering();


                            if (!paused) {
                                Log.e("BUG", "resume from background and start");
                                Player360.this.start();

                                callVideoPlay();
                            }

                        }
                        break;
                    // onDestroy shuts the view down, forces the VR flag to false and disposes both
                    // subscriptions.
                    case Destroyed:
                        onDestroy();
                        isToRelease = true;

                        break;
                }
            }
        };
        // Removed again in release. onDestroy does not remove it.
        this.lifeCycleManager.addListener(lifeListener);


        this.vrVideoView.setEventListener(listener);

        // The Boolean emitted is not examined. Every emission, 1000 ms later, leaves VR mode if it
        // is on and sets videoDataErrorNotified.
        videoDataErrorSubscription = Observables.from(videoDataError).subscribe(new Observer<Boolean>() {
            @Override
            public void onNext(Boolean errorVideoData) {

                UiThreadScheduler.instance.schedule(new Runnable() {
                    @Override
                    public void run() {

                        if (settingsPreferences.getBoolean("diva.settings.vr.enabled", false)) {
                            videoDataErrorNotified = true;
                            temporaryVRMode = false;
                            vrVideoView.setDisplayMode(VrVideoView.DisplayMode.EMBEDDED);
                        }
                    }
                }, 1000, TimeUnit.MILLISECONDS);
            }
        });
    }

    /**
     * The flag is written with commit, which is synchronous, so the stored VR flag is already
     * false when this returns. Disposing the subscriptions stops further loads into the view that
     * was just shut down.
     */
    public void onDestroy() {
        vrVideoView.pauseRendering();
        vrVideoView.shutdown();

        settingsPreferences.edit().putBoolean("diva.settings.vr.enabled", false).commit();
        if (videoDataSubscription != null) {
            videoDataSubscription.dispose();
            videoDataSubscription = null;
        }
        if (videoDataErrorSubscription != null) {
            videoDataErrorSubscription.dispose();
            videoDataErrorSubscription = null;
        }
    }

    /**
     * Bitrate, audio track, size, track and caption queries have no counterpart in the VR view.
     * They return fixed 0, false or null values, and getTrackInfos returns null rather than an
     * empty list.
     */
    @Override
    public int getBitrate() {
        return 0;
    }

    @Override
    public int getCurrentAudioTrackId() {
        return 0;
    }

    @Override
    public boolean getLimited() {
        return false;
    }

    @Override
    public List<TrackInfo> getTrackInfos() {
        return null;
    }

    @Override
    public int getVideoHeight() {
        return 0;
    }

    @Override
    public int getVideoWidth() {
        return 0;
    }

    @Override
    public boolean isCCAvailable() {
        return false;
    }

    /**
     * Reflects only the user-pause flag, not the view's state. It is true before playback starts
     * and after a pause that was not a user action.
     */
    @Override
    public boolean isPlaying() {
        return !paused;
    }

    public void onPause() {

    }

    /**
     * The preparation, reset and configuration calls below do nothing. Loading happens only
     * through setDataSource and the video-data subscription.
     */
    @Override
    public void prepare() throws IOException {

    }

    @Override
    public void prepareAsync() {

    }

    @Override
    public void reset() {

    }

    @Override
    public void selectCC(TrackPanel trackPanel) {

    }

    @Override
    public void setApplicativeLiveBackOff(int liveBackOff) {

    }

    @Override
    public void setCurrentAudioName(String audioName) {

    }

    @Override
    public void setDataSource(FileDescriptor fd) throws IOException {

    }

    @Override
    public void setDataSource(String path) throws IOException {

    }

    @Override
    public void setLimited(boolean limited) {

    }

    @Override
    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {

    }

    @Override
    public void setScreenOnWhilePlaying(boolean screenOn) {

    }

    @Override
    public void setVisible(boolean visibile) {

    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {

    }

    @Override
    public void setWakeMode(Context context, int mode) {

    }


    @Override
    public void addLifecycleWatcher(IMediaPlayerLifecycleWatcher watcher) {
        watchers.add(watcher);
    }

    /**
     * Returns true for every capability value.
     */
    @Override
    public boolean askCapabilityPlugin(CapabilityVideoPlugin capability) {
        switch (capability) {
            default:
                return true;
        }
    }

    /**
     * Before the first load completes, the request is stored in VRCommandCalled for onLoadSuccess
     * to apply. Otherwise the switch runs on the UI thread, tags the analytics display mode and
     * clears paused.
     */
    @Override
    public void enableVr() {
        if (!isVideoLoaded) {
            VRCommandCalled = true;
        } else {
            UiThreadScheduler.instance.schedule(new Runnable() {
                @Override
                public void run() {
                    collectorEventsVideo.updateEventVideoArguments("video_display_mode", VR);
                    vrVideoView.setDisplayMode(VrVideoView.DisplayMode.FULLSCREEN_STEREO);
                    Log.e("BUG", "paused set to false on VR");
                    paused = false;
                }
            });
        }
    }

    @Override
    public long getCurrentPosition() {
        synchronized (propertiesLock) {
            return vrVideoView.getCurrentPosition();
        }
    }

    /**
     * Non-positive durations are clamped to 0. startTail relies on this and seeks to 0 when the
     * duration is unknown.
     */
    @Override
    public long getDuration() {
        synchronized (propertiesLock) {
            if (vrVideoView.getDuration() > 0) return vrVideoView.getDuration();
            else return 0;
        }
    }

    @Override
    public Object getPlaybackComponent() {
        return vrVideoView;
    }

    @Override
    public IObservable<PlayerInfo> getStatusSubject() {
        synchronized (propertiesLock) {
            return statusSubject;
        }
    }

    @Override
    public String getVideoVersionPlugin() {
        return null;
    }

    /**
     * Only a user action sets paused, so a programmatic pause still lets a foreground resume
     * restart playback. D3_PAUSE is emitted in both cases.
     */
    @Override
    public void pause(final boolean userAction) {
        vrVideoView.pauseVideo();
        if (userAction) {
            Log.e("BUG", "paused set to true on Pause");
            paused = true;
        }
        setPlayerInfo(new PlayerInfo(MediaTrackingParameters.D3_PAUSE, ""));

    }

    /**
     * Pauses, stops rendering, rewinds to 0, detaches the lifecycle listener and disposes both
     * subscriptions. If VR is on, it sets the static temporaryVRMode so the next instance's first
     * video runs the embedded-to-stereo toggle. The view is shut down only when clearSurface is
     * true, and the stored VR flag is left as it is.
     */
    @Override
    public void release(boolean clearSurface) {
        synchronized (propertiesLock) {
            vrVideoView.pauseVideo();
            vrVideoView.pauseRendering();
            vrVideoView.seekTo(0L);

            Log.e("360CRASH", "release");

            lifeCycleManager.removeListener(lifeListener);


            if (videoDataSubscription != null) {
                Log.e("BUG", "dispose videoData");
                videoDataSubscription.dispose();
                videoDataSubscription = null;
            }

            if (videoDataErrorSubscription != null) {
                videoDataErrorSubscription.dispose();
                videoDataErrorSubscription = null;
            }

            if (settingsPreferences.getBoolean("diva.settings.vr.enabled", false)) {
                temporaryVRMode = true;
            }


            if (clearSurface) {
                vrVideoView.shutdown();

            }
        }
    }

    /**
     * timeout is the target position in milliseconds. SEEK_START carries the current position and
     * SEEK_END the target cast to int. Seek completion is reported right after the call rather
     * than from a view callback.
     */
    @Override
    public void seekTo(long timeout) {
        synchronized (propertiesLock) {
            setPlayerInfo(new PlayerInfo(MediaTrackingParameters.D3_SEEK_START, String.valueOf(getCurrentPosition())));
            vrVideoView.seekTo(timeout);

            setPlayerInfo(new PlayerInfo(MediaTrackingParameters.D3_SEEK_END, String.valueOf((int) timeout)));
            callSeekComplete();
        }
    }

    /**
     * Storing the URI and format and then signalling urlResolved unblocks combineLatest in the
     * constructor. The context and test arguments are not used.
     */
    @Override
    public void setDataSource(Context context, Uri uri, String format, boolean test) throws IOException {
        synchronized (propertiesLock) {
            this.uri = uri;
            this.formatVideo = format;
            urlResolved.onNext(true);
        }
    }

    @Override
    public void setDisplay(View previewView) throws IOException {
        synchronized (propertiesLock) {
            view = previewView;
        }
    }

    @Override
    public void setOnBufferingUpdateListener(OnBufferingUpdateListener onBufferingUpdateListener) {
        synchronized (propertiesLock) {
            extBufferingUpdateListener = onBufferingUpdateListener;
        }
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener onCompletionListener) {
        synchronized (propertiesLock) {
            extCompletionListener = onCompletionListener;
        }
    }

    @Override
    public void setOnErrorListener(OnErrorListener onErrorListener) {
        synchronized (propertiesLock) {
            extErrorListener = onErrorListener;
        }
    }

    @Override
    public void setOnInfoListener(OnInfoListener onInfoListener) {
        synchronized (propertiesLock) {
            extInfoListener = onInfoListener;
        }
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener onPreparedListener) {
        synchronized (propertiesLock) {
            extPreparedListener = onPreparedListener;
        }
    }

    @Override
    public void setOnSeekCompleteListener(OnSeekCompleteListener onSeekCompleteListener) {
        synchronized (propertiesLock) {
            extSeekCompleteListener = onSeekCompleteListener;
        }
    }

    /**
     * Every PlayerInfo goes through here. The replay subject keeps only the most recent one.
     */
    @Override
    public void setPlayerInfo(PlayerInfo playerInfo) {
        synchronized (propertiesLock) {
            statusSubject.onNext(playerInfo);
        }
    }

    /**
     * The lock covers only the scheduling; the runnable runs 200 ms later on the UI thread outside
     * it. playVideo is called only if the video has loaded. callVideoPlay fires only when resuming
     * from a user pause.
     */
    @Override
    public void start() {
        if (background) return;

        synchronized (propertiesLock) {

            UiThreadScheduler.instance.schedule(new Runnable() {
                @Override
                public void run() {
                    setPlayerInfo(new PlayerInfo(MediaTrackingParameters.D3_PLAY, ""));
                    Log.e("BUG", "call play of 360 plugin with current position: " + getCurrentPosition());
                    if (isVideoLoaded) vrVideoView.playVideo();
                    if (paused) {
                        Log.e("BUG", "paused set to false on Start");
                        callVideoPlay();
                        paused = false;
                    }

                }
            }, 200, TimeUnit.MILLISECONDS);

        }
    }

    /**
     * Unlike start, this runs synchronously and seeks then plays without checking isVideoLoaded.
     */
    @Override
    public void startAt(long timeout) {
        if (background) return;

        synchronized (propertiesLock) {
            setPlayerInfo(new PlayerInfo(MediaTrackingParameters.D3_PLAY, ""));
            vrVideoView.seekTo(timeout);
            vrVideoView.playVideo();
            if (paused) {
                Log.e("BUG", "paused set to false on StartAt");
                callVideoPlay();
                paused = false;
            }
        }
    }

    /**
     * Plays from the current position without seeking.
     */
    @Override
    public void startHead() {
        if (background) return;

        synchronized (propertiesLock) {
            vrVideoView.playVideo();
            if (paused) {
                Log.e("BUG", "paused set to false on StartHead");
                callVideoPlay();
                paused = false;
            }
        }
    }

    /**
     * Seeks to getDuration(), which is 0 when the duration is unknown, so an unknown duration
     * plays from the start.
     */
    @Override
    public void startTail() {
        if (background) return;

        synchronized (propertiesLock) {
            Log.e("BUG", "start tail with duration: " + getDuration());
            vrVideoView.seekTo(getDuration());
            vrVideoView.playVideo();
            if (paused){
                Log.e("BUG", "paused set to false on StartTail");
                callVideoPlay();
                paused = false;
            }
        }
    }

    @Override
    public void stop() {

    }

    /**
     * The listener fields are read without the lock here. The three on-prepared helpers below copy
     * the field under the lock and call it outside the lock, so listener code never runs while
     * holding propertiesLock.
     */
    private void callBuffering(int percent) {
        if (extBufferingUpdateListener != null)
            extBufferingUpdateListener.onBufferingUpdate(this, percent);
    }

    private void callCompletion() {
        if (extCompletionListener != null)
            extCompletionListener.onCompletion(this);
    }

    private void callError(int what, int extra) {
        if (extErrorListener != null)
            extErrorListener.onError(this, what, extra);
    }

    private void callInfo(int what, int extra) {
        if (extInfoListener != null)
            extInfoListener.onInfo(this, what, extra);
    }

    private void callPrepared() {
        IMediaPlayer.OnPreparedListener preparedListener;
        synchronized (propertiesLock) {
            preparedListener = extPreparedListener;
        }
        if (preparedListener != null)
            preparedListener.onPrepared(this);
    }

    private void callSeekComplete() {
        if (extSeekCompleteListener != null)
            extSeekCompleteListener.onSeekComplete(this);
    }

    /**
     * Play and ready are both delivered through the prepared listener, as onVideoPlay and
     * onVideoReady.
     */
    private void callVideoPlay() {
        IMediaPlayer.OnPreparedListener preparedListener;
        synchronized (propertiesLock) {
            preparedListener = extPreparedListener;
        }
        if (preparedListener != null)
            preparedListener.onVideoPlay(this);
    }

    private void callVideoReady() {
        IMediaPlayer.OnPreparedListener preparedListener;
        synchronized (propertiesLock) {
            preparedListener = extPreparedListener;
        }
        if (preparedListener != null)
            preparedListener.onVideoReady(this);
    }

    /**
     * A non-static inner class, so each callback from the view reads and writes this player's
     * fields directly.
     */
    private class VideoEventListener extends VrVideoEventListener {

        /**
         * Called by the video widget when it's done loading the video.
         */
        @Override
        public void onLoadSuccess() {
            synchronized (propertiesLock) {

                // After an error has been reported for this video, a late success is ignored.
                if(errorNotified) return;

                // In background the video is kept paused. The foreground branch of the lifecycle
                // listener completes the first-load work later.
                if (background) {
                    vrVideoView.pauseVideo();
                    vrVideoView.pauseRendering();
                    Log.e("BUG", "background STOP");
                    return;
                }

                // Runs first-load handling when the video is not yet loaded, when VR is on, or
                // after a video-data error. Only in VR does it start playback itself. Otherwise it
                // reports ready and, after 500 ms, play, and it shows the view.
                if (!isVideoLoaded || settingsPreferences.getBoolean("diva.settings.vr.enabled", false) || videoDataErrorNotified) {
                    Log.e("BUG", "onLoadSuccess play");
                    if (settingsPreferences.getBoolean("diva.settings.vr.enabled", false)) start();
                    callVideoReady();

                    UiThreadScheduler.instance.schedule(new Runnable() {
                        @Override
                        public void run() {
                            Log.e("BUG", "onLoadSuccess call video play Diva");
                            callVideoPlay();
                            vrVideoView.setVisibility(View.VISIBLE);
                        }
                    }, 500, TimeUnit.MILLISECONDS);



                    isVideoLoaded = true;
                }
                Log.e("BUG", "load and play");

                // VideoData flagged as not 360: 1000 ms later, if VR is on, the player leaves VR
                // and sets videoDataErrorNotified.
                if(vd != null && !vd.is360){

                    UiThreadScheduler.instance.schedule(new Runnable() {
                        @Override
                        public void run() {

                            if (settingsPreferences.getBoolean("diva.settings.vr.enabled", false)) {
                                videoDataErrorNotified = true;
                                temporaryVRMode = false;
                                vrVideoView.setDisplayMode(VrVideoView.DisplayMode.EMBEDDED);
                            }
                        }
                    }, 1000, TimeUnit.MILLISECONDS);
                }

                super.onLoadSuccess();

                // temporaryVRMode is cleared here, so display-mode changes from now on are tracked
                // in analytics.
                loadSuccessCalled = true;
                temporaryVRMode = false;

                // A VR request that arrived before loading finished is applied now on the UI
                // thread, and the pending flag is cleared.
                if (VRCommandCalled) {
                    UiThreadScheduler.instance.schedule(new Runnable() {
                        @Override
                        public void run() {
                            collectorEventsVideo.updateEventVideoArguments("video_display_mode", VR);
                            vrVideoView.setDisplayMode(VrVideoView.DisplayMode.FULLSCREEN_STEREO);
                            Log.e("BUG", "set Vr mode when video is loading");
                            paused = false;
                        }
                    });
                    VRCommandCalled = false;
                }
            }
        }

        /**
         * Called by the video widget when loading fails.
         */
        @Override
        public void onLoadError(String errorMessage) {
            // The superclass call and the log run even when an error was already reported; only
            // the handling below is guarded.
            super.onLoadError(errorMessage);
            Log.e("360SWITCH", "error Raised: " + errorMessage);

            if(errorNotified) return;

            // MP4 sources never get the manifest retry.
            if (formatVideo.equals("MP4")) {
                notifyErrorPlayer();
                return;
            }

            // A message always ends in an error. A null message ends in an error once
            // manifestParsed is set. The first null-message failure instead runs reloadUrl on the
            // thread-pool scheduler, which keeps the network read off the UI thread. Any exception
            // there, including a NumberFormatException from parsing, is reported as an error.
            if (errorMessage != null) {
                Log.e("360SWITCH", "notify error " + errorMessage);
                notifyErrorPlayer();
            } else if (manifestParsed) {
                Log.e("360SWITCH", "notify error " + errorMessage);
                notifyErrorPlayer();
            } else if (!manifestParsed && errorMessage == null) {
                ThreadPoolScheduler.instance.schedule(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Log.e("360CRASH", "reload");

                            reloadUrl();
                        } catch (Exception e) {
                            Log.e("360", "exception");
                            notifyErrorPlayer();
                        }
                    }
                });
            }

        }

        @Override
        public void onClick() {
            // In VR with a loaded video, a click reports completion to the host listener. In every
            // other case it hides the screen manager's UI.
            synchronized (propertiesLock) {
                if (settingsPreferences.getBoolean("diva.settings.vr.enabled", false)) {
                    if (isVideoLoaded) {
                        callCompletion();
                    } else screenManager.hideAll();
                } else {
                    screenManager.hideAll();

                }

                super.onClick();
            }
        }

        @Override
        public void onDisplayModeChanged(int newDisplayMode) {
            synchronized (propertiesLock) {
                super.onDisplayModeChanged(newDisplayMode);

                // The stored flag is true only for FULLSCREEN_STEREO and false for every other
                // mode. It is written synchronously, so the reads just below already see it.
                if (newDisplayMode != VrVideoView.DisplayMode.FULLSCREEN_STEREO) {
                    settingsPreferences.edit().putBoolean("diva.settings.vr.enabled", false).commit();

                } else {
                    settingsPreferences.edit().putBoolean("diva.settings.vr.enabled", true).commit();
                }


                // While temporaryVRMode is set, the embedded-to-stereo toggle does not produce
                // enable or disable analytics.
                if (!temporaryVRMode) {
                    if (!settingsPreferences.getBoolean("diva.settings.vr.enabled", false)) {

                        tracker.track(new AnalyticsPayload(new AnalyticsCoreEvents.Analytics360VrDisable()));
                        collectorEventsVideo.updateEventVideoArguments("video_display_mode", VIDEO_360);
                    } else {
                        tracker.track(new AnalyticsPayload(new AnalyticsCoreEvents.Analytics360VrEnable()));

                    }
                }


                // Added on every display-mode change, including a change out of VR.
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        }

        /**
         * The completion listener runs before END_PLAY is emitted on the status subject.
         */
        @Override
        public void onCompletion() {
            Log.e("360", "completion called");
            synchronized (propertiesLock) {
                callCompletion();
                setPlayerInfo(new PlayerInfo(MediaTrackingParameters.D3_END_PLAY, ""));

                super.onCompletion();
            }
        }

        @Override
        public void onNewFrame() {
            super.onNewFrame();
        }

    }

    /**
     * Scans an HLS master playlist for a single variant URI. For each #EXT-X-STREAM-INF line that
     * is picked, the following line is consumed as the candidate. Variants with RESOLUTION take
     * priority: the largest height up to 1080 wins. Variants with only BANDWIDTH are considered
     * only until a RESOLUTION variant has been chosen, and among those the lowest bandwidth wins.
     * It returns "" on IOException or when nothing matched.
     */
    private String parseManifestHLS(InputStream is) {

        String inputLine;
        String result = "";
        int maxWidth = 0;
        int resolutionTmp = 0;
        int maxBandwidth = 0;
        int bandwidthTmp = 0;
        boolean resolutionions = false;

        List<String> EXCLUDE_FROM_CODECS_CLEANUP = Arrays.asList("mp4a.40.5", "mp4a.40.2", "audio/mp3", "audio/mpeg", "mp3", "mp4a.69", "mp4a.6b");

        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            Pattern p1 = Pattern.compile("BANDWIDTH=(\\d+)");
            Pattern p2 = Pattern.compile("RESOLUTION=([\\d]+x[\\d]+)");
            // p3 captures an optional leading run of codec characters with an optional comma in
            // group 1, and the final codec characters in group 2.
            Pattern p3 = Pattern.compile("CODECS=\\\"([A-Za-z0-9\\.]*,?)([A-Za-z0-9\\.]+)\\\"");

            while ((inputLine = reader.readLine()) != null) {

                if (inputLine.contains("#EXT-X-STREAM-INF")) {

                    Matcher m = p1.matcher(inputLine);
                    Matcher m2 = p2.matcher(inputLine);
                    Matcher m3 = p3.matcher(inputLine);

                    if (m2.find()) {
                        // The number after "x" is used, so for 1920x1080 the value compared is
                        // 1080.
                        resolutionTmp = Integer.parseInt(m2.group(1).substring(m2.group(1).lastIndexOf("x") + 1));

                        // Equivalent to resolutionTmp <= 1080 with either no previous pick or a
                        // larger value than the previous pick. With 720, 1080 and 2160 in that
                        // order, 720 is taken, 1080 replaces it, and 2160 is skipped.
                        if (maxWidth == 0 && resolutionTmp <= 1080 || maxWidth < resolutionTmp && resolutionTmp <= 1080) {
                            resolutionions = true;
                            maxWidth = resolutionTmp;
                            // readLine consumes the URI line that follows the tag, so the loop
                            // resumes after it.
                            result = reader.readLine();
                        }
                    } else {
                        if (m.find() && !resolutionions) {
                            Log.e("360SWITCH", "bandwidth found");
                            if (m3.find()) {
                                // A non-empty group 1 makes the variant a candidate. Otherwise
                                // group 2, lower-cased, must not be in the exclusion list.
                                if (m3.group(1) != null && m3.group(1).length() > 0) {
                                    bandwidthTmp = Integer.parseInt(m.group(1));
                                    // maxBandwidth actually holds the smallest bandwidth seen.
                                    // With 800000 then 400000 then 1200000, the variant with
                                    // 400000 is kept.
                                    if (maxBandwidth == 0 || maxBandwidth > bandwidthTmp) {
                                        maxBandwidth = bandwidthTmp;
                                        result = reader.readLine();
                                    }
                                } else {
                                    if (!EXCLUDE_FROM_CODECS_CLEANUP.contains(m3.group(2).toLowerCase())) {
                                        bandwidthTmp = Integer.parseInt(m.group(1));
                                        if (maxBandwidth == 0 || maxBandwidth > bandwidthTmp) {
                                            maxBandwidth = bandwidthTmp;
                                            result = reader.readLine();
                                        }
                                    }
                                }

                            } else {
                                bandwidthTmp = Integer.parseInt(m.group(1));
                                if (maxBandwidth == 0 || maxBandwidth > bandwidthTmp) {
                                    maxBandwidth = bandwidthTmp;
                                    result = reader.readLine();
                                }
                            }
                        }
                    }
                }
            }

            // On the normal path the reader is closed here. The IOException path closes it in the
            // catch and returns "", which reloadUrl treats as failure.
            reader.close();

            Log.e("360SWITCH", "result parse: " + result);

        } catch (IOException e) {
            e.printStackTrace();
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignored) {
                }
            }
            return "";
        }

        return result;
    }

    /**
     * An UPDOWN360 mode gives input type 2. Every other mode value, including empty, gives 1. A
     * video format equal to "MP4", ignoring case, gives input format 1; anything else is treated
     * as HLS. The mode is read from the mode360 field, but the format comes from the argument.
     */
    private void refreshOptions360(VideoData videoData) {
        if (mode360.equalsIgnoreCase(MONOSCOPIC)) {
            options.inputType = 1; // mono
            Log.e("360", "setinputType: MONO");
        } else if (mode360.equalsIgnoreCase(UPDOWN)) {
            options.inputType = 2; // stereo over-under
            Log.e("360", "setinputType: STEREO");
        } else {
            options.inputType = 1; // mono
            Log.e("360", "setinputType: MONO");
        }

        if (videoData.videoFormat.equalsIgnoreCase("MP4")) {
            options.inputFormat = 1; // default format

        } else {
            options.inputFormat = 2; // HLS
            Log.e("360", "setinputFormat HLS");
        }
    }

    /**
     * Runs on the thread-pool thread. manifestParsed is set first, so any later null-message load
     * error is final. The manifest at the stored URI is fetched with a User-Agent header, and the
     * chosen variant is loaded on the UI thread.
     */
    private void reloadUrl() throws IOException {
        Log.e("360SWITCH", "RELOAD URL");
        manifestParsed = true;
        URL m3u8Url = new URL(uri.toString());
        URLConnection conn = m3u8Url.openConnection();
        conn.addRequestProperty("User-Agent", "Video Player Widget");

        final String path = parseManifestHLS(conn.getInputStream());
        // An empty result means the parse failed or no variant qualified, so an error is reported
        // instead of loading.
        if(path.equals("")){
            notifyErrorPlayer();
            return;
        }

        // A path containing "://" is treated as absolute and loaded as it is.
        if (path.contains("://")) {
            UiThreadScheduler.instance.schedule(new Runnable() {
                @Override
                public void run() {
                    try {
                        Log.e("BUG", "refresh options in reload");
                        refreshOptions360(vd);

                        // An IOException from this load is only logged; it is not passed to
                        // notifyErrorPlayer.
                        vrVideoView.loadVideo(Uri.parse(path), options);
                    } catch (IOException e) {
                        Log.e("360SWITCH", "Failed Load");
                    }

                }
            });
        } else {

            // Relative variant path: resolve it against the manifest's directory
            final String baseUrl;
            // The query is stripped first, then everything up to and including the last slash is
            // kept. A manifest URI ending in /a/master.m3u8?x=1 gives a base ending in /a/, and
            // the variant path is appended to it.
            if (uri.toString().contains("?")) {
                String newUrl = uri.toString().substring(0, uri.toString().indexOf("?"));
                baseUrl = newUrl.substring(0, newUrl.toString().lastIndexOf("/") + 1);
            } else baseUrl = uri.toString().substring(0, uri.toString().lastIndexOf("/") + 1);

            UiThreadScheduler.instance.schedule(new Runnable() {
                @Override
                public void run() {
                    try {
                        Log.e("360", "load Url with options: " + options.inputFormat);

                        Log.e("BUG", "refresh options in reload");
                        refreshOptions360(vd);

                        vrVideoView.loadVideo(Uri.parse(baseUrl + path), options);
                    } catch (IOException e) {
                        Log.e("360SWITCH", "Failed Load");
                    }

                }
            });


        }
    }

    /**
     * Emits D3_ERROR and calls the error listener with -1, -1. On the reload path this happens on
     * the thread-pool thread, not the UI thread. Setting errorNotified and manifestParsed blocks
     * further success handling and any retry for this video. 1000 ms later the player leaves VR if
     * it is on.
     */
    private void notifyErrorPlayer(){
        setPlayerInfo(new PlayerInfo(MediaTrackingParameters.D3_ERROR, "Load Error"));
        callError(-1, -1);

        errorNotified = true;
        manifestParsed = true;


        Log.e("360VR", "Notify error with videoData Error notified set to: " + videoDataErrorNotified);
        UiThreadScheduler.instance.schedule(new Runnable() {
            @Override
            public void run() {

                if (settingsPreferences.getBoolean("diva.settings.vr.enabled", false)) {
                    Log.e("360VR", "Error EMBEDDED MODE");
                    temporaryVRMode = false;
                    vrVideoView.setDisplayMode(VrVideoView.DisplayMode.EMBEDDED);
                }
            }
        }, 1000, TimeUnit.MILLISECONDS);
    }
}
