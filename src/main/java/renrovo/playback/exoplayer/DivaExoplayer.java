/*
 * Adapts a five-renderer ExoPlayer engine to the IMediaPlayer interface used by the rest of the
 * app. setDataSource picks a renderer builder by format name, then prepareAsync registers an
 * internal Listener and starts the build; the builder answers through
 * InternalRendererBuilderCallback into onRenderers, which stores renderers and track names, fills
 * the audio track list and prepares the engine. startAt turns on playWhenReady and calls playReady
 * either at once or when observableVideoReady fires. Engine state changes go through
 * maybeReportPlayerState to the Listeners, which turn them into PlayerInfo events on statusSubject
 * and into external callbacks. Positions exposed to callers are relative to the stream start time
 * captured on the first playReady.
 */
package renrovo.playback.exoplayer;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.media.MediaCodec;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.renrovo.commons.common.IProductLogger;
import com.renrovo.commons.common.LoggingLevel;
import com.renrovo.commons.interactive.UiThreadScheduler;
import com.renrovo.commons.reactive.CompositeDisposable;
import com.renrovo.commons.reactive.Func;
import com.renrovo.commons.reactive.IDisposable;
import com.renrovo.commons.reactive.IObservable;
import com.renrovo.commons.reactive.ISubject;
import com.renrovo.commons.reactive.Observable;
import com.renrovo.commons.reactive.Observables;
import com.renrovo.commons.reactive.Observer;
import com.renrovo.commons.reactive.ReplaySubject;
import com.renrovo.commons.reactive.Tuple;
import com.renrovo.panel.TrackPanel;
import com.renrovo.playback.CapabilityVideoPlugin;
import com.renrovo.playback.MediaTrackingParameters;
import com.renrovo.playback.PlayerInfo;
import com.renrovo.playback.TrackInfo;
import com.renrovo.playback.interfaces.IMediaPlayer;
import com.renrovo.playback.interfaces.IMediaPlayerLifecycleWatcher;
import com.renrovo.util.DivaUtil;

import renrovo.exoplayer.DashRendererBuilder;
import renrovo.exoplayer.ExtractorRendererBuilder;
import renrovo.exoplayer.HlsRendererBuilder;
import renrovo.exoplayer.SmoothStreamingRendererBuilder;
import renrovo.exoplayer.SmoothStreamingTestMediaDrmCallback;
import renrovo.exoplayer.UnsupportedDrmException;
import renrovo.exoplayer.WidevineTestMediaDrmCallback;
import renrovo.exoplayer.library.Ac3PassthroughAudioTrackRenderer;
import renrovo.exoplayer.library.AdaptiveStreamingSettings;
import renrovo.exoplayer.library.DummyTrackRenderer;
import renrovo.exoplayer.library.ExoPlaybackException;
import renrovo.exoplayer.library.ExoPlayer;
import renrovo.exoplayer.library.MediaCodecAudioTrackRenderer;
import renrovo.exoplayer.library.MediaCodecTrackRenderer;
import renrovo.exoplayer.library.MediaCodecVideoTrackRenderer;
import renrovo.exoplayer.library.MultiTrackSource;
import renrovo.exoplayer.library.TrackRenderer;
import renrovo.exoplayer.library.VideoSurfaceView;
import renrovo.exoplayer.library.audio.AudioTrack;
import renrovo.exoplayer.library.chunk.ChunkSampleSource;
import renrovo.exoplayer.library.chunk.Format;
import renrovo.exoplayer.library.chunk.MultiTrackChunkSource;
import renrovo.exoplayer.library.drm.StreamingDrmSessionManager;
import renrovo.exoplayer.library.extractor.mp4.Mp4Extractor;
import renrovo.exoplayer.library.hls.HlsSampleSource;
import renrovo.exoplayer.library.metadata.MetadataTrackRenderer;
import renrovo.exoplayer.library.text.CaptionStyleCompat;
import renrovo.exoplayer.library.text.SubtitleView;
import renrovo.exoplayer.library.text.TextRenderer;
import renrovo.exoplayer.library.upstream.DefaultBandwidthMeter;
import renrovo.exoplayer.library.util.PlayerControl;

import java.io.FileDescriptor;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

/**
 * Implements the engine's player, sample-source, renderer, DRM and bandwidth listener interfaces,
 * so this one instance receives every engine callback; error callbacks post a D3_ERROR PlayerInfo,
 * and most of the others do nothing.
 */
