/*
 * Wraps a pluggable media player behind the video player interface, turning each public playback
 * call into a command object that runs at once or waits in a queue while the underlying player is
 * built and prepared. initializeMediaPlayer creates a player from the factory once both a URI and
 * a usable view exist, registers one CallbackManager as every listener, and starts asynchronous
 * preparation; onPrepared and the end of a seek drain the queue. Status, position, duration and
 * buffering live in fields here, and each change is published by name through a property subject.
 * A periodic sampling task polls position, bitrate and video size, while live streams hold
 * playback back from the end by a configured backoff.
 */
package com.renrovo.playback;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.renrovo.analytics.IAnalyticsEventTracker;
import com.renrovo.commons.common.ILogger;
import com.renrovo.commons.common.IProductLogger;
import com.renrovo.commons.common.ITimeParser;
import com.renrovo.commons.common.LoggingLevel;
import com.renrovo.commons.interactive.UiThreadScheduler;
import com.renrovo.commons.ioc.IInjector;
import com.renrovo.commons.reactive.Func;
import com.renrovo.commons.reactive.IDisposable;
import com.renrovo.commons.reactive.IObservable;
import com.renrovo.commons.reactive.IScheduler;
import com.renrovo.commons.reactive.ISubject;
import com.renrovo.commons.reactive.Observables;
import com.renrovo.commons.reactive.Observer;
import com.renrovo.commons.reactive.ReplaySubject;
import com.renrovo.commons.reactive.Subject;
import com.renrovo.commons.reactive.ThreadPoolScheduler;
import com.renrovo.failure.DivaFailure;
import com.renrovo.failure.Failure;
import com.renrovo.failure.interfaces.IFailureManager;
import com.renrovo.panel.TrackPanel;
import com.renrovo.playback.bootstrap.ModuleDivaConfig;
import com.renrovo.playback.interfaces.IMediaPlayer;
import com.renrovo.playback.interfaces.IMediaPlayerFactory;
import com.renrovo.playback.interfaces.IMediaPlayerLifecycleWatcher;
import com.renrovo.playback.interfaces.IVideoPlayer;
import com.renrovo.settings.DivaCoreSettings;
import com.renrovo.settings.ISettingsProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class VideoPlayer implements IVideoPlayer {

	/**
	 * Seek target tolerance, in the same units as player positions: a seek counts as reached when
	 * the current position lies within this distance of the requested one.
	 */
	private static final long seekTolerance = 20000,
			/* Intervallo (in millisecondi) prima di accettare che il seek "bogus" non sarà mai verificato */
			seekElapsedMax = 8000;
	private boolean disposed;
	private Uri uri;
	private String format;
	private boolean limited;
	private View view;
	private long duration;
	private long position;
	private boolean isBuffering;
	private int currentBitrate = 0;
	private DivaCoreSettings coreSettings;
	@IInjector.Inject private IProductLogger logger;

	@IInjector.Inject(listInjection = true)
	private List<IMediaPlayerLifecycleWatcher> mediaPlayerWatchers;
	
	private IMediaPlayer basePlayer;

	private CallbackManager cbkmgr;
	private ISubject<String> propertySubject;
	/**
	 * Thread that sampling ticks hop onto before touching state; dispose sets it to null, after
	 * which a pending tick runs its work directly on the pool thread.
	 */
	private IScheduler samplingScheduler = UiThreadScheduler.instance;
	private PlayerStatus status;
	/**
	 * Commands waiting for the player to become ready; filled only while commandsToDoSuspended is
	 * true and drained in order by resumeCommands.
	 */
	private LinkedList<MediaPlayerCommand> commandsToDo;
	/**
	 * True from the start of initializeMediaPlayer until resumeCommands finds the status ready for
	 * playback; while true, enqueueCommands queues instead of executing.
	 */
	private boolean commandsToDoSuspended;
	private boolean isSeekable;
	/**
	 * Parsed from settings in created(), falling back to 20000 on a parse error, and handed to
	 * each newly created player.
	 */
	private int applicativeLiveBackOffConfig = 0;
	/**
	 * Live backoff currently in force: liveBackoffConfig clamped to the stream duration,
	 * recomputed by the play-live, play-at and seek commands just before getDuration() is used as
	 * a start point.
	 */
	private int liveBackoffInternal = 0;
	/**
	 * Configured distance to keep behind the live edge, in the units of basePlayer.getDuration();
	 * 0 when the setting cannot be parsed.
	 */
	private int liveBackoffConfig = 0;
	@IInjector.Inject private ITimeParser timeParser;
	/**
	 * Set by PlayLiveCommand and by the PlayAtCommand constructor, and read by getDuration() to
	 * decide whether to subtract the live backoff.
	 */
	private boolean _isLive = false;
	
	@IInjector.Inject private ModuleDivaConfig divaConfig;
	

	@IInjector.Inject private IAnalyticsEventTracker tracker;
	@IInjector.Inject private ISettingsProvider settings;
	@IInjector.Inject private IFailureManager failureManager;
	@IInjector.Inject private IMediaPlayerFactory playerFactory;
	/**
	 * Once true, setPlayerStatus ignores every later change unless the 360 mode is on; nothing in
	 * this class clears it again.
	 */
	private boolean playbackCompletedNotifiedYet = false;
	
	/**
	 * Guard called first by most public entry points; after dispose() it throws so callers cannot
	 * reach the nulled fields.
	 */
	private void checkDisposed() {
		if (disposed) {
			throw new RuntimeException("Object already disposed");
		}
	}
	
	@Override
	public boolean askCapabilityVideoPlugin(CapabilityVideoPlugin capability) {
		return (basePlayer == null) ? false : basePlayer.askCapabilityPlugin(capability);
	}

	/**
	 * Runs when a seek is judged finished, either by onEndSeek or by the timeout in
	 * onBogusSeekCheck; a seek issued after completion or stop restarts playback, then queued
	 * commands get their chance to run.
	 */
	private void doEndSeek() {
		if (status == PlayerStatus.PlaybackCompleted ||
			status == PlayerStatus.PlaybackStopped) {
			play();
		}
		resumeCommands();
	}

	/**
	 * Single gate for all queued commands. In Reset, PlaybackCompleted or PlaybackStopped (outside
	 * 360 mode), any command other than an end-play command first rebuilds the player. If the
	 * status is still one of those three afterwards, the command is dropped outside 360 mode;
	 * otherwise it runs now or joins the queue, depending on whether commands are suspended.
	 */
	private void enqueueCommands(final MediaPlayerCommand command) {
		
		// True only for an end-play request arriving when playback is already reset, completed or
		// stopped, so that request does not rebuild a player just to end it again.
		boolean playbackCompletedReceivedAnyControlCommand = false;
		
		if(command instanceof EndPlayCommand) {
			if (status == PlayerStatus.Reset ||
				status == PlayerStatus.PlaybackCompleted ||
				status == PlayerStatus.PlaybackStopped)
				playbackCompletedReceivedAnyControlCommand = true;
		}
		
		logger.deliverLog(LoggingLevel.DEBUG, "enqueue commands with status: " + status.toString() + " noToInitialize: " + playbackCompletedReceivedAnyControlCommand +
				" commandsToDoSuspended: " + commandsToDoSuspended, "info", "videoplayer");
		Log.e("CRASH", "player status: " + status + " command pause: " + !playbackCompletedReceivedAnyControlCommand);
		
		// initializeMediaPlayer may change status to Preparing, WaitingView or Error, so the check
		// below sees the state after the rebuild, not the state the command arrived in.
		if (!playbackCompletedReceivedAnyControlCommand) {
			
			if(status == PlayerStatus.PlaybackCompleted || status == PlayerStatus.Reset || status == PlayerStatus.PlaybackStopped) {
				if(!divaConfig.is360) {
					Log.e("DBG", "init");
					initializeMediaPlayer();
				}
			}
		}
		
		if(status == PlayerStatus.PlaybackCompleted  || status == PlayerStatus.Reset || status == PlayerStatus.PlaybackStopped) {
			if(!divaConfig.is360)
				Log.e("DBG", "return");
			else {
			
				if (!commandsToDoSuspended) {
					Log.e("DBG", "doCommand");
					command.doCommand(this, basePlayer);
				} else {
					// Only the newest queued command is compared: seek(10000) then seek(20000)
					// while preparing leaves one seek to 20000, but play, pause, play stays as
					// three entries.
					if (commandsToDo.size() > 0 && commandsToDo.getLast().getClass().equals(command.getClass())) {
						Log.e("DBG", "remove");
						commandsToDo.removeLast();
					}
					logger.deliverLog(LoggingLevel.DEBUG, "offer command", "info", "videoplayer");
					commandsToDo.offer(command);
				}
			}
		} else {
			if (!commandsToDoSuspended) {
				Log.e("DBG", "doCommand");
				command.doCommand(this, basePlayer);
			} else {
				if (commandsToDo.size() > 0 && commandsToDo.getLast().getClass().equals(command.getClass())) {
					Log.e("DBG", "remove");
					commandsToDo.removeLast();
				}
				logger.deliverLog(LoggingLevel.DEBUG, "offer command", "info", "videoplayer");
				commandsToDo.offer(command);
			}
		}
	}
	
	/**
	 * Runs after injection has filled the annotated fields, which is why it can read settings and
	 * the time parser here; it builds the queue, subjects and callback manager and sets the status
	 * to Reset.
	 */
	@IInjector.InjectCompleted
	protected void created() {
		disposed = false;
		cbkmgr = new CallbackManager();
		propertySubject = new Subject<String>();
		status = PlayerStatus.Reset;
		commandsToDo = new LinkedList<MediaPlayerCommand>();
		coreSettings = settings.pull(DivaCoreSettings.class);
		subjectCCAvailable = new ReplaySubject<Boolean>(1);
		
		// A bad live backoff setting is logged and treated as 0, so live playback starts right at
		// the reported duration instead of failing.
		try {
			liveBackoffConfig = timeParser.parseTime(coreSettings.liveBackoff, false);
		} catch (IllegalArgumentException e) {
			logger.deliverLog(LoggingLevel.DETAILED, "Settings file: Error parsing time value: " + coreSettings.liveBackoff + ". Section: video. Parameter: liveBackOff","error","DivaPlayer" );
			liveBackoffConfig = 0;
		}
	
		// The applicative backoff falls back to 20000 silently when its setting cannot be parsed.
		try {
			applicativeLiveBackOffConfig = timeParser.parseTime(coreSettings.applicativeLiveBackOff, false);
		} catch (IllegalArgumentException e) {
			applicativeLiveBackOffConfig = 20000;
		}
	}

	/**
	 * Idempotent: the first call clears the queue, releases the player with the disposing flag,
	 * detaches the surface callback and drops subscriptions; later calls return at once.
	 */
	@Override
	public void dispose() {
		if (disposed) return;
		disposed = true;
		resetCommands();
		Log.e("BUG", "dispose");
		// Passing disposing=true lets the player's release know it is the final one.
		resetMediaPlayer(false, true);
		resetView();
		propertySubject.dispose();
		if( samplingSubscription != null )
			samplingSubscription.dispose();
		if( propertyDurationChangedSubscription != null ) {
			propertyDurationChangedSubscription.dispose();
			propertyDurationChangedSubscription = null;
		}
		samplingSubscription = null;
		samplingScheduler = null;
		propertySubject = null;
		commandsToDo = null;
		Log.e("360", "dispose basePlayer");
		basePlayer = null;
		view = null;
		cbkmgr = null;
	}

	@Override
	public void enableVr() {
		checkDisposed();
		enqueueCommands(new VrCommand());
	}

	@Override
	public void endPlay(boolean playbackCompleted) {
		checkDisposed();
		enqueueCommands(new EndPlayCommand(playbackCompleted));
	}

	@Override
	public long getBitrate() {
		return currentBitrate;
	}
	
	@Override
	public int getCurrentAudioTrackId() {
		checkDisposed();
		return basePlayer == null ? 0 : basePlayer.getCurrentAudioTrackId();
	}

	/**
	 * For live streams the reported duration is the live edge minus liveBackoffInternal, but never
	 * below the current position and never below 1. Example: duration 600000, backoff 30000,
	 * position 100000 gives 570000; with position 580000 it gives 580000; with duration and
	 * backoff both 20000 the difference 0 becomes 1.
	 */
	@Override
	public long getDuration() {
		checkDisposed();
		if (_isLive) {
			// Keeps the reported end at or after the playhead so a position past the held-back
			// edge never shows as beyond the duration.
			if (position > duration - liveBackoffInternal)
				return position;

			long ret = duration - liveBackoffInternal;
			if (ret <= 0)
				ret = 1;

			if(basePlayer != null)
				basePlayer.setPlayerInfo(new PlayerInfo(MediaTrackingParameters.D3_DURATION, Long.toString(ret)));

			return ret;
		} else {
			if(basePlayer != null)
				basePlayer.setPlayerInfo(new PlayerInfo(MediaTrackingParameters.D3_DURATION, Long.toString(duration)));

			return duration;
		}

	}

	@Override
	public PlayerStatus getPlayerStatus() {
		return status;
	}

	@Override
	public long getPosition() {
		if(basePlayer != null)
			basePlayer.setPlayerInfo(new PlayerInfo(MediaTrackingParameters.D3_HEAD_POSITION, Long.toString(position)));
		return position;
	}

	@Override
	public List<TrackInfo> getTrackInfos() {
		checkDisposed();
		return (basePlayer == null) ? new ArrayList<TrackInfo>() : basePlayer.getTrackInfos();
	}

	@Override
	public Uri getUri() {
		return uri;
	}

	@Override
	public View getView() {
		return view;
	}

	@Override
	public boolean isBuffering() {
		return isBuffering;
	}

	@Override
	public IObservable<String> onPropertyChanged() {
		return propertySubject;
	}

	@Override
	public void pause(boolean calledFromUserAction) {
		checkDisposed();
		enqueueCommands(new PauseCommand(calledFromUserAction));
	}

	@Override
	public void play() {
		checkDisposed();
		enqueueCommands(new PlayCommand());
	}

	/**
	 * The live flag is stored by the command's constructor, so it takes effect when this call is
	 * made even if the command itself waits in the queue.
	 */
	@Override
	public void playAt(long position, boolean isLive) {
		checkDisposed();
		enqueueCommands(new PlayAtCommand(position, isLive));
	}

	@Override
	public void playLive() {
		checkDisposed();
		enqueueCommands(new PlayLiveCommand());
	}

	@Override
	public void seek(long position) {
		checkDisposed();
		enqueueCommands(new SeekCommand(position));
	}

	@Override
	public void selectCC(TrackPanel panel) {
		checkDisposed();
		if (basePlayer == null) return;
		basePlayer.selectCC(panel);
	}

	@Override
	public void setAudioTrackName(String label) {
		checkDisposed();
		enqueueCommands(new AudioCommand(label));
	}

	@Override
	public void setCurrentAudioTrackName(String trackName) {
		checkDisposed();
		if (basePlayer == null) return;
		basePlayer.setCurrentAudioName(trackName);
	}

	@Override
	public void setLogger(ILogger log) {
		checkDisposed();
	}

	/**
	 * Clearing a previously set URI only releases the player; any other value, including null when
	 * no URI was set, releases the old player, stores the URI and tries to build a new one, which
	 * returns early without a URI or view.
	 */
	@Override
	public void setUri(Uri uri) {
		checkDisposed();
		if (uri == null && this.uri != null) {
			Log.e("BUG", "setURi");
			resetMediaPlayer(false, false);
			this.uri = null;
			raisePropertyChanged("Uri");
		} else {
			Log.e("BUG", "reset from setUri");
			resetMediaPlayer();
			this.uri = uri;
			initializeMediaPlayer();
			if(this.uri != null && basePlayer != null)
				basePlayer.setPlayerInfo(new PlayerInfo(MediaTrackingParameters.D3_STREAM_URL, this.uri.toString()));
			raisePropertyChanged("Uri");
		}
	}
	
	@Override
	public void setVideoSourceInformation(String format, boolean limited) {
		this.format = format;
		this.limited = limited;
		if(basePlayer != null)
			basePlayer.setLimited(limited);
	}

	/**
	 * Passing the view already in use does nothing; a new view releases the player, moves the
	 * surface callback to the new view and rebuilds the player against it.
	 */
	@Override
	public void setView(View view) {
		checkDisposed();
		if (view == null) {
			resetMediaPlayer();
			resetView();
			this.view = null;
			raisePropertyChanged("View");
		} else {
			if (view == this.view) return;
			Log.e("BUG", "reset from setView");
			resetMediaPlayer();
			resetView();
			this.view = view;
			initializeView();
			initializeMediaPlayer();
			if(basePlayer != null)
				basePlayer.setPlayerInfo(new PlayerInfo(MediaTrackingParameters.D3_VIEW_SIZE, String.valueOf(view.getWidth()) + "x" + String.valueOf(view.getHeight())));
			raisePropertyChanged("View");
		}
	}

	@Override
	public void setVisible(boolean isHls) {
		checkDisposed();
		if (basePlayer == null) return;
		basePlayer.setVisible(isHls);
	}

	@Override
	public void setVolume(float volume) {
		checkDisposed();
		if (basePlayer == null) return;
		basePlayer.setVolume(volume, volume);
	}

	/**
	 * Needs both a URI and a displayable view. Commands are suspended before the view check, so
	 * calls made while waiting for a surface are queued; with no valid surface the status becomes
	 * WaitingView and surfaceCreated calls this again. On success the status is Preparing and
	 * onPrepared later resumes the queue; any exception sends a severe failure and sets Error,
	 * leaving commands suspended.
	 */
	private void initializeMediaPlayer() {
		
		logger.addOnBucket(LoggingLevel.DEBUG, "initializing media player...", "info", "videoplayer");
		if (uri == null) {
			logger.deliverLog(LoggingLevel.DEBUG, "uri is still null", "info", "videoplayer");
			return;
		}
		suspendCommands();
		// A SurfaceView whose surface is not yet valid is treated the same as having no view.
		if (view == null ||
			view instanceof SurfaceView && !((SurfaceView)view).getHolder().getSurface().isValid()) {
			setPlayerStatus(PlayerStatus.WaitingView);
			return;	
		}
		
		
		try {
			
			final CallbackManager mgr = cbkmgr;

			logger.deliverLog(LoggingLevel.DEBUG, "creating base mediaplayer instance...", "info", "videoplayer");
			Log.e("BUG", "create player");
			// completing=true releases any earlier player without resetting status or clearing the
			// queue, so commands queued for this new player survive.
			resetMediaPlayer(true, false);
			basePlayer = playerFactory.create(view.getContext(), this.uri);
			basePlayer.setApplicativeLiveBackOff(applicativeLiveBackOffConfig);
			
			logger.deliverLog(LoggingLevel.DEBUG, "adding watchers to mediaplayer instance...", "info", "videoplayer");
			// Every injected lifecycle watcher is attached to each new player, since players are
			// recreated on each initialization.
			for(IMediaPlayerLifecycleWatcher mediaPlayerWatcher: mediaPlayerWatchers) {
				basePlayer.addLifecycleWatcher(mediaPlayerWatcher);
			}
			
			// All listeners are attached before the data source is set and preparation starts, so
			// callbacks from preparation reach the callback manager.
			basePlayer.setOnPreparedListener(mgr);
			basePlayer.setOnVideoSizeChangedListener(mgr);
			basePlayer.setOnCompletionListener(mgr);
			basePlayer.setOnErrorListener(mgr);
			basePlayer.setOnBufferingUpdateListener(mgr);
			basePlayer.setOnInfoListener(mgr);
			basePlayer.setOnSeekCompleteListener(mgr);

			
			logger.deliverLog(LoggingLevel.DEBUG, "setting display...", "info", "videoplayer");
			basePlayer.setDisplay(view);
			
			logger.deliverLog(LoggingLevel.DEBUG, "setting data source...", "info", "videoplayer");
			basePlayer.setDataSource(view.getContext(), this.uri, this.format, this.limited);
			
			basePlayer.setScreenOnWhilePlaying(true);
			setPlayerStatus(PlayerStatus.Preparing);
			
			logger.deliverLog(LoggingLevel.DEBUG, "starting prepare async...", "info", "videoplayer");
			basePlayer.prepareAsync();
			Log.e("BUG", "player prepared");
			// Samples every samplingInterval milliseconds on the thread pool; each tick is
			// reposted to samplingScheduler so metrics and status are updated on the UI thread.
			// The subscription is disposed in resetMediaPlayer.
			if (samplingInterval > 0) {
				samplingSubscription = ThreadPoolScheduler.instance.schedule(
					new Runnable() {

						@Override
						public void run() {
							// cbkmgr is nulled by dispose(), so a tick that fires after disposal
							// stops here.
							if (cbkmgr == null) return;
							if (samplingScheduler != null) {
								samplingScheduler.schedule(
										new Runnable() {
											
											@Override
											public void run() {
												mgr.onSampling(basePlayer);
											}
								});
							} else {
								mgr.onSampling(basePlayer);
							}
						}},
					samplingInterval,
					samplingInterval,
					TimeUnit.MILLISECONDS);
			}
		} catch(final Exception ec) {
			// Any exception from creating, wiring or preparing the player ends up here and is
			// reported as a severe player failure.
			Log.e("BUG", "error in VideoPlayer: " + ec.getMessage());
			logger.deliverLog(LoggingLevel.DEBUG, "failed initializing media player, exception: '" + ec + "'", "info", "videoplayer");
			failureManager.sendFailure(new DivaFailure.VideoPlayerFailed(Failure.Severity.Severe,
					"Player failed, error short: " + ec.getMessage()));
			ec.printStackTrace();
			setPlayerStatus(PlayerStatus.Error);
		}
	}

	private void initializeView() {
		//es. musicplayer, radio etc...
		Intent i = new Intent("com.android.music.musicservicecommand");
		i.putExtra("command", "pause");
		view.getContext().sendBroadcast(i);
		
		// Lets the hardware volume keys control the music stream while this view's activity is in
		// front.
		if (view.getContext() instanceof Activity) {
			((Activity) view.getContext())
					.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		}
		
		// Only a SurfaceView gets surface lifecycle callbacks; surfaceCreated is what resumes an
		// initialization left in WaitingView.
		if (view instanceof SurfaceView) {
			final SurfaceHolder surfaceHolder = ((SurfaceView)view).getHolder();
			surfaceHolder.addCallback(cbkmgr);
		}
	}

	/**
	 * Example: target 60000 and current position 45000 differ by 15000, under the 20000 tolerance,
	 * so the seek is satisfied; with no player it is never satisfied.
	 */
	private boolean isSeekSatisfied() {
		if (basePlayer == null) return false;
		return Math.abs(basePlayer.getCurrentPosition() - seekingTo) < seekTolerance;
	}

	/**
	 * Maps platform error codes to readable names for logs and failure messages;
	 * mediaErrorToString returns "UNKNOWN" for any code not listed.
	 */
	private static Map<Integer, String> mediaErrorStrings = new HashMap<Integer, String>() {
		{
			put(MediaPlayer.MEDIA_ERROR_UNKNOWN, "MEDIA_ERROR_UNKNOWN");
			put(MediaPlayer.MEDIA_ERROR_SERVER_DIED, "MEDIA_ERROR_SERVER_DIED");
			put(200, "MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK");
			put(MediaPlayer.MEDIA_ERROR_IO, "MEDIA_ERROR_IO");
			put(MediaPlayer.MEDIA_ERROR_MALFORMED, "MEDIA_ERROR_MALFORMED");
			put(MediaPlayer.MEDIA_ERROR_UNSUPPORTED, "MEDIA_ERROR_UNSUPPORTED");
			put(MediaPlayer.MEDIA_ERROR_TIMED_OUT, "MEDIA_ERROR_TIMED_OUT");
		}
	};

	private static String mediaErrorToString(int v) {
		if (mediaErrorStrings.containsKey(v)) {
			return mediaErrorStrings.get(v);
		} else {
			return "UNKNOWN";
		}
	}

	/**
	 * Same lookup for info codes, used only in the onInfo log line.
	 */
	private static Map<Integer, String> mediaInfoStrings = new HashMap<Integer, String>() {
		{
			put(MediaPlayer.MEDIA_INFO_UNKNOWN, "MEDIA_INFO_UNKNOWN");
			put(MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, "MEDIA_INFO_VIDEO_RENDERING_START");
			put(MediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING, "MEDIA_INFO_VIDEO_TRACK_LAGGING");
			put(MediaPlayer.MEDIA_INFO_BUFFERING_START, "MEDIA_INFO_BUFFERING_START");
			put(MediaPlayer.MEDIA_INFO_BUFFERING_END, "MEDIA_INFO_BUFFERING_END");
			put(MediaPlayer.MEDIA_INFO_NOT_SEEKABLE, "MEDIA_INFO_NOT_SEEKABLE");
			put(MediaPlayer.MEDIA_INFO_METADATA_UPDATE, "MEDIA_INFO_METADATA_UPDATE");
		}
	};

	private static String mediaInfoToString(int v) {
		if (mediaInfoStrings.containsKey(v)) {
			return mediaInfoStrings.get(v);
		} else {
			return "UNKNOWN";
		}
	}

	/**
	 * Called from the sampling path: ends a seek either when the position is close enough or once
	 * seekElapsedMax has passed since it began, so a seek completion that never reaches the target
	 * cannot keep commands waiting forever.
	 */
	private void onBogusSeekCheck() {
		if (!seeking) return;
		if (isSeekSatisfied() || (System.currentTimeMillis() - seekingStartTimestamp) >= seekElapsedMax) {
			seeking = false;
			doEndSeek();
		}
	}

	/**
	 * Called on seek-complete: ends the seek only when the position actually reached the target;
	 * otherwise the sampling check finishes it later.
	 */
	private void onEndSeek() {
		if (!seeking) return;
		if (isSeekSatisfied()) {
			seeking = false;
			doEndSeek();
		}
	}

	/**
	 * Publishing the target as position right away makes the UI jump to where the user seeked
	 * instead of waiting for the player to catch up.
	 */
	private void onStartSeek(long position) {
		seeking = true;
		seekingStartTimestamp = System.currentTimeMillis();
		seekingTo = position;
		setMetrics(seekingTo, duration);
	}

	/**
	 * While a seek is in flight the seek target is reported instead of the player's position, so
	 * the reported position does not snap back during the seek.
	 */
	private void onUpdateMetrics() {
		if (seeking) {
			onBogusSeekCheck();
		}
		if (seeking) {
			setMetrics(seekingTo, basePlayer.getDuration());
		} else {
			setMetrics(basePlayer.getCurrentPosition(), basePlayer.getDuration());
		}
	}

	/**
	 * Property names published here are "Uri", "View", "Buffering", "Duration", "Position" and
	 * "PlayerStatus"; after disposal nothing is published.
	 */
	private void raisePropertyChanged(String propertyName) {
		if (disposed) return;
		propertySubject.onNext(propertyName);
	}

	/**
	 * Also lifts the suspension, so with an empty queue later commands run immediately.
	 */
	private void resetCommands() {
		logger.deliverLog(LoggingLevel.DEBUG, "commands: reset", "info", "videoplayer");
		commandsToDoSuspended = false;
		commandsToDo.clear();
	}

	private void resetMediaPlayer() {
		resetMediaPlayer(false, false);
	}

	/**
	 * completing=false is a full reset: status goes to Reset, queued commands are dropped,
	 * seekability is restored, and position, duration and buffering are zeroed on the UI thread.
	 * Either way sampling and pending duration waits are cancelled and the player is reset and
	 * released, with exceptions from each step printed and swallowed so the field is always
	 * cleared.
	 */
	private void resetMediaPlayer(boolean completing, boolean disposing) {		
		logger.deliverLog(LoggingLevel.DEBUG, "releasing media player...", "info", "videoplayer");
		if (!completing) {
			setPlayerStatus(PlayerStatus.Reset);
			resetCommands();
			// Metrics are cleared through the UI scheduler rather than inline so the resulting
			// property events are raised on the UI thread.
			UiThreadScheduler.instance.schedule(new Runnable() {
						@Override
						public void run() {
							setMetrics(0, 0);
							setBuffering(false);
						}
					});
			isSeekable = true;
		}
		if (samplingSubscription != null) {
			samplingSubscription.dispose();
			samplingSubscription = null;
		}
		if (propertyDurationChangedSubscription != null) {
			propertyDurationChangedSubscription.dispose();
			propertyDurationChangedSubscription = null;
		}
		if (basePlayer != null) {
			try {
				basePlayer.reset();
			} catch (Exception ec) {
				ec.printStackTrace();
			}
			try {
				Log.e("DBG","release Nex");
				basePlayer.release(disposing);
			} catch (Exception ec) {
				ec.printStackTrace();
			}
			basePlayer = null;
		}
	}
	
	/**
	 * Removes the callback manager from the old surface so a later surface event of that view
	 * cannot restart initialization.
	 */
	private void resetView() {
		if (view == null) return;
		if (view instanceof SurfaceView) {
			((SurfaceView)view).getHolder().removeCallback(cbkmgr);
		}
		view = null;
	}

	/**
	 * Does nothing, and leaves commands suspended, unless the status reports it is ready for
	 * playback.
	 */
	private void resumeCommands() {
		if(!status.isPreparedForPlayback()) {
			logger.deliverLog(LoggingLevel.DEBUG, "commands: impossible resuming", "info", "videoplayer");
			return;
		}
		commandsToDoSuspended = false;
		// Conditions are checked again before each command because a command can change them: an
		// end-play reset clears the queue and sets Reset, and another initialization suspends
		// commands again.
		while (!commandsToDoSuspended && commandsToDo.size() > 0 && !commandsToDo.isEmpty() && getPlayerStatus().isPreparedForPlayback()) {
			logger.deliverLog(LoggingLevel.DEBUG, "commands: resumed", "info", "videoplayer");
			MediaPlayerCommand cmd = commandsToDo.poll();
			cmd.doCommand(this, basePlayer);
		}
	}

	/**
	 * Raises "Buffering" only on an actual change, so repeated buffering updates with the same
	 * outcome are silent.
	 */
	private void setBuffering(boolean isBuffering) {
		if (this.isBuffering == isBuffering) return;
		this.isBuffering = isBuffering;
		raisePropertyChanged("Buffering");
	}
	
	/**
	 * Raises "Duration" before "Position", and only for values that changed; if both are unchanged
	 * nothing is published.
	 */
	private void setMetrics(long position, long duration) {
		boolean positionUnchanged = (position == this.position);
		boolean durationUnchanged = (duration == this.duration);
		if (positionUnchanged && durationUnchanged) return;
		this.position = position;
		this.duration = duration;
		if (!durationUnchanged) {
			raisePropertyChanged("Duration");
		}
		if (!positionUnchanged) {
			raisePropertyChanged("Position");
		}
	}

	
	/**
	 * Repeated values are ignored. Outside 360 mode, once PlaybackCompleted has been set, every
	 * later status change is ignored, including Reset and Preparing.
	 */
	private void setPlayerStatus(PlayerStatus status) {
		
		if(this.status == status)
			return;
		
		if(playbackCompletedNotifiedYet && !divaConfig.is360)
			return;
		
		if(status == PlayerStatus.PlaybackCompleted)
			playbackCompletedNotifiedYet = true;

		this.status = status;
		raisePropertyChanged("PlayerStatus");
	}
	
	/**
	 * Only sets the flag; the queue is kept.
	 */
	private void suspendCommands() {
		logger.deliverLog(LoggingLevel.DEBUG, "commands: suspending", "info", "videoplayer");
		commandsToDoSuspended = true;
	}

	/**
	 * Periodic sampling task created by initializeMediaPlayer; null when no player is active.
	 */
	private IDisposable samplingSubscription;
	/**
	 * One-shot wait for a positive duration, set up by play-live or play-at when the player does
	 * not know its duration yet; replacing or resetting disposes the previous wait.
	 */
	private IDisposable propertyDurationChangedSubscription;
	private long seekingStartTimestamp;
	private boolean seeking;
	private long seekingTo;
	/**
	 * Sampling period in milliseconds; a value of 0 or less turns sampling off.
	 */
	private int samplingInterval = 1000;

	/**
	 * Replays its last value to new subscribers, so a listener subscribing after closed captions
	 * were detected still learns whether they are available.
	 */
	private ISubject<Boolean> subjectCCAvailable;

	private Object propertiesLock = new Object();

	/**
	 * Receives every callback from the current player and from the SurfaceView. Most callbacks
	 * repost their work to the UI thread and recheck disposal there, because they may arrive on
	 * player threads; onCCReady, onVideoPlay, onVideoReady and onVideoSizeChanged run on the
	 * calling thread.
	 */
	private class CallbackManager implements
		IMediaPlayer.OnPreparedListener,
		IMediaPlayer.OnVideoSizeChangedListener,
		IMediaPlayer.OnInfoListener,
		IMediaPlayer.OnCompletionListener,
		IMediaPlayer.OnBufferingUpdateListener,
		IMediaPlayer.OnErrorListener,
		IMediaPlayer.OnSeekCompleteListener,
		SurfaceHolder.Callback {
		
		int tmpBitrate = 0;
		private int videoWidth = 0, videoHeight = 0;
		
		@Override
		public void onBufferingUpdate(IMediaPlayer mp, final int percent) {
			// Any percentage below 100 counts as buffering.
			UiThreadScheduler.instance.schedule(new Runnable() {
				
				@Override
				public void run() {
					if (disposed) return;
					setBuffering(percent < 100);					
				}
			});
		}
	
		@Override
		public void onCCReady(IMediaPlayer mp) {
			
			
			if (disposed)
				return;
			if (basePlayer == null)
				return;
			
			logger.deliverLog(LoggingLevel.DEBUG, "onCCReady", "info", "videoplayer");
			subjectCCAvailable.onNext(basePlayer.isCCAvailable());
		}

		/**
		 * Outside 360 mode the finished player is released with completing=true, so the status is
		 * not pushed to Reset before PlaybackCompleted is set; an earlier Error status is kept.
		 */
		@Override
		public void onCompletion(IMediaPlayer mp) {
			UiThreadScheduler.instance.schedule(new Runnable() {
				@Override
				public void run() {
					if (disposed) return;
					logger.deliverLog(LoggingLevel.DEBUG, "onCompletion", "info", "videoplayer");
					if (basePlayer == null) return;
					onUpdateMetrics();
					if(!divaConfig.is360) {
						resetMediaPlayer(true, true);
					}
					//TODO: verificare se possiamo comunque continuare a passare da qui nel caso of Errore
					if(status != PlayerStatus.Error)
						setPlayerStatus(PlayerStatus.PlaybackCompleted);
					
					
				}
			});
		}

		@Override
		public boolean onError(final IMediaPlayer mp, final int what, final int extra) {
			UiThreadScheduler.instance.schedule(new Runnable() {
				@Override
				public void run() {
					
					// The status is set before the disposal check, then watchers are told, a
					// severe failure is sent, and the full reset finally moves the status to
					// Reset.
					setPlayerStatus(PlayerStatus.Error);
					if (disposed) return;
					for(IMediaPlayerLifecycleWatcher lifeCycleWatcher: mediaPlayerWatchers)
						lifeCycleWatcher.onMediaPlayerError(mp);
					logger.deliverLog(LoggingLevel.DEBUG, "onError whatString["+mediaErrorToString(what)+"] what["+what+"] extra["+extra+"]", "info", "videoplayer");
					failureManager.sendFailure(
								new DivaFailure.VideoPlayerFailed(Failure.Severity.Severe,
										"Player failed, error short: " + mediaErrorToString(what)));
					Log.e("BUG", "onError");
					resetMediaPlayer();
					
				}
			});
			// Returning true reports the error as handled.
			return true;
		}

		@Override
		public boolean onInfo(IMediaPlayer mp, final int what, final int extra) {
			UiThreadScheduler.instance.schedule(new Runnable() {					
				@Override
				public void run() {
					if (disposed) return;
					logger.deliverLog(LoggingLevel.DEBUG, "onInfoListener whatString["+mediaInfoToString(what)+"] what["+what+"] extra["+extra+"]", "info", "videoplayer");
					switch (what) {
					case MediaPlayer.MEDIA_INFO_BUFFERING_START:
						setBuffering(true);
						break;
					case MediaPlayer.MEDIA_INFO_BUFFERING_END:
						setBuffering(false);
						break;
					// A stream that cannot seek makes later seek commands no-ops; the queue is
					// resumed so commands waiting behind a seek are not stuck.
					case MediaPlayer.MEDIA_INFO_NOT_SEEKABLE:
						isSeekable = false;
						resumeCommands();
						break;
					}
				}
			});
			return true;
		}

		/**
		 * The queue drains here once preparation finishes: metrics are read first, then the status
		 * becomes Prepared, then queued commands run against the new player.
		 */
		@Override
		public void onPrepared(IMediaPlayer mp) {
			
			UiThreadScheduler.instance.schedule(new Runnable() {
				
				@Override
				public void run() {
					if (disposed) return;
					if (basePlayer == null) return;
					logger.deliverLog(LoggingLevel.DEBUG, "onPrepared", "info", "videoplayer");
					setMetrics(basePlayer.getCurrentPosition(), basePlayer.getDuration());
					setPlayerStatus(PlayerStatus.Prepared);
					resumeCommands();
				}
			});
		}
		
		/**
		 * Runs on each sampling tick. Position and duration are refreshed every time and the
		 * playing flag is reported; bitrate and video size are checked only while Playing and sent
		 * to the player info only when they differ from the last sampled values.
		 */
		public void onSampling(IMediaPlayer mp) {
			if (disposed) return;
			if (basePlayer == null) return;
			
			onUpdateMetrics();
			
			if (status == PlayerStatus.Playing && basePlayer!=null) 
				basePlayer.setPlayerInfo(new PlayerInfo(MediaTrackingParameters.D3_IS_PLAYING, "true"));
			if (status != PlayerStatus.Playing) {
				if(basePlayer != null)
					basePlayer.setPlayerInfo(new PlayerInfo(MediaTrackingParameters.D3_IS_PLAYING, "false"));
				return;
			}
			if(tmpBitrate != basePlayer.getBitrate()) {
				tmpBitrate = basePlayer.getBitrate(); 
				currentBitrate = tmpBitrate;
				if(basePlayer != null)
					basePlayer.setPlayerInfo(new PlayerInfo(MediaTrackingParameters.D3_PLAYBACK_RATE, String.valueOf(tmpBitrate)));
			}
			
			if(videoHeight != basePlayer.getVideoHeight() || videoWidth != basePlayer.getVideoWidth()) {
				videoHeight = basePlayer.getVideoHeight();
				videoWidth = basePlayer.getVideoWidth();

				if(basePlayer != null)
					basePlayer.setPlayerInfo(new PlayerInfo(MediaTrackingParameters.D3_VIDEO_SIZE, String.valueOf(videoWidth) + "x" + String.valueOf(videoHeight)));
			}
			
			
		}

		/**
		 * Only ends the seek if the position is within tolerance; a completion far from the target
		 * leaves the seek open for the timeout check.
		 */
		@Override
		public void onSeekComplete(IMediaPlayer mp) {
			UiThreadScheduler.instance.schedule(new Runnable() {
				@Override
				public void run() {
					if (disposed)
						return;
					logger.deliverLog(LoggingLevel.DEBUG,
							"onSeekComplete ["
									+ (basePlayer != null ? Long
											.toString(basePlayer.getCurrentPosition()) : "invalid state")
									+ "]", "info", "videoplayer");
					onEndSeek();
				}
			});
		}

		
		@Override
		public void onVideoPlay(IMediaPlayer base) {
			if (disposed) return;
			if (basePlayer == null) return;
			Log.e("360", "status previous: " + status);
			setPlayerStatus(PlayerStatus.Playing);
		}
		
		@Override
		public void onVideoReady(IMediaPlayer base) {
			if (disposed) return;
			if (basePlayer == null) return;
			setPlayerStatus(PlayerStatus.VideoReady);
		}
		
		@Override
		public void onVideoSizeChanged(IMediaPlayer mp, int width, int height) {
			if (disposed) return;
			logger.deliverLog(LoggingLevel.DEBUG, "onVideoSizeChanged width["+width+"] height["+height+"]", "info", "videoplayer");
		}

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {}

		/**
		 * A surface becoming valid only matters when initialization stopped in WaitingView; it is
		 * then retried with the same URI and view.
		 */
		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			if (disposed) return;
			if (status == PlayerStatus.WaitingView) {
				initializeMediaPlayer();
			}
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			if (disposed) return;
		}
	}

	/**
	 * Switches the audio track by label when run; does nothing without a player.
	 */
	private class AudioCommand implements MediaPlayerCommand {
		private String label;

		public AudioCommand(String label) {
			this.label = label;
		}
		@Override
		public void doCommand(VideoPlayer vp, IMediaPlayer BasePlayer) {
			if (BasePlayer != null)  BasePlayer.setCurrentAudioName(label);
		}}

	/**
	 * Outside 360 mode the player is fully reset, which also empties the queue; in 360 mode it is
	 * paused instead and kept. Either way the status ends as PlaybackCompleted or PlaybackStopped
	 * according to the flag.
	 */
	private class EndPlayCommand implements MediaPlayerCommand {
		private boolean playbackCompleted;

		public EndPlayCommand(boolean playbackCompleted) {
			this.playbackCompleted = playbackCompleted;
		}
		@Override
		public void doCommand(VideoPlayer vp, IMediaPlayer basePlayer) {
			Log.e("BUG", "endPlay command");
			if(divaConfig.is360) {
				Log.e("BUG", "endPlay command");

				// Goes back through enqueueCommands; when called from resumeCommands, suspension
				// is already lifted so the pause runs at once.
				vp.pause(true);

			} else {
				Log.e("BUG", "reset");

				vp.resetMediaPlayer();
			}
			vp.setPlayerStatus(playbackCompleted ? PlayerStatus.PlaybackCompleted : PlayerStatus.PlaybackStopped);
		}

	}
	/**
	 * Passes the user-action flag through to the player's pause and sets Paused.
	 */
	private class PauseCommand implements MediaPlayerCommand {
		private boolean detailedLog;

		public PauseCommand(boolean calledFromUserAction) {
			this.detailedLog = calledFromUserAction;
		}
		@Override
		public void doCommand(VideoPlayer vp, IMediaPlayer basePlayer) {
			if (basePlayer == null) return;
			Log.e("DBG", "pause command");
			basePlayer.pause(detailedLog);
			vp.setPlayerStatus(PlayerStatus.Paused);
		}

		
	}
	/**
	 * Starts playback at a position, or at the start point chosen from the live flag when the
	 * position is negative. If the player has no duration yet, the same choice is made once a
	 * "Duration" change reports a positive duration.
	 */
	private class PlayAtCommand implements MediaPlayerCommand {
		private long at;
		
		public PlayAtCommand(long at, boolean isLive) {
			this.at = at;
			_isLive = isLive;
		}
		@Override
		public void doCommand(final VideoPlayer vp, final IMediaPlayer basePlayer) {
			if (basePlayer == null) return;
			logger.deliverLog(LoggingLevel.DEBUG, "commands: play at: " + at + " with duration: " + basePlayer.getDuration(), "info", "videoplayer");
				// Duration 0 or less means the stream length is not known yet, so the start
				// decision is deferred to the branch below.
				if (basePlayer.getDuration() > 0) {
					if(_isLive) {
						if(basePlayer.getDuration() < liveBackoffConfig)
							liveBackoffInternal = (int)basePlayer.getDuration();
						else
							liveBackoffInternal = liveBackoffConfig;
					}
					// A negative position means no explicit start point: live streams start at
					// getDuration(), the held-back live edge, and other streams use a plain start.
					if (at < 0) {
						if(_isLive) {
							basePlayer.startAt(getDuration());
						}else {
							basePlayer.start();

						}

					} else {
						// Non-negative positions are acted on only when the player reports
						// deferred start support; otherwise no start call is made.
						if (basePlayer.askCapabilityPlugin(CapabilityVideoPlugin.supportDeferredStart)) {
							if (at == 0) {
								basePlayer.startHead();
							} else if (at > 0) {
								// Example: duration 600000 and at 120000 starts at 120000. At or
								// beyond the end, live streams start at the held-back edge (or, in
								// 360 mode, at the tail when strictly past the end) and non-live
								// streams start from the head.
								if (at < basePlayer.getDuration()) basePlayer.startAt(at);
								else {
									if(_isLive) {
										if(divaConfig.is360)  {
											if(at > basePlayer.getDuration()) {
												basePlayer.startTail();
											} else {
												basePlayer.startAt(getDuration());
											}
										} else {
											basePlayer.startAt(getDuration());
										}

									} else{
										basePlayer.startHead();
									}

								}
							}
						}
					}
				} else {
					// Only one duration wait exists at a time; a new command replaces the previous
					// one.
					if (propertyDurationChangedSubscription != null)
						propertyDurationChangedSubscription.dispose();
					// Fires at most once, on the UI thread, for the first "Duration" change seen
					// while this player's duration is positive; resetMediaPlayer disposes it if
					// the player goes away first.
					propertyDurationChangedSubscription = Observables.from(vp.onPropertyChanged()).observeOn(UiThreadScheduler.instance).where(
					new Func<String, Boolean>() {
	
						@Override
						public Boolean invoke(String o) {
							return o.equalsIgnoreCase("duration") && (basePlayer.getDuration() > 0);
						}
						
					}).take(1).subscribe(new Observer<String>() {
	
						@Override
						public void onNext(String o) {
							
							if(_isLive) {
								if(basePlayer.getDuration() < liveBackoffConfig)
									liveBackoffInternal = (int)basePlayer.getDuration();
								else
									liveBackoffInternal = liveBackoffConfig;
							}
							if (at < 0) {
								if(_isLive) {
									basePlayer.startAt(getDuration());
								}else {
									basePlayer.start();
	
								}

							} else {
								if (basePlayer.askCapabilityPlugin(CapabilityVideoPlugin.supportDeferredStart)) {
									if (at == 0) {
										basePlayer.startHead();
									} else if (at > 0) {
										if (at < basePlayer.getDuration()) basePlayer.startAt(at);
										else {
											if(_isLive) {
												if(divaConfig.is360)  {
													if(at > basePlayer.getDuration()) {
														basePlayer.startTail();
													} else {
														basePlayer.startAt(getDuration());
													}
												} else {
													basePlayer.startAt(getDuration());
												}
											} else{
												basePlayer.startHead();
											}
										}
									}
								}
							}
						}});
				}
			}				
		}
	
	/**
	 * Reports non-live playback to the player info and starts or resumes playback; the live flag
	 * field itself is left as it is.
	 */
	private class PlayCommand implements MediaPlayerCommand {
		@Override
		public void doCommand(VideoPlayer vp, IMediaPlayer basePlayer) {
			logger.deliverLog(LoggingLevel.DEBUG, "commands: play", "info", "videoplayer");
			if (basePlayer != null) {
				if(basePlayer != null)
					basePlayer.setPlayerInfo(new PlayerInfo(MediaTrackingParameters.D3_LIVE, "false"));
				basePlayer.start();
			}
		}
	}
	/**
	 * Marks the session live and starts at the held-back live edge, waiting for a positive
	 * duration first if the player does not have one yet.
	 */
	private class PlayLiveCommand implements MediaPlayerCommand {

		@Override
		public void doCommand(final VideoPlayer vp, final IMediaPlayer basePlayer) {
			logger.deliverLog(LoggingLevel.DEBUG, "commands: play live with duration: " + (basePlayer != null ? Long.toString(basePlayer.getDuration()) : "invalid state"), "info", "videoplayer");
			_isLive = true;
			if (basePlayer != null) {
				if(basePlayer != null)
					basePlayer.setPlayerInfo(new PlayerInfo(MediaTrackingParameters.D3_LIVE, "true"));
				// Example: duration 3600000 with a configured backoff of 30000 sets the backoff to
				// 30000, and playback starts at 3570000 unless the position is already past that.
				if (basePlayer.getDuration() > 0) {
					if(basePlayer.getDuration() < liveBackoffConfig)
						liveBackoffInternal = (int)basePlayer.getDuration();
					else
						liveBackoffInternal = liveBackoffConfig;
					basePlayer.startAt(getDuration());
				} else {
					if (propertyDurationChangedSubscription != null)
						propertyDurationChangedSubscription.dispose();
					propertyDurationChangedSubscription = Observables.from(vp.onPropertyChanged())
					.observeOn(UiThreadScheduler.instance)
					.where(new Func<String, Boolean>() {
	
						@Override
						public Boolean invoke(String o) {
							return o.equalsIgnoreCase("duration") && (basePlayer.getDuration() > 0);
						}
						
					}).take(1).subscribe(new Observer<String>() {
	
						@Override
						public void onNext(String o) {
							if(basePlayer.getDuration() < liveBackoffConfig)
								liveBackoffInternal = (int)basePlayer.getDuration();
							else
								liveBackoffInternal = liveBackoffConfig;
							basePlayer.startAt(getDuration());
						}
					});
				}
			}
		}
	}
	/**
	 * Clamps the requested position into the stream, records it as the seek target, then asks the
	 * player to seek; ignored without a player or when the stream was reported as not seekable.
	 */
	private class SeekCommand implements MediaPlayerCommand {
		private long position;

		public SeekCommand(long position) {
			this.position = position;
		}
		@Override
		public void doCommand(final VideoPlayer vp, IMediaPlayer basePlayer) {
			if (basePlayer == null) return;
			if (!isSeekable) {
				logger.deliverLog(LoggingLevel.DEBUG, "commands: seek [" + position + "] not seekable...", "info", "videoplayer");
				return;
			}
			logger.deliverLog(LoggingLevel.DEBUG, "commands: seek [" + position + "] seekBackoffLimitMillis [" + liveBackoffInternal + "]...", "info", "videoplayer");
			
			// successivamente aggiustare
			if (position < 0) position = 0;
			else {
				// Negative positions become 0 and positions past a known duration become the
				// duration, e.g. 150000 with duration 100000 seeks to 100000. A position equal to
				// getDuration(), the held-back edge, refreshes the backoff and uses the recomputed
				// edge.
				long duration = basePlayer.getDuration();
				if (duration > 0 && position > duration) position = duration;
				else {
					//non sono sicuro che sia necessario
					if (position == getDuration()) {
						if(basePlayer.getDuration() < liveBackoffConfig)
							liveBackoffInternal = (int)basePlayer.getDuration();
						else
							liveBackoffInternal = liveBackoffConfig;
						position = getDuration();
					}
				}
			}
			// The seek state is recorded before seekTo so a fast seek-complete callback already
			// finds seeking set.
			onStartSeek(position);
			basePlayer.seekTo(position);

		}
	}
	/**
	 * Enables VR on the player when run; does nothing without a player.
	 */
	private class VrCommand implements MediaPlayerCommand {
		@Override
		public void doCommand(VideoPlayer vp, IMediaPlayer basePlayer) {
			if (basePlayer != null) basePlayer.enableVr();
		}
	}
	/**
	 * A command receives the VideoPlayer and the player current at the moment it runs, which may
	 * be a different player from the one present when it was queued.
	 */
	private interface MediaPlayerCommand {
		void doCommand(VideoPlayer vp, IMediaPlayer basePlayer);
	}

	/**
	 * Backed by the replaying subject, so subscribers get the latest availability value when they
	 * subscribe.
	 */
	@Override
	public IObservable<Boolean> getSubjectCCAvailable() {
		return subjectCCAvailable;
	}
	
}
