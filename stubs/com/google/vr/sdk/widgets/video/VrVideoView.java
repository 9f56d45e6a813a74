// Stand-in for the Google VR SDK video widget (com.google.vr, a 360 video renderer, not served by any registry): called members only; it renders nothing.
package com.google.vr.sdk.widgets.video;

import android.content.Context;
import android.net.Uri;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.io.IOException;

/**
 * A 360 video view. This stand-in keeps the display mode and a playback clock, and tells its
 * listener that a video loaded and that the display mode changed.
 */
public class VrVideoView extends FrameLayout {

	public static class Options {
		public int inputType = 1;
		public int inputFormat = 1;
	}

	public static class DisplayMode {
		public static final int EMBEDDED = 1;
		public static final int FULLSCREEN_MONO = 2;
		public static final int FULLSCREEN_STEREO = 3;
	}

	private VrVideoEventListener listener;
	private int displayMode = DisplayMode.EMBEDDED;
	private long position;
	private long playingSince = -1;

	public VrVideoView(Context context) {
		super(context);
	}

	public VrVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setEventListener(VrVideoEventListener listener) {
		this.listener = listener;
	}

	public void loadVideo(Uri uri, Options options) throws IOException {
		position = 0;
		playingSince = -1;
		post(new Runnable() {
			@Override public void run() {
				if (listener != null)
					listener.onLoadSuccess();
			}
		});
	}

	public void playVideo() {
		if (playingSince < 0)
			playingSince = SystemClock.elapsedRealtime();
	}

	public void pauseVideo() {
		position = getCurrentPosition();
		playingSince = -1;
	}

	public void seekTo(long positionMs) {
		position = positionMs;
		if (playingSince >= 0)
			playingSince = SystemClock.elapsedRealtime();
	}

	public long getCurrentPosition() {
		return position + (playingSince >= 0 ? SystemClock.elapsedRealtime() - playingSince : 0);
	}

	public long getDuration() {
		return -1;
	}

	public void setDisplayMode(final int mode) {
		if (displayMode == mode)
			return;
		displayMode = mode;
		post(new Runnable() {
			@Override public void run() {
				if (listener != null)
					listener.onDisplayModeChanged(mode);
			}
		});
	}

	public void pauseRendering() {
	}

	public void resumeRendering() {
	}

	public void setInfoButtonEnabled(boolean enabled) {
	}

	public void setFullscreenButtonEnabled(boolean enabled) {
	}

	public void setStereoModeButtonEnabled(boolean enabled) {
	}

	public void setTransitionViewEnabled(boolean enabled) {
	}

	public void shutdown() {
		pauseVideo();
		listener = null;
	}
}