public class DivaExoplayer implements IMediaPlayer, ExoPlayer.Listener,
        ChunkSampleSource.EventListener, HlsSampleSource.EventListener,
        MediaCodecVideoTrackRenderer.EventListener,
        StreamingDrmSessionManager.EventListener,
        MediaCodecAudioTrackRenderer.EventListener,
        Ac3PassthroughAudioTrackRenderer.EventListener, TextRenderer,
        DefaultBandwidthMeter.EventListener {

    /**
     * A listener for core events.
     */
    public interface Listener {
        /**
         * Called by maybeReportPlayerState only when playWhenReady or the derived playback state
         * differs from the pair last reported.
         */
        void onStateChanged(boolean playWhenReady, int playbackState);

        /**
         * Called from onRenderersError and onPlayerError with the failing exception.
         */
        void onError(Exception e);
    }

    /**
     * Renderer slots: these values index the renderers array given to player.prepare and the
     * selectedTracks, trackNames and multiTrackSources arrays, and are passed as the renderer
     * index to setRendererEnabled.
     */
    public static final int TYPE_VIDEO = 0;
    public static final int TYPE_AUDIO = 1;
    public static final int TYPE_TEXT = 2;
    public static final int TYPE_TIMED_METADATA = 3;
    public static final int TYPE_DEBUG = 4;
    /**
     * Stored in selectedTracks to make pushTrackSelection disable that renderer.
     */
    public static final int DISABLED_TRACK = -1;
    /**
     * Passed to the engine factory and used to size every per-renderer array, so it has to match
     * the number of TYPE_ slots.
     */
    public static final int RENDERER_COUNT = 5;

    /**
     * getPlaybackState returns the engine's state value unchanged, and that value is compared
     * against these constants, so they are read as the engine's own state codes.
     */
    public static final int STATE_IDLE = 1;
    public static final int STATE_PREPARING = 2;
    public static final int STATE_BUFFERING = 3;
    public static final int STATE_READY = 4;
    public static final int STATE_ENDED = 5;
    /**
     * Returned by getVideoVersionPlugin.
     */
    public static String VERSION_EXOPLAYER = "Exoplayer v1.3.3_d3";

    /**
     * Build progress: IDLE at first and after an error or release, BUILDING while prepareAsync
     * waits for the builder, BUILT once onRenderers has run; the push methods do nothing unless
     * BUILT.
     */
    private static final int RENDERER_BUILDING_STATE_IDLE = 1;
    private static final int RENDERER_BUILDING_STATE_BUILDING = 2;
    private static final int RENDERER_BUILDING_STATE_BUILT = 3;

    /**
     * Caption text size as a fraction of the shorter screen side; see getCaptionFontSize for a
     * worked value.
     */
    private static final float CAPTION_LINE_HEIGHT_RATIO = 0.0533f;

    private final Context context;
    /**
     * Not final because release sets it to null.
     */
    private ExoPlayer player;
    private final PlayerControl playerControl;
    private final Handler mainHandler;
    /**
     * Copy-on-write so that prepareAsync can add a listener while a state or error callback is
     * iterating the list.
     */
    private final CopyOnWriteArrayList<Listener> listeners;
    /**
     * Chosen track index per renderer; starts zero-filled, so each renderer begins on its first
     * track.
     */
    private final int[] selectedTracks;

    private int rendererBuildingState;
    /**
     * Together with lastReportedPlayWhenReady, the last pair sent to listeners, used to suppress
     * repeats.
     */
    private int lastReportedPlaybackState;
    private boolean lastReportedPlayWhenReady;

    /**
     * Seconds handed only to HlsRendererBuilder, so it must be set before setDataSource is called
     * for an HLS source.
     */
    private int applicativeLiveBackOff;

    /**
     * Video output from setDisplay, sent to the video renderer by pushSurfaceAndVideoTrack; the
     * video renderer is enabled only while it is non-null and valid.
     */
    private Surface surface;
    private TrackRenderer videoRenderer;
    /**
     * Per-renderer track switchers; a null entry means that renderer has one fixed track.
     */
    private MultiTrackSource[] multiTrackSources;
    /**
     * Per-renderer track names as normalised by onRenderers; entries may be null names for unnamed
     * tracks.
     */
    private String[][] trackNames;
    private TrackRenderer audioRenderer;
    private TrackRenderer textRenderer;

    /**
     * Set by setDataSource according to the format name; prepareAsync dereferences it.
     */
    private RendererBuilder rendererBuilder;
    /**
     * Callback of the build in progress; cancelled when a new build starts or on release, and set
     * to null once results or an error arrive.
     */
    private InternalRendererBuilderCallback builderCallback;
    private boolean limited;
    // Video Properties
    private VideoSurfaceView surfaceView;
    // handle lifecycle
    private List<IMediaPlayerLifecycleWatcher> watchers;
    // Status
    private ISubject<PlayerInfo> statusSubject;
    /**
     * Replays one value; emits true when onRenderers has stored the audio renderer, which releases
     * a volume change queued by setVolume.
     */
    private ISubject<Boolean> audioReady;
    private IMediaPlayer.OnInfoListener extInfoListener;
    private IMediaPlayer.OnErrorListener extErrorListener;
    private IMediaPlayer.OnSeekCompleteListener extSeekCompleteListener;
    private IMediaPlayer.OnBufferingUpdateListener extBufferingUpdateListener;
    private IMediaPlayer.OnVideoSizeChangedListener extVideoSizeChangedListener;
    private IMediaPlayer.OnCompletionListener extCompletionListener;
    private IMediaPlayer.OnPreparedListener extPreparedListener;
    /**
     * Becomes true after the first playReady; until then a ready-and-playing state does not post
     * D3_PLAY.
     */
    private boolean playReady;
    /**
     * Set on the first prepareAsync so the renderer build runs once per instance.
     */
    private boolean playerPrepared;
    private boolean CCAvailable;
    private boolean isCCAvailableNotified;
    /**
     * When true, onTextInternal keeps the subtitle hidden even for non-empty text.
     */
    private boolean isCCDisabled;
    /**
     * Audio tracks built by populateTrackInfo; replaced as a whole, and handed out only as a copy.
     */
    private List<TrackInfo> trackInfos;
    /**
     * Set by pause so the next startAt can post D3_RESUME once.
     */
    private boolean paused;
    /**
     * Receives STATE_READY from the internal listener when the engine is ready with playWhenReady
     * set; feeds observableVideoReady.
     */
    private ReplaySubject<Integer> subjectExoplayerState;
    /**
     * Audio track names requested through setCurrentAudioName.
     */
    private ReplaySubject<String> subjectSelectionAudioTrack;
    /**
     * Emits true after populateTrackInfo so the audio selection waits for a track list.
     */
    private ReplaySubject<Boolean> subjectTrackInfoReady;
    /**
     * Pairs a ready state with the first non-negative engine position; used by startAt and the
     * audio selection.
     */
    private Observable<Tuple.Pair<Integer, Integer>> observableVideoReady;

    private IDisposable subscriptionAudioTrack;

    /**
     * setDisplay writes the rendering width and height into it, and the HLS builder receives it.
     */
    private AdaptiveStreamingSettings adaptiveStreamingSettings;

    private SubtitleView subtitle;
    private RelativeLayout relSubtitle;
    private CaptionStyleCompat captionStyle;

    /**
     * Engine position sampled every 100 ms.
     */
    private IObservable<Integer> observablePosition;

    /**
     * Guards the listener setters, the prepared-listener reads, the builder assignment and several
     * getters.
     */
    private Object propertiesLock = new Object();
    /**
     * Holds the pending startAt subscription that waits for observableVideoReady.
     */
    private CompositeDisposable compositeSubscription = new CompositeDisposable();
    /**
     * Last format reported for the video source; null until then and after prepare.
     */
    private Format internalVideoFormat = null;
    /**
     * Format name from setDataSource; "MP4" makes onRenderers push the surface before prepare.
     */
    private String videoFormat = "";
    /**
     * -1 until playReady reads the engine's stream start time. Positions are exposed relative to
     * it: with an offset of 5000 and an engine position of 8000, getCurrentPosition gives 3000,
     * and seekTo(2000) seeks the engine to 7000.
     */
    private long offset = -1;
    private IProductLogger logger;

    /**
     * The group must contain a RelativeLayout with subtitleContainerId, because the subtitle view
     * is added to it here without a null check.
     */
    public DivaExoplayer(Context context, final IProductLogger logger, int subtitleContainerId,
                         ViewGroup group, AdaptiveStreamingSettings adaptiveStreamingSettings) {
        this.logger = logger;
        this.context = context;
        // The engine is created with RENDERER_COUNT renderer slots; this instance listens to it,
        // and PlayerControl wraps it for position and pause queries.
        this.player = ExoPlayer.Factory.newInstance(RENDERER_COUNT, 1000, 5000);
        this.player.addListener(this);
        this.playerControl = new PlayerControl(this.player);
        // The no-argument Handler binds to the Looper of the constructing thread, so construction
        // must happen on a thread that has one.
        this.mainHandler = new Handler();
        this.listeners = new CopyOnWriteArrayList<Listener>();
        this.selectedTracks = new int[RENDERER_COUNT];
        this.lastReportedPlaybackState = STATE_IDLE;
        this.rendererBuildingState = RENDERER_BUILDING_STATE_IDLE;
        // Each replay subject keeps one value, so a late subscriber still gets the latest status,
        // audio readiness, state, requested name or track-list flag.
        this.statusSubject = new ReplaySubject<PlayerInfo>(1);
        this.audioReady = new ReplaySubject<Boolean>(1);
        this.watchers = new ArrayList<IMediaPlayerLifecycleWatcher>();
        this.trackInfos = new ArrayList<TrackInfo>();
        this.subjectExoplayerState = new ReplaySubject<Integer>(1);
        this.subjectSelectionAudioTrack = new ReplaySubject<String>(1);
        this.subjectTrackInfoReady = new ReplaySubject<Boolean>(1);
        this.adaptiveStreamingSettings = adaptiveStreamingSettings;

        this.subtitle = new SubtitleView(context);
        this.relSubtitle = (RelativeLayout) group.findViewById(subtitleContainerId);
        // Hidden until onTextInternal receives non-empty text while captions are enabled.
        this.subtitle.setVisibility(View.INVISIBLE);
        this.relSubtitle.addView(this.subtitle);
        // The size is measured once here from the display and is not recomputed later.
        float captionFontSize = getCaptionFontSize();
        this.captionStyle = CaptionStyleCompat.DEFAULT;
        this.subtitle.setStyle(this.captionStyle);
        this.subtitle.setTextSize(captionFontSize);

        this.observablePosition = Observables.interval(0L, 100L, TimeUnit.MILLISECONDS)
                .select(new Func<Long, Integer>() {
                    @Override
                    public Integer invoke(Long tick) {
                        // Each 100 ms tick is mapped to the engine's current position in
                        // milliseconds, before any offset is applied.
                        return playerControl.getCurrentPosition();
                    }
                });

        // Emits once the player is ready and a valid position is available
        this.observableVideoReady = Observables.from(this.subjectExoplayerState)
                .where(new Func<Integer, Boolean>() {
                    @Override
                    public Boolean invoke(Integer state) {
                        // Only ready states pass; the internal listener pushes nothing else into
                        // this subject.
                        return state.intValue() == STATE_READY;
                    }
                }).combineLatest(Observables.from(this.observablePosition)
                        .where(new Func<Integer, Boolean>() {
                            @Override
                            public Boolean invoke(Integer position) {
                                // Negative positions mean no valid position yet; take(1) keeps
                                // only the first valid one, so the pair emitted is (STATE_READY,
                                // first position).
                                return position.intValue() >= 0;
                            }
                        }).take(1));

        // Merges the requested audio name, with consecutive repeats dropped, with the first
        // track-list signal and the first video-ready pair, so a name set early is applied only
        // after both the track list exists and playback is ready.
        this.subscriptionAudioTrack = Observables.from(
                Observables.asObservable(this.subjectSelectionAudioTrack).distinctUntilChanged())
                .combineLatest(Observables.asObservable(this.subjectTrackInfoReady).take(1))
                .combineLatest(this.observableVideoReady.take(1))
                .subscribe(new Observer<Tuple.Pair<Tuple.Pair<String, Boolean>, Tuple.Pair<Integer, Integer>>>() {
                    @Override
                    public void onNext(Tuple.Pair<Tuple.Pair<String, Boolean>, Tuple.Pair<Integer, Integer>> value) {
                        // The copy taken under the lock cannot change while the loop runs, even if
                        // populateTrackInfo replaces the list.
                        List<TrackInfo> infos = getTrackInfos();
                        if (infos == null) {
                            return;
                        }
                        boolean found = false;
                        for (TrackInfo info : infos) {
                            // Only audio entries are considered.
                            if (info.type != TrackInfo.TrackType.Audio || info == null) {
                                continue;
                            }
                            String name = info.name;
                            // The name sits in the first value of the first pair. Matching ignores
                            // case and the first match wins, so "ENG" selects a track named "eng";
                            // the track id equals its index in trackNames[TYPE_AUDIO], which
                            // selectTrack expects.
                            if (name != null && name.equalsIgnoreCase(value.getFirstValue().getFirstValue())) {
                                selectTrack(TYPE_AUDIO, info.id);
                                found = true;
                                break;
                            }
                        }
                        // With no match only a log line is written; the current audio selection
                        // stays as it is.
                        if (!found) {
                            logger.deliverLog(LoggingLevel.STANDARD,
                                    "Error selecting the audio track with name: '"
                                            + value.getFirstValue().getFirstValue()
                                            + "'. The current audio is not changed",
                                    "error", "audiotrack");
                        }
                    }
                });
    }

    // ---------------------------------------------- callbacks

    private void callBuffering(int percent) {
        OnBufferingUpdateListener listener;
        listener = this.extBufferingUpdateListener;
        if (listener != null) {
            // The internal listener passes 0 when buffering starts and 100 when ready while
            // playing.
            listener.onBufferingUpdate(this, percent);
        }
    }

    private void callCCReady() {
        OnPreparedListener listener;
        synchronized (this.propertiesLock) {
            // The listener is read under the lock and called outside it, so the callback can call
            // the setters without blocking on propertiesLock.
            listener = this.extPreparedListener;
        }
        if (listener != null) {
            listener.onCCReady(this);
        }
    }

    private void callCompletion() {
        OnCompletionListener listener;
        listener = this.extCompletionListener;
        if (listener != null) {
            listener.onCompletion(this);
        }
    }

    private void callError(int what, int extra) {
        OnErrorListener listener;
        listener = this.extErrorListener;
        if (listener != null) {
            // The internal listener reports every failure as what 1, extra 0.
            listener.onError(this, what, extra);
        }
    }

    private void callInfo(int what, int extra) {
        OnInfoListener listener;
        listener = this.extInfoListener;
        if (listener != null) {
            listener.onInfo(this, what, extra);
        }
    }

    /**
     * Called at the end of onRenderers, right after player.prepare.
     */
    private void callPrepared() {
        OnPreparedListener listener;
        synchronized (this.propertiesLock) {
            listener = this.extPreparedListener;
        }
        if (listener != null) {
            listener.onPrepared(this);
        }
    }

    private void callSeekComplete() {
        OnSeekCompleteListener listener;
        listener = this.extSeekCompleteListener;
        if (listener != null) {
            listener.onSeekComplete(this);
        }
    }

    private void callSizeChanged(int width, int height) {
        OnVideoSizeChangedListener listener;
        listener = this.extVideoSizeChangedListener;
        if (listener != null) {
            listener.onVideoSizeChanged(this, width, height);
        }
    }

    private void callVideoPlay() {
        OnPreparedListener listener;
        synchronized (this.propertiesLock) {
            listener = this.extPreparedListener;
        }
        if (listener != null) {
            // playReady calls callVideoReady first and then this.
            listener.onVideoPlay(this);
        }
    }

    private void callVideoReady() {
        OnPreparedListener listener;
        synchronized (this.propertiesLock) {
            listener = this.extPreparedListener;
        }
        if (listener != null) {
            listener.onVideoReady(this);
        }
    }

    /**
     * Shorter screen side times 0.0533, floored at 13: a 1080x1920 display gives 1080 * 0.0533 =
     * 57.56, while a 200-pixel side gives 10.66, raised to 13.
     */
    private float getCaptionFontSize() {
        Display display = ((WindowManager) this.context
                .getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point displaySize = new Point();
        display.getSize(displaySize);
        float dpi = Math.min(displaySize.x, displaySize.y)
                * CAPTION_LINE_HEIGHT_RATIO;
        return Math.max(13, dpi);
    }

    /**
     * Maps the build phase into the engine's states, so listeners see PREPARING while renderers
     * are built.
     */
    private int getPlaybackState() {
        if (this.rendererBuildingState == RENDERER_BUILDING_STATE_BUILDING) {
            return STATE_PREPARING;
        }
        int playerState = this.player.getPlaybackState();
        if (this.rendererBuildingState == RENDERER_BUILDING_STATE_BUILT
                && playerState == STATE_IDLE) {
            // This is an apparent inconsistency in the player state. Report
            // preparing to indicate
            // that the player will transition to ready/buffering.
            return STATE_PREPARING;
        }
        // Otherwise the engine's own state is passed through.
        return playerState;
    }

    /**
     * Reports only when playWhenReady or the derived state changed, and does nothing once release
     * has cleared the player.
     */
    private void maybeReportPlayerState() {
        if (this.player != null) {
            boolean playWhenReady = this.player.getPlayWhenReady();
            int playbackState = getPlaybackState();
            // For example, READY with playWhenReady going from true to false is reported, while a
            // second READY/true pair is not.
            if (this.lastReportedPlayWhenReady != playWhenReady
                    || this.lastReportedPlaybackState != playbackState) {
                for (Listener listener : listeners) {
                    listener.onStateChanged(playWhenReady, playbackState);
                }
                // The pair is stored only after every listener has been called.
                this.lastReportedPlayWhenReady = playWhenReady;
                this.lastReportedPlaybackState = playbackState;
            }
        }
    }

    // RenderBuilderCallback interface--------------------------------------------

    private void onRenderersError(Exception e) {
        // playerPrepared stays true after this, so a later prepareAsync adds a listener but does
        // not start another build.
        builderCallback = null;
        setPlayerInfo(new PlayerInfo(MediaTrackingParameters.D3_ERROR,
                "Render Initialization Error"));
        for (Listener listener : listeners) {
            listener.onError(e);
        }
        rendererBuildingState = RENDERER_BUILDING_STATE_IDLE;
    }

    /**
     * Null or empty text hides the subtitle; non-empty text is shown only while captions are
     * enabled. After release the view is gone and nothing happens.
     */
    private void onTextInternal(String text) {
        if (this.subtitle == null) {
            return;
        }
        if (TextUtils.isEmpty(text)) {

            this.subtitle.setVisibility(View.INVISIBLE);

        } else {
            if (!this.isCCDisabled) {
                this.subtitle.setVisibility(View.VISIBLE);
                this.subtitle.setText(text);

            } else {
                this.subtitle.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Sends the surface without blocking, fixes the offset the first time, seeks if a start
     * position was given, then tells the prepared listener the video is ready and playing.
     */
    private void playReady(long startImmediately) {

        pushSurfaceAndVideoTrack(false);

        // Only the first call reads the stream start time; later calls keep that offset.
        if (this.offset == -1) {
            this.offset = player.getStreamStartTime();
        }

        // The argument is a position relative to the stream start; 0 means play from where the
        // engine is, and startHead passes 1 so it seeks to offset + 1.
        if (startImmediately != 0) {
            Log.e("EXOPROBLEM", "play Ready seek to: " + startImmediately);
            this.seekTo(startImmediately);
        }
        callVideoReady();
        callVideoPlay();
        // From now on, each ready-and-playing state posts D3_PLAY.
        playReady = true;
    }

    /**
     * Lists only audio tracks, with the index as id; a two-name array gives ids 0 and 1. Names may
     * be null when onRenderers created unnamed slots.
     */
    private void populateTrackInfo() {
        List<TrackInfo> result = new ArrayList<TrackInfo>();
        for (int audioTrackCount = 0; trackNames[TYPE_AUDIO] != null && audioTrackCount < trackNames[TYPE_AUDIO].length; audioTrackCount++) {
            String name = trackNames[TYPE_AUDIO][audioTrackCount];
            result.add(new TrackInfo(audioTrackCount, TrackInfo.TrackType.Audio, name));
        }

        trackInfos = result;
        // Releases the audio selection subscription, which waits for this signal.
        subjectTrackInfoReady.onNext(true);
    }

    private void processText(String text) {
        onTextInternal(text);
    }

    /**
     * forceReset sends the surface with a blocking message, so the renderer has it before the call
     * returns; otherwise the message is queued. The video renderer is then enabled only if the
     * surface exists and is valid.
     */
    private void pushSurfaceAndVideoTrack(boolean forceReset) {
        if (rendererBuildingState != RENDERER_BUILDING_STATE_BUILT) {
            return;
        }
        if (forceReset) {
            player.blockingSendMessage(videoRenderer,
                    MediaCodecVideoTrackRenderer.MSG_SET_SURFACE,
                    this.surface);
        } else {
            player.sendMessage(videoRenderer,
                    MediaCodecVideoTrackRenderer.MSG_SET_SURFACE,
                    this.surface);
        }

        pushTrackSelection(TYPE_VIDEO, (this.surface != null)
                && this.surface.isValid());
    }

    /**
     * A disabled track turns the renderer off; a renderer without a track switcher is just enabled
     * or disabled; otherwise the track is switched.
     */
    private void pushTrackSelection(int type, boolean allowRendererEnable) {
        if (rendererBuildingState != RENDERER_BUILDING_STATE_BUILT) {
            return;
        }

        int trackIndex = selectedTracks[type];
        if (trackIndex == DISABLED_TRACK) {
            player.setRendererEnabled(type, false);
        } else if (multiTrackSources[type] == null) {
            player.setRendererEnabled(type, allowRendererEnable);
        } else {
            // playWhenReady is saved and cleared, the renderer is disabled, the track is selected
            // and the renderer re-enabled, then playWhenReady is restored, so the switch happens
            // while the renderer is off and playback resumes as before.
            boolean playWhenReady = player.getPlayWhenReady();
            player.setPlayWhenReady(false);
            player.setRendererEnabled(type, false);
            multiTrackSources[type].selectTrack(player, trackIndex);
            player.setRendererEnabled(type, allowRendererEnable);
            player.setPlayWhenReady(playWhenReady);
        }
    }

    @Override
    public void addLifecycleWatcher(IMediaPlayerLifecycleWatcher watcher) {
        // Watchers are notified when the build starts in prepareAsync and at the end of release;
        // adding the same watcher twice notifies it twice.
        watchers.add(watcher);
    }

    @Override
    public boolean askCapabilityPlugin(CapabilityVideoPlugin key) {
        boolean ret = false;
        switch (key) {
            case supportDeferredStart:
                ret = true;
                break;
            case backgroungPersistence:
                ret = false;
                break;
        }
        return ret;
    }

    @Override
    public int getBitrate() {

        return player.getBitrate();
    }

    public Context getContext() {
        return this.context;
    }

    /**
     * Returns 0 until playReady has fixed the offset, then the engine position minus the stream
     * start time.
     */
    @Override
    public long getCurrentPosition() {

        if (this.offset == -1) {
            return 0;
        }
        return this.playerControl.getCurrentPosition() - this.offset;

    }

    @Override
    public long getDuration() {
        return this.player.getDuration();
    }

    /**
     * Returns a new renderer each call that discards all ID3 metadata.
     */
    public MetadataTrackRenderer.MetadataRenderer<Map<String, Object>> getId3MetadataRenderer() {
        return new MetadataTrackRenderer.MetadataRenderer<Map<String, Object>>() {
            @Override
            public void onMetadata(Map<String, Object> metadata) {
            }

        };
    }

    @Override
    public boolean getLimited() {
        return this.limited;
    }

    public Handler getMainHandler() {
        synchronized (this.propertiesLock) {
            return this.mainHandler;
        }
    }

    @Override
    public Object getPlaybackComponent() {
        synchronized (this.propertiesLock) {
            return this.player;
        }
    }

    public Looper getPlaybackLooper() {
        return this.player.getPlaybackLooper();
    }

    @Override
    public IObservable<PlayerInfo> getStatusSubject() {
        synchronized (this.propertiesLock) {
            return statusSubject;
        }
    }

    @Override
    public List<TrackInfo> getTrackInfos() {
        synchronized (this.propertiesLock) {
            // A copy, so callers cannot change the list this class holds.
            return new ArrayList<TrackInfo>(this.trackInfos);
        }
    }

    public Format getVideoFormat() {
        // Null until the first video format change, and again after prepare.
        return internalVideoFormat;
    }

    @Override
    public String getVideoVersionPlugin() {

        return VERSION_EXOPLAYER;
    }

    @Override
    public boolean isCCAvailable() {
        synchronized (this.propertiesLock) {
            return CCAvailable;
        }
    }

    @Override
    public boolean isPlaying() {
        return playerControl.isPlaying();
    }

    // AudioRendererEventListener (DefaultAudioTrackRenderEventListener)------
    @Override
    public void onAudioTrackInitializationError(AudioTrack.InitializationException e) {
        setPlayerInfo(new PlayerInfo(MediaTrackingParameters.D3_ERROR,
                "Audio Track Initialization Error"));
    }

    @Override
    public void onAudioTrackWriteError(AudioTrack.WriteException e) {
        setPlayerInfo(new PlayerInfo(MediaTrackingParameters.D3_ERROR,
                "Audio Track Write Error"));
    }

    @Override
    public void onCryptoError(MediaCodec.CryptoException e) {
        setPlayerInfo(new PlayerInfo(MediaTrackingParameters.D3_ERROR,
                "Crypto Error"));
    }

    @Override
    public void onDecoderInitializationError(
            MediaCodecTrackRenderer.DecoderInitializationException e) {
        setPlayerInfo(new PlayerInfo(MediaTrackingParameters.D3_ERROR,
                "Decoder Initialization Error"));
    }

    @Override
    public void onDecoderInitialized(String decoderName,
                                     long elapsedRealtimeMs, long initializationDurationMs) {
    }

    @Override
    public void onDownstreamFormatChanged(int sourceId, Format format,
                                          int trigger,
                                          int mediaTimeMs) {
        // Only the video source's format is kept; audio and text format changes are ignored.
        if (sourceId == DivaExoplayer.TYPE_VIDEO) {
            this.internalVideoFormat = format;
        }
    }

    @Override
    public void onDrawnToSurface(Surface surface) {
    }

    // StreamingDrmSessionManager EventListener--------------------------------

    @Override
    public void onDrmSessionManagerError(Exception e) {

        setPlayerInfo(new PlayerInfo(MediaTrackingParameters.D3_ERROR,
                "Drm Session Manager Error"));
    }

    @Override
    public void onDroppedFrames(int count,
                                long elapsedMs) {
    }

    // ChunkSampleSourceEventListener & HLSSourceEventListener-----------

    @Override
    public void onLoadCanceled(int sourceId, long bytesLoaded) {
    }

    @Override
    public void onLoadCompleted(int sourceId, long bytesLoaded) {
    }

    @Override
    public void onLoadError(int sourceId, IOException e) {
        // Load failures post a D3_ERROR status only and do not notify listeners.
        setPlayerInfo(new PlayerInfo(MediaTrackingParameters.D3_ERROR,
                "Load Error"));

    }

    @Override
    public void onLoadStarted(int sourceId, long length, int type,
                              int trigger, Format format,
                              int mediaStartTimeMs,
                              int mediaEndTimeMs) {
    }

    @Override
    public void onUpstreamDiscarded(int sourceId, int mediaStartTimeMs, int mediaEndTimeMs) {
    }

    // BandwidthMeter EventListener-------------------------------------

    @Override
    public void onBandwidthSample(int elapsedMs, long bytes,
                                  long bitrateEstimate) {
    }

    /**
     * Resets the build state and posts a D3_ERROR status; the internal listener from prepareAsync
     * then calls the external error listener.
     */
    @Override
    public void onPlayerError(ExoPlaybackException exception) {

        rendererBuildingState = RENDERER_BUILDING_STATE_IDLE;
        setPlayerInfo(new PlayerInfo(MediaTrackingParameters.D3_ERROR,
                "Player Error"));

        for (Listener listener : listeners) {
            listener.onError(exception);
        }
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int state) {
        // The arguments are ignored; the state is recomputed so the build phase is taken into
        // account.
        maybeReportPlayerState();
    }

    @Override
    public void onPlayWhenReadyCommitted() {
    }

    /**
     * Receives the builder's results. Null arrays are replaced by RENDERER_COUNT-sized ones, so
     * renderers must have at least RENDERER_COUNT entries.
     */
    public void onRenderers(String[][] trackNames,

                            MultiTrackSource[] multiTrackSources,
                            TrackRenderer[] renderers) {
        builderCallback = null;
        // Normalize the results.
        if (trackNames == null) {
            trackNames = new String[RENDERER_COUNT][];
        }
        if (multiTrackSources == null) {
            // An array of nulls, so every renderer without a switcher is treated as single-track.
            multiTrackSources = new MultiTrackChunkSource[RENDERER_COUNT];
        }
        for (int i = 0; i < RENDERER_COUNT; i++) {
            // Empty slots get a dummy renderer. For a present renderer without names, a name array
            // of the track count is made: a switcher with 3 tracks gives 3 null names, and no
            // switcher gives 1.
            if (renderers[i] == null) {
                // Convert a null renderer to a dummy renderer.
                renderers[i] = new DummyTrackRenderer();
            } else if (trackNames[i] == null) {
                // We have a renderer so we need a corresponding set of track
                // names. We use null to
                // indicates a single unnamed track.
                trackNames[i] = new String[multiTrackSources[i] == null ? 1
                        : multiTrackSources[i].getTrackCount()];
            }
        }

        this.videoRenderer = renderers[TYPE_VIDEO];
        this.audioRenderer = renderers[TYPE_AUDIO];
        this.textRenderer = renderers[TYPE_TEXT];
        // Emitted once the audio renderer is stored, so a volume change queued in setVolume
        // reaches a real renderer.
        audioReady.onNext(true);
        this.trackNames = trackNames;
        this.multiTrackSources = multiTrackSources;
        populateTrackInfo();

        // Must be set before the pushes below, since they return early unless BUILT.
        rendererBuildingState = RENDERER_BUILDING_STATE_BUILT;

        // For MP4 the surface goes to the renderer before prepare; for the other formats it is
        // pushed later by playReady.
        if (this.videoFormat.equalsIgnoreCase("MP4")) {
            pushSurfaceAndVideoTrack(false);
        }

        // Enables the text renderer on its selected track before the engine is prepared.
        pushTrackSelection(TYPE_TEXT, true);
        // The engine is prepared with all RENDERER_COUNT renderers, including dummies, before the
        // prepared listener is told.
        player.prepare(renderers);
        callPrepared();
    }

    @Override
    public void onText(String text) {
        processText(text);
    }

    @Override
    public void onVideoSizeChanged(final int width, final int height,
                                   final float pixelWidthHeightRatio) {
        if (this.surfaceView != null) {
            // The display ratio is width times pixel aspect over height: 1920x1080 with a ratio of
            // 1.0 gives 1.78; a height of 0 falls back to 1 to avoid dividing by zero.
            this.surfaceView.setVideoWidthHeightRatio(height == 0 ? 1
                    : (width * pixelWidthHeightRatio) / height);
            // Clears the black background set in setDisplay once video has a size; the size
            // listener is called only when a view was set.
            this.surfaceView.setBackgroundColor(Color.TRANSPARENT);
            callSizeChanged(width, height);
        }
    }

    @Override
    public void pause(boolean byUser) {
        // byUser is ignored; the flag makes the next startAt post D3_RESUME.
        this.paused = true;
        playerControl.pause();
    }

    @Override
    public void prepare() throws IOException {
        // Only clears the stored video format; renderers are built by prepareAsync.
        internalVideoFormat = null;
    }

    @Override
    public void prepareAsync() {

        // Each call adds another internal listener, even when the build below is skipped, so
        // repeated calls repeat the state logs and callbacks.
        logger.deliverLog(LoggingLevel.DEBUG, "player prepare", "error", "diva_exoplayer");
        Listener listener = new Listener() {
            @Override
            public void onError(Exception e) {
                // Any failure from renderer building or the engine reaches the external error
                // listener as (1, 0).
                DivaExoplayer.this.callError(1, 0);
                logger.deliverLog(LoggingLevel.STANDARD, "player failed: " + e.getMessage(), "error", "diva_exoplayer");

                if (e instanceof UnsupportedDrmException) {
                    logger.deliverLog(LoggingLevel.STANDARD, "player failed, unsupportedDrmException: " + e.getMessage(), "error", "diva_exoplayer");
                }
            }

            @Override
            public void onStateChanged(boolean playWhenReady, int playbackState) {
                String text = "playWhenReady = " + playWhenReady
                        + ", playbackState = ";
                switch (playbackState) {
                    case STATE_ENDED:
                        text += "ended";
                        // End of stream posts D3_END_PLAY and then calls the completion listener.
                        setPlayerInfo(new PlayerInfo(
                                MediaTrackingParameters.D3_END_PLAY, ""));
                        Log.e("VIDEO",
                                "duration from plugin: "
                                        + player.getDuration()
                                        + " currentPosition: "
                                        + DivaExoplayer.this
                                        .getCurrentPosition());
                        callCompletion();
                        break;
                    case STATE_READY:
                        // Ready while playing reports 100% buffering and feeds
                        // subjectExoplayerState, which can release startAt and the audio
                        // selection; ready while not playing is reported as a pause.
                        if (playWhenReady) {
                            callBuffering(100);
                            text += "ready";
                            subjectExoplayerState.onNext(playbackState);
                            if (playReady) {
                                setPlayerInfo(new PlayerInfo(
                                        MediaTrackingParameters.D3_PLAY, ""));
                            }

                        } else {
                            setPlayerInfo(new PlayerInfo(
                                    MediaTrackingParameters.D3_PAUSE, ""));
                            text += "ready";
                        }

                        break;
                    case STATE_BUFFERING:
                        // Entering buffering reports 0% and posts D3_BUFFER_START.
                        callBuffering(0);
                        text += "buffering";
                        setPlayerInfo(new PlayerInfo(
                                MediaTrackingParameters.D3_BUFFER_START, ""));
                        break;
                    case STATE_PREPARING:
                        text += "preparing";
                        break;
                    case STATE_IDLE:
                        text += "idle";
                        break;
                    default:
                        text += "unknown";
                        break;
                }
                logger.deliverLog(LoggingLevel.DEBUG, text, "error", "diva_exoplayer");

            }
        };
        this.listeners.add(listener);

        // setDataSource with a recognised format must come first, since rendererBuilder is
        // dereferenced. An already built engine is stopped and an earlier build cancelled, then
        // PREPARING is reported before the new build starts.
        if (!this.playerPrepared) {
            if (this.rendererBuildingState == RENDERER_BUILDING_STATE_BUILT) {
                player.stop();
            }
            if (this.builderCallback != null) {
                this.builderCallback.cancel();
            }
            this.rendererBuildingState = RENDERER_BUILDING_STATE_BUILDING;
            this.maybeReportPlayerState();

            this.builderCallback = new InternalRendererBuilderCallback();
            rendererBuilder.buildRenderers(this, builderCallback);
            // Marked prepared as soon as the build is requested, before renderers exist, so later
            // calls skip this block.
            this.playerPrepared = true;
            for (IMediaPlayerLifecycleWatcher watcher : this.watchers) {
                watcher.onMediaPlayerPrepared(this);
            }
        }
    }

    @Override
    public void release(boolean clearSurface) {
        // Tears down in order: subtitle, pending build, subscriptions, engine, then lifecycle
        // watchers; the player field is null afterwards.
        logger.deliverLog(LoggingLevel.DEBUG, "player release", "error", "diva_exoplayer");

        if (this.subtitle != null) {
            this.subtitle.setText("");
            this.subtitle = null;
        }
        if (builderCallback != null) {
            builderCallback.cancel();
            builderCallback = null;
        }

        if (this.subscriptionAudioTrack != null) {
            this.subscriptionAudioTrack.dispose();
            this.subscriptionAudioTrack = null;
        }

        // Disposed once and set to null.
        if (this.compositeSubscription != null && !this.compositeSubscription.isDisposed()) {
            this.compositeSubscription.dispose();
            this.compositeSubscription = null;
        }

        rendererBuildingState = RENDERER_BUILDING_STATE_IDLE;
        if (player != null) {
            player.release();
            player = null;
        }
        for (IMediaPlayerLifecycleWatcher watcher : this.watchers) {
            watcher.onMediaPlayerDestroy(this);
        }

    }

    @Override
    public void reset() {
        // Releases everything, then drops the surface and view so setDisplay accepts a new one.
        release(true);
        surface = null;
        surfaceView = null;
        pushSurfaceAndVideoTrack(true);
    }

    /**
     * pos is relative to the stream start; the engine receives offset + pos cast to int.
     * D3_SEEK_START carries the position before the seek, D3_SEEK_END the requested one, and the
     * seek-complete listener is called right after the seek request is issued.
     */
    @Override
    public void seekTo(long pos) {
        logger.deliverLog(LoggingLevel.DEBUG, "seek to position: " + pos + " applying offset: " + this.offset, "error", "diva_exoplayer");
        this.setPlayerInfo(new PlayerInfo(
                MediaTrackingParameters.D3_SEEK_START,
                String.valueOf(this.getCurrentPosition())));
        player.seekTo((int) (this.offset + pos));
        this.setPlayerInfo(new PlayerInfo(MediaTrackingParameters.D3_SEEK_END,
                String.valueOf((int) pos)));
        this.callSeekComplete();
    }

    /**
     * The track with id "1" turns captions off and any other turns them on. The flag changes on
     * the UI thread and only affects the next text update, because the current visibility is not
     * touched here.
     */
    @Override
    public void selectCC(final TrackPanel track) {
        if (track == null) {
            return;
        }
        UiThreadScheduler.instance.schedule(new Runnable() {
            @Override
            public void run() {
                if (track.id.equals("1")) {
                    isCCDisabled = true;
                } else {
                    isCCDisabled = false;

                }

            }
        });

    }

    /**
     * type must be one of the TYPE_ slots. Video goes through the surface path so it stays off
     * without a valid surface; disabling the text track also hides any subtitle on screen.
     */
    public void selectTrack(int type, int index) {
        selectedTracks[type] = index;

        if (type == TYPE_VIDEO) {
            pushSurfaceAndVideoTrack(false);
        } else {
            pushTrackSelection(type, true);
            if (type == TYPE_TEXT && index == DISABLED_TRACK) {
                onTextInternal(null);
            }
        }
    }

    @Override
    public void setApplicativeLiveBackOff(int seconds) {

        // Read only when setDataSource builds an HLS renderer builder.
        this.applicativeLiveBackOff = seconds;

    }

    @Override
    public void setCurrentAudioName(String name) {
        // Requests an audio track by name; the constructor's subscription applies it once the
        // track list and playback are ready.
        subjectSelectionAudioTrack.onNext(name);

    }

    @Override
    public void setDataSource(Context context, Uri uri, String format, boolean isOnline)
            throws IOException {
        // The format name is matched case-insensitively below; an unrecognised name leaves any
        // earlier builder in place. isOnline sets the engine's limited-HLS mode.
        this.videoFormat = format;
        this.player.setLimitedHLS(isOnline);

        if (format.equalsIgnoreCase("IIS")) {
            synchronized (propertiesLock) {
                this.rendererBuilder = new SmoothStreamingRendererBuilder(
                        DivaUtil.getUserAgent(context, "1.3.0"),
                        uri.toString(), new SmoothStreamingTestMediaDrmCallback(), null);
            }
        } else if (format.equalsIgnoreCase("HLS")) {
            synchronized (propertiesLock) {
                this.rendererBuilder = new HlsRendererBuilder(DivaUtil.getUserAgent(context, "1.3.0"),
                        uri.toString(), null, this.applicativeLiveBackOff, this.adaptiveStreamingSettings, this.logger);
            }
        } else if (format.equalsIgnoreCase("MP4")) {
            synchronized (propertiesLock) {
                this.rendererBuilder = new ExtractorRendererBuilder(
                        DivaUtil.getUserAgent(context, "1.3.0"),
                        uri, null, new Mp4Extractor());
            }
        } else if (format.equalsIgnoreCase("DASH")) {
            synchronized (propertiesLock) {
                this.rendererBuilder = new DashRendererBuilder(
                        DivaUtil.getUserAgent(context, "1.3.0"),
                        uri.toString(), new WidevineTestMediaDrmCallback(""), null, null
                );
            }
        }

    }

    @Override
    public void setDataSource(FileDescriptor fd) throws IOException {

    }

    @Override
    public void setDataSource(String path) throws IOException {

    }

    @Override
    public void setDisplay(View view) throws IOException {
        // Only the first view is taken while no view or surface is held; reset clears both. The
        // view must be a VideoSurfaceView, and its current size is recorded for adaptive
        // streaming, which is 0 if it has not been laid out yet.
        synchronized (this.propertiesLock) {
            if (this.surfaceView == null && this.surface == null) {
                this.surfaceView = (VideoSurfaceView) view;
                this.surfaceView.setBackgroundColor(Color.BLACK);
                this.surface = ((VideoSurfaceView) view).getHolder().getSurface();

                this.adaptiveStreamingSettings.renderingWidth = this.surfaceView.getWidth();
                this.adaptiveStreamingSettings.renderingHeight = this.surfaceView.getHeight();
            }
        }
    }

    @Override
    public void setLimited(boolean limited) {
        // Stored for getLimited and forwarded to the engine's limited-HLS mode.
        this.limited = limited;
        player.setLimitedHLS(limited);
    }

    @Override
    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        synchronized (this.propertiesLock) {
            this.extBufferingUpdateListener = listener;
        }
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        synchronized (this.propertiesLock) {
            this.extCompletionListener = listener;
        }
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        synchronized (this.propertiesLock) {
            this.extErrorListener = listener;
        }
    }

    @Override
    public void setOnInfoListener(OnInfoListener listener) {
        synchronized (this.propertiesLock) {
            this.extInfoListener = listener;
        }
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        synchronized (this.propertiesLock) {
            this.extPreparedListener = listener;
        }
    }

    @Override
    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        synchronized (this.propertiesLock) {
            this.extSeekCompleteListener = listener;
        }
    }

    @Override
    public void setOnVideoSizeChangedListener(
            OnVideoSizeChangedListener listener) {
        synchronized (this.propertiesLock) {
            this.extVideoSizeChangedListener = listener;
        }
    }

    @Override
    public void setPlayerInfo(PlayerInfo plInfo) {

        // Every status event in this class goes through here; the replay subject keeps the latest
        // one for new subscribers.
        statusSubject.onNext(plInfo);

    }

    @Override
    public void setScreenOnWhilePlaying(boolean screenOn) {
    }

    @Override
    public void setVisible(boolean visible) {
    }

    @Override
    public void setVolume(final float leftVolume, final float rightVolume) {

        // After release there is no engine and the call is ignored.
        if (player == null) {
            return;
        }
        // Before renderers are built the volume is queued on audioReady, which replays its value,
        // so it is applied as soon as onRenderers runs.
        if (this.audioRenderer == null) {
            Observables.from(this.audioReady).subscribe(
                    new Observer<Boolean>() {
                        @Override
                        public void onNext(Boolean ready) {

                            // Both channels are averaged into one volume: 0.2 and 0.8 give 0.5.
                            player.sendMessage(audioRenderer,
                                    MediaCodecAudioTrackRenderer.MSG_SET_VOLUME,
                                    (leftVolume + rightVolume) / 2);
                        }
                    });

        } else {
            player.sendMessage(audioRenderer,
                    MediaCodecAudioTrackRenderer.MSG_SET_VOLUME,
                    (leftVolume + rightVolume) / 2);
        }
    }

    @Override
    public void setWakeMode(Context context, int mode) {
    }

    @Override
    public void start() {
        // A start position of 0 means no seek.
        startAt(0);
    }

    @Override
    public void startAt(final long position) {
        Log.e("EXOPROBLEM", "startAt plugin");
        // Coming back from pause posts D3_RESUME once.
        if (this.paused) {
            setPlayerInfo(new PlayerInfo(MediaTrackingParameters.D3_RESUME, ""));
            this.paused = false;

        }
        player.setPlayWhenReady(true);

        // A non-negative engine position means playback can begin now; otherwise playReady waits
        // for observableVideoReady.
        if (this.playerControl.getCurrentPosition() >= 0) {
            playReady(position);
        } else {
            this.compositeSubscription.add(this.observableVideoReady.subscribe(
                    new Observer<Tuple.Pair<Integer, Integer>>() {
                        @Override
                        public void onNext(
                                Tuple.Pair<Integer, Integer> value) {
                            playReady(position);
                            // Disposes the composite after the first ready signal so playReady
                            // runs only once.
                            compositeSubscription.dispose();


                        }
                    })
            );
        }

    }

    @Override
    public void startHead() {
        // Starts at 1 ms after the stream start, which makes playReady seek.
        startAt(1l);
    }

    @Override
    public void startTail() {
    }

    @Override
    public void stop() {
        // Stops the engine without releasing it or changing the build state.
        player.stop();
    }

    @Override
    public int getCurrentAudioTrackId() {
        // Fixed values; the real audio track and video size are not read from the engine.
        return 0;
    }

    @Override
    public int getVideoHeight() {
        return 0;
    }

    @Override
    public int getVideoWidth() {
        return 0;
    }

    /**
     * Cancellation token for one build: after cancel, results and errors from that build are
     * dropped, so a superseded or released build cannot reach onRenderers.
     */
    private class InternalRendererBuilderCallback implements
            RendererBuilderCallback {

        private boolean canceled;

        public void cancel() {
            canceled = true;
        }

        @Override
        public void onRenderers(String[][] trackNames,
                                MultiTrackSource[] multiTrackSources,
                                TrackRenderer[] renderers) {
            if (!canceled) {
                DivaExoplayer.this.onRenderers(trackNames, multiTrackSources,
                        renderers);
            }
        }

        @Override
        public void onRenderersError(Exception e) {
            if (!canceled) {
                DivaExoplayer.this.onRenderersError(e);
            }
        }
    }

    /**
     * A callback to be notified when the {@link DivaExoplayer} receives id3 metadata.
     */
    public static interface Id3MetadataListener {

        /**
         * Receives the ID3 metadata as a key/value map.
         */
        void onId3Metadata(Map<String, Object> metadata);
    }

    /**
     * A callback to be notified when the {@link DivaExoplayer} text output changes.
     */
    public static interface TextListener {

        /**
         * Receives the current caption text.
         */
        void onText(String text);
    }

    /**
     * Builds {@link TrackRenderer}s for the player.
     */
    public static interface RendererBuilder {
        /**
         * Performs final steps of building.
         *
         * @param exoPlayer The parent player
         * @param callback  The callback to pass the built renderers to.
         */
        void buildRenderers(DivaExoplayer exoPlayer, RendererBuilderCallback callback);
    }

    /**
     * The callback to pass renderers built by {@link RendererBuilder}.
     */
    public static interface RendererBuilderCallback {
        /**
         * Arrays are indexed by the TYPE_ slots; trackNames and multiTrackSources may be null, and
         * null renderer entries become dummy renderers.
         */
        void onRenderers(String[][] trackNames, MultiTrackSource[] multiTrackSources,
                         TrackRenderer[] renderers);

        /**
         * Forwarded to onRenderersError, which posts a D3_ERROR status and notifies listeners.
         */
        void onRenderersError(Exception e);
    }

    /**
     * Does nothing with this engine.
     */
    @Override
    public void enableVr() {
    }
}
