package com.renrovo.models;

/**
 * The body of a chapter entry: its title and subtitle.
 */
public class Chapter {
	public String Type = "";
	public String Title = "";
	public String Subtitle = "";
}
