/*
 * Offers the audio tracks as an observable list of TrackPanel entries, with setters for a track
 * list, the video's data and the previous cookie value.
 */
package com.renrovo.core.interfaces;

import com.renrovo.commons.reactive.IObservable;
import com.renrovo.commons.interactive.VideoData;
import com.renrovo.panel.TrackPanel;
import java.util.List;

/**
 * The audio tracks offered in the settings panel.
 */
public interface IAudioModule {
	IObservable<List<TrackPanel>> audioPanelSubject();
	void notifyAudioChanged(List<TrackPanel> tracks);
	void setAudioList(VideoData intentVideoInfo);
	void setCookiePrevious(String cookiePrevious);
}
