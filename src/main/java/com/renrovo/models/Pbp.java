package com.renrovo.models;

/**
 * A play-by-play body: the game time and the side ("a" or "b") of the event.
 */
public class Pbp extends GenericPbp {
	public String GameTime = "";
	public String Opponent = "";
}
