package com.renrovo.playback.interfaces;

import com.renrovo.playback.DivaPlayerContext;
import com.renrovo.playback.PlayerStatus;

/**
 * How the player behaves for one kind of video (live or on demand): what it does at each step of
 * playback, and the times it shows.
 */
public interface IDivaPlayerBehavior<P> {
	boolean onCanPlay(IDivaPlayerControl<P> player, IDivaPlayerTimeResolver<P> timeResolver);

	void onPlayerReady(IDivaPlayerControl<P> player, IDivaPlayerTimeResolver<P> timeResolver);

	void onPlayerResume(IDivaPlayerControl<P> player, DivaPlayerContext<P> parameters, PlayerStatus oldStatus, IDivaPlayerTimeResolver<P> timeResolver, boolean isResuming, Long seekTo);

	void onPlayerSuspend(IDivaPlayerControl<P> player, IDivaPlayerTimeResolver<P> timeResolver);

	void onPlayerBuried(IDivaPlayerControl<P> player, IDivaPlayerTimeResolver<P> timeResolver);

	void onVideoEnded(IDivaPlayerControl<P> player, IDivaPlayerTimeResolver<P> timeResolver);

	P onSeekCalled(IDivaPlayerControl<P> player, P seekWhere, IDivaPlayerTimeResolver<P> timeResolver);

	DivaPlayerContext<P> onUpdateTimes(IDivaPlayerControl<P> player, DivaPlayerContext<P> parameters, IDivaPlayerTimeResolver<P> timeResolver);

	void setDvrType(int dvrType);
}
