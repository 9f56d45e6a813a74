package com.renrovo.models;

/**
 * The body of a game phase entry: its type and code, display mode, duration (a time text) and the
 * game time (minutes) it starts at.
 */
public class Phase {
	public String Type = "";
	public String Mode = "";
	public String Code = "";
	public String Duration = "";
	public String StartGameTime = "";

	public Phase() {
	}
}
