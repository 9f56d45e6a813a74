package com.renrovo.advertising;

import com.renrovo.commons.interactive.VideoData;

import java.util.List;

/**
 * The ad template of the configuration: its id, name and language, and the ad attributes of each
 * roll of a video.
 */
public interface IAdvertisingIdentifierProvider {
	String getID();

	String getName();

	String getLang();

	List<String> getPrerolls(VideoData videoData);

	List<String> getMidrolls(VideoData videoData, String videoType);

	List<String> getPostrolls(VideoData videoData);
}
