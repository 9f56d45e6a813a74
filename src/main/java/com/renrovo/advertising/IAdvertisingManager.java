package com.renrovo.advertising;

import com.renrovo.commons.interactive.VideoData;
import com.renrovo.commons.reactive.IObservable;

/**
 * Runs the pre-roll, mid-rolls and post-roll of the video, and tells when a mid-roll or the
 * pre-roll is under way.
 */
public interface IAdvertisingManager extends IPlayerMuter {
	IObservable<Boolean> getSubjectMidrollStarted();

	IObservable<Boolean> getSubjectPrerollWip();

	void startPreroll(VideoData vd);

	void startMidroll();

	void startPostroll();
}
