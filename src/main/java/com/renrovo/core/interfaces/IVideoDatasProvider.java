package com.renrovo.core.interfaces;

import com.renrovo.commons.interactive.VideoData;
import com.renrovo.commons.reactive.IDisposable;
import com.renrovo.commons.reactive.IObservable;

/**
 * The data of the video being played, downloaded again from time to time, or set directly.
 */
public interface IVideoDatasProvider extends IObservable<VideoData>, IDisposable {
	void setVideoData(VideoData videoData);

	void startDownloadVideoData();

	void restartDownloadVideoData();

	void disposeSubscription();
}
