package com.renrovo.settings;

import java.util.ArrayList;
import java.util.List;

/**
 * The player's own behaviour: video, chapters, spoilers, bitrates and extensions. Times are time
 * texts (seconds), bitrates numbers in kbps as text.
 */
public class DivaCoreSettings {
	public boolean allowPathResolver;
	public boolean allowStreamsLargerThanView = true;
	public String liveBackoff = "";
	public String applicativeLiveBackOff = "";
	public String baseExpectedVideoDuration = "";
	public String videoAnalyticsEventFrequency = "";
	public boolean userAudioSelection;
	public boolean closedCaptionSelection;
	public boolean isVREnabledFor360video;
	public boolean isCommentaryEnabled;
	// A chapters section enables them, trimmed unless its type says "seekable"; without the
	// section the interpreter turns them off.
	public boolean chaptersEnabled = true;
	public boolean trimmedChapters = true;
	public boolean chapterNotSpoiled;
	public boolean vodVideoStartsSpoiled;
	public String seekBackMilliseconds = "10";
	public String maxBitrateKbps;
	public String minBitrateKbps;
	public String startingBitrateKbps;
	public String videoKindsWithDataCsv = "*";
	public String extension1 = "";
	public String extension2 = "";
	public String extension3 = "";
	public String extension4 = "";
	public String extension5 = "";

	/**
	 * The kinds of video that carry data, from the comma separated list, in lower case.
	 */
	public List<String> getVideoKindsWithData() {
		List<String> kinds = new ArrayList<String>();
		for (String kind : videoKindsWithDataCsv.split(","))
			if (!kind.trim().isEmpty())
				kinds.add(kind.trim().toLowerCase());
		return kinds;
	}
}
