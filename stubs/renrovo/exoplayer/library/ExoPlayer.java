// Stand-in for the ExoPlayer 1 fork renrovo.exoplayer (a media renderer, not served by any registry): called members only.
package renrovo.exoplayer.library;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The player: it prepares a set of renderers, plays when ready, seeks and stops. This stand-in
 * decodes nothing; it keeps the playback state and the position (a clock while playing) and tells
 * its listeners on the main thread.
 */
public interface ExoPlayer {
	int STATE_IDLE = 1;
	int STATE_PREPARING = 2;
	int STATE_BUFFERING = 3;
	int STATE_READY = 4;
	int STATE_ENDED = 5;
	long UNKNOWN_TIME = -1;

	interface Listener {
		void onPlayerStateChanged(boolean playWhenReady, int playbackState);

		void onPlayWhenReadyCommitted();

		void onPlayerError(ExoPlaybackException error);
	}

	interface ExoPlayerComponent {
		void handleMessage(int messageType, Object message) throws ExoPlaybackException;
	}

	final class Factory {
		private Factory() {
		}

		public static ExoPlayer newInstance(int rendererCount, int minBufferMs, int minRebufferMs) {
			return new ClockPlayer(rendererCount);
		}
	}

	void addListener(Listener listener);

	void prepare(TrackRenderer... renderers);

	void setRendererEnabled(int index, boolean enabled);

	void setPlayWhenReady(boolean playWhenReady);

	boolean getPlayWhenReady();

	int getPlaybackState();

	void seekTo(long positionMs);

	void stop();

	void release();

	long getDuration();

	long getCurrentPosition();

	Looper getPlaybackLooper();

	void sendMessage(ExoPlayerComponent target, int messageType, Object message);

	void blockingSendMessage(ExoPlayerComponent target, int messageType, Object message);

	void setLimitedHLS(boolean limited);

	long getStreamStartTime();

	int getBitrate();

	/**
	 * The stand-in player.
	 */
	final class ClockPlayer implements ExoPlayer {
		private final List<Listener> listeners = new CopyOnWriteArrayList<Listener>();
		private final Handler handler = new Handler(Looper.getMainLooper());
		private final boolean[] enabled;
		private TrackRenderer[] renderers = new TrackRenderer[0];
		private int state = STATE_IDLE;
		private boolean playWhenReady;
		private long basePosition;
		private long playingSince = -1;

		ClockPlayer(int rendererCount) {
			enabled = new boolean[rendererCount];
		}

		@Override public void addListener(Listener listener) {
			listeners.add(listener);
		}

		@Override public synchronized void prepare(TrackRenderer... renderers) {
			this.renderers = renderers;
			setState(STATE_BUFFERING);
			setState(STATE_READY);
		}

		@Override public synchronized void setRendererEnabled(int index, boolean enabled) {
			if (index >= 0 && index < this.enabled.length)
				this.enabled[index] = enabled;
		}

		@Override public synchronized void setPlayWhenReady(boolean playWhenReady) {
			if (this.playWhenReady == playWhenReady)
				return;
			basePosition = getCurrentPosition();
			this.playWhenReady = playWhenReady;
			playingSince = playWhenReady ? SystemClock.elapsedRealtime() : -1;
			notifyState();
			handler.post(new Runnable() {
				@Override public void run() {
					for (Listener l : listeners)
						l.onPlayWhenReadyCommitted();
				}
			});
		}

		@Override public synchronized boolean getPlayWhenReady() {
			return playWhenReady;
		}

		@Override public synchronized int getPlaybackState() {
			return state;
		}

		@Override public synchronized void seekTo(long positionMs) {
			basePosition = positionMs;
			if (playingSince >= 0)
				playingSince = SystemClock.elapsedRealtime();
		}

		@Override public synchronized void stop() {
			basePosition = getCurrentPosition();
			playingSince = -1;
			setState(STATE_IDLE);
		}

		@Override public synchronized void release() {
			stop();
			listeners.clear();
			renderers = new TrackRenderer[0];
		}

		@Override public synchronized long getDuration() {
			long us = TrackRenderer.UNKNOWN_TIME_US;
			for (TrackRenderer r : renderers)
				if (r != null) us = Math.max(us, r.getDurationUs());
			return us == TrackRenderer.UNKNOWN_TIME_US ? UNKNOWN_TIME : us / 1000;
		}

		@Override public synchronized long getCurrentPosition() {
			boolean clockRuns = playingSince >= 0 && state == STATE_READY;
			return basePosition + (clockRuns ? SystemClock.elapsedRealtime() - playingSince : 0);
		}

		@Override public Looper getPlaybackLooper() {
			return Looper.getMainLooper();
		}

		@Override public void sendMessage(final ExoPlayerComponent target, final int messageType, final Object message) {
			handler.post(new Runnable() {
				@Override public void run() {
					deliver(target, messageType, message);
				}
			});
		}

		@Override public void blockingSendMessage(ExoPlayerComponent target, int messageType, Object message) {
			deliver(target, messageType, message);
		}

		private void deliver(ExoPlayerComponent target, int messageType, Object message) {
			try {
				target.handleMessage(messageType, message);
			} catch (final ExoPlaybackException e) {
				for (Listener l : listeners)
					l.onPlayerError(e);
			}
		}

		@Override public void setLimitedHLS(boolean limited) {
		}

		@Override public long getStreamStartTime() {
			return 0;
		}

		@Override public int getBitrate() {
			return 0;
		}

		private void setState(int newState) {
			state = newState;
			notifyState();
		}

		private void notifyState() {
			final boolean pwr = playWhenReady;
			final int st = state;
			handler.post(new Runnable() {
				@Override public void run() {
					for (Listener l : listeners)
						l.onPlayerStateChanged(pwr, st);
				}
			});
		}
	}
}
