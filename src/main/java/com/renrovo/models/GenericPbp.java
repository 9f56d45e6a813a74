package com.renrovo.models;

import java.util.List;

/**
 * The body of a play-by-play or commentary timeline entry: its type and text, display mode
 * letters, the seek offset (a time text), priority, and the related videos per platform.
 */
public class GenericPbp {

	/**
	 * A platform (video format) the related video can be played on.
	 */
	public static class VideoRefPlatforms {
		public String P;
	}

	/**
	 * A platform the related 360 video can be played on.
	 */
	public static class Video360Platforms {
		public String P;
	}

	public String Type = "";
	public String Mode = "";
	public String Text = "";
	public String SeekOffset = "0";
	public int Priority;
	public String VideoRef = "";
	public String VideoRefVersion = "";
	public List<VideoRefPlatforms> VideoRefPlatforms;
	public List<Video360Platforms> Video360Platforms;
}
