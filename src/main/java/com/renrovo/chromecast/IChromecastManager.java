/*
 * Declares casting control: callers connect with a receiver app id and a context, hand over the
 * video data and the route button, drive remote playback, and observe cast state through the
 * returned observables.
 */
package com.renrovo.chromecast;

import android.content.Context;
import android.support.v7.app.MediaRouteButton;
import com.renrovo.commons.interactive.VideoData;
import com.renrovo.commons.reactive.IDisposable;
import com.renrovo.commons.reactive.IObservable;
import com.renrovo.playback.interfaces.IDivaPlayerControl;
import org.joda.time.Instant;

/**
 * Casting the video to a receiver: connection, remote playback control and its state.
 */
public interface IChromecastManager extends IDisposable {
	/**
	 * appId selects the receiver application.
	 */
	void connectChromeCast(String appId, Context context);
	VideoData getVideoData();
	boolean isChromecastModeActive();
	void pauseContent();
	void playContent();
	void seekContent(long position);
	/**
	 * Changes reach callers through these streams rather than through callbacks passed in.
	 */
	IObservable<Boolean> getChromecastSubject();
	IObservable<Integer> getChromecastDurationSubject();
	IObservable<Boolean> getChromecastDismissSubject();
	IObservable<Boolean> getChromecastPlayerStateSubject();
	IObservable<Integer> getChromecastPositionSubject();
	IDivaPlayerControl<Instant> getDivaPlayer();
	boolean isLive();
	void setFormatAvailable(String format, String videosource);
	void setVideoData(VideoData videoData);
	void setMediaRouteButton(MediaRouteButton mediaRouteButton);
}
