/*
 * Adds to the millisecond playback commands of IVideoPlayerControl the getters and setters for the
 * stream address, its view, tracks, bitrate and status. Through IDisposable it also adds disposal,
 * so an implementation is disposed once it is finished with. Positions and durations here are
 * plain longs, unlike the P-typed positions of IDivaPlayerControl. State changes reach listeners
 * as property-name strings through onPropertyChanged.
 */
package com.renrovo.playback.interfaces;

import android.net.Uri;
import android.view.View;

import com.renrovo.commons.common.ILogger;
import com.renrovo.commons.reactive.IDisposable;
import com.renrovo.commons.reactive.IObservable;
import com.renrovo.panel.TrackPanel;
import com.renrovo.playback.CapabilityVideoPlugin;
import com.renrovo.playback.PlayerStatus;
import com.renrovo.playback.TrackInfo;

import java.util.List;

/**
 * The video player over a media player plug-in: the stream, its view, its tracks and its state.
 * Its property changes tell the state changes.
 */
public interface IVideoPlayer extends IVideoPlayerControl, IDisposable {
	/**
	 * Same signature as IDivaPlayerControl.askCapabilityVideoPlugin.
	 */
	boolean askCapabilityVideoPlugin(CapabilityVideoPlugin capability);

	void enableVr();

	long getBitrate();

	int getCurrentAudioTrackId();

	long getDuration();

	PlayerStatus getPlayerStatus();

	long getPosition();

	List<TrackInfo> getTrackInfos();

	Uri getUri();

	void setUri(Uri uri);

	View getView();

	void setView(View view);

	boolean isBuffering();

	IObservable<String> onPropertyChanged();

	IObservable<Boolean> getSubjectCCAvailable();

	void selectCC(TrackPanel panel);

	void setAudioTrackName(String label);

	void setCurrentAudioTrackName(String trackName);

	void setLogger(ILogger log);

	void setVideoSourceInformation(String format, boolean limited);

	void setVisible(boolean isHls);

	void setVolume(float volume);
}
