package com.renrovo.core.interfaces;


/**
 * A short visual cue over the player.
 */
public interface IVisualCueService {
	void hideCue();
	void showCue();
}
