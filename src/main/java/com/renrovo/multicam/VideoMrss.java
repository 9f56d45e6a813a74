package com.renrovo.multicam;

import com.renrovo.commons.interactive.VideoData;

import java.util.ArrayList;
import java.util.List;

/**
 * The videos of a multicam MRSS feed, in feed order.
 */
public class VideoMrss {
	public static final VideoMrss empty = new VideoMrss();

	public final List<VideoData> videos = new ArrayList<VideoData>();
}
