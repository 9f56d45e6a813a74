/*
 * Lists the player's lifecycle states and groups them into fixed sets; each predicate reports
 * whether the current constant belongs to its set.
 */
package com.renrovo.playback;

import java.util.EnumSet;

public enum PlayerStatus {
    Error, Reset, WaitingView, Preparing, Prepared, VideoReady, Playing, Paused, PlaybackCompleted, PlaybackStopped;

    public boolean isPreparedForPlayback() {
        return EnumSet.of(PlayerStatus.Prepared, PlayerStatus.Playing, PlayerStatus.Paused, 
                PlayerStatus.PlaybackCompleted, PlayerStatus.PlaybackStopped)  
                      .contains(this);
    }
    
    public boolean isPreparingForPlayback() {
        return EnumSet.of(PlayerStatus.WaitingView, PlayerStatus.Preparing, PlayerStatus.Prepared, 
                PlayerStatus.Playing, PlayerStatus.Paused, PlayerStatus.PlaybackCompleted)  
                      .contains(this);
    }

	/**
	 * VideoReady is counted here but in neither of the two preceding sets.
	 */
	public boolean isActivePlayback() {
		return EnumSet.of(PlayerStatus.Playing, PlayerStatus.Paused, PlayerStatus.VideoReady)  
	                  .contains(this);
	}

    /**
     * Error and Reset appear only in this set, while Paused is in every set.
     */
    public boolean isNotPreparedAndPreparingAndPlaying() {
        return EnumSet.of(PlayerStatus.Paused, PlayerStatus.PlaybackCompleted, PlayerStatus.PlaybackStopped, PlayerStatus.Error, PlayerStatus.Reset, PlayerStatus.WaitingView)  
                      .contains(this);
    }
}
