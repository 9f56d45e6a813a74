/*
 * Builds an XML description of one video by filling a fixed template through plain text
 * substitution. Callers in the package set fields through the package-private setters, then call
 * getVideoDataXML, which swaps each double-underscore placeholder for a getter's value; most
 * getters turn a null field into a default. Two optional fragments are built from their own
 * smaller templates and spliced in, or replaced by an empty string when their data is absent: a
 * second videoSource for the Chromecast URL, and an audioTracks block. Player and Chromecast URLs
 * get fixed prefixes whose brace tokens are written into the output exactly as they appear here.
 */
package com.renrovo.android.offlinevideo.format;

import java.util.List;

public class VideoDataProvider {

	private static final String DEFAULT_TITLE = "Video";
	private static final String DEFAULT_DESCRIPTION = "";
	private static final String DEFAULT_KIND = "Replay";
	private static final String DEFAULT_CATEGORY = "";
	/**
	 * Used only when a Chromecast URL is set but no format was given.
	 */
	private static final String DEFAULT_CHROMECASTFORMAT = "CHROMECAST";
	
	/**
	 * Nothing in this class replaces the brace tokens in either prefix, so every produced URI
	 * carries them literally.
	 */
	private static final String PREFIX_PLAYER = "http://localhost:{Settings.Cs6}/";
	private static final String PREFIX_CHROMECAST = "http://{Run.ExternalAddress}:{Settings.Cs6}/";

	/**
	 * Each placeholder appears once in its template, so each String.replace below fills exactly
	 * one spot.
	 */
	private static final String PLACEHOLDER_VIDEOID = "__VIDEOID__";
	private static final String PLACEHOLDER_TITLE = "__TITLE__";
	private static final String PLACEHOLDER_DESCRIPTION = "__DESCRIPTION__";
	private static final String PLACEHOLDER_KIND = "__KIND__";
	private static final String PLACEHOLDER_PLAYERFORMAT = "__PLAYERFORMAT__";
	private static final String PLACEHOLDER_PLAYERURL = "__PLAYERURL__";
	private static final String PLACEHOLDER_TRIMIN = "__TRIMIN__";
	private static final String PLACEHOLDER_TRIMOUT = "__TRIMOUT__";
	private static final String PLACEHOLDER_CHROMECASTNODE = "__CHROMECASTNODE__";
	private static final String PLACEHOLDER_CHROMECASTFORMAT = "__CHROMECASTFORMAT__";
	private static final String PLACEHOLDER_CHROMECASTURL = "__CHROMECASTURL__";
	private static final String PLACEHOLDER_AUDIOTRACK = "__AUDIOTRACK__";
	private static final String PLACEHOLDER_TRACKNUMBER = "__TRACKNUMBER__";
	private static final String PLACEHOLDER_AUDIOTRACKS = "__AUDIOTRACKS__";
	private static final String PLACEHOLDER_AUDIOTRACKNODE = "__AUDIOTRACKNODE__";

	private static final String PLACEHOLDER_CATEGORY1 = "__CATEGORY1__";
	private static final String PLACEHOLDER_CATEGORY2 = "__CATEGORY2__";
	private static final String PLACEHOLDER_CATEGORY3 = "__CATEGORY3__";
	private static final String PLACEHOLDER_CATEGORY4 = "__CATEGORY4__";
	private static final String PLACEHOLDER_CATEGORY5 = "__CATEGORY5__";
	private static final String PLACEHOLDER_CATEGORY6 = "__CATEGORY6__";
	private static final String PLACEHOLDER_CATEGORY7 = "__CATEGORY7__";
	private static final String PLACEHOLDER_CATEGORY8 = "__CATEGORY8__";
	private static final String PLACEHOLDER_CATEGORY9 = "__CATEGORY9__";
	private static final String PLACEHOLDER_CATEGORY10 = "__CATEGORY10__";
	
	/**
	 * Apart from the placeholders, the publication date, asset id, asset state, event, timeCodeIn
	 * and thumbnail are constants written unchanged into every document. The chromecast and
	 * audio-track markers have no newline after them, so the fragments that replace them must end
	 * in their own newline, as both fragment templates do.
	 */
	private String videoDataTemplate = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"
			+ "<video>\n"
			+ "<videoId>__VIDEOID__</videoId>\n"
			+ "<thumbnailUrl><![CDATA[]]></thumbnailUrl>\n"
			+ "<title>__TITLE__</title>\n"
			+ "<description>__DESCRIPTION__</description>\n"
			+ "<publicationDate>20170101000000000</publicationDate>\n"
			+ "<kind>__KIND__</kind>\n"
			+ "<category1>__CATEGORY1__</category1>\n"
	        + "<category2>__CATEGORY2__</category2>\n"
	        + "<category3>__CATEGORY3__</category3>\n"
	        + "<category4>__CATEGORY4__</category4>\n"
	        + "<category5>__CATEGORY5__</category5>\n"
	        + "<category6>__CATEGORY6__</category6>\n"
	        + "<category7>__CATEGORY7__</category7>\n"
	        + "<category8>__CATEGORY8__</category8>\n"
	        + "<category9>__CATEGORY9__</category9>\n"
	        + "<category10>__CATEGORY10__</category10>\n"
			+ "<assetId>00000000</assetId>\n"
			+ "<events>\n"
			+ "<event id=\"0000\" start=\"\" end=\"\"/>\n"
			+ "</events>\n"
			+ "<isMultistream>false</isMultistream>\n"
			+ "<assetState>3</assetState>\n"
			+ "<videoSources>\n"
			+ "<videoSource format = \"__PLAYERFORMAT__\" offset = \"00:00:00\">\n"
			+ "<uri><![CDATA[__PLAYERURL__]]></uri>\n"
			+ "</videoSource>\n"
			+ "__CHROMECASTNODE__"
			+ "</videoSources>\n"
			+ "<timeCodeIn>20150606183406581</timeCodeIn>\n"
			+ "<trimIn>__TRIMIN__</trimIn>\n"
			+ "<trimOut>__TRIMOUT__</trimOut>\n"
			+ "__AUDIOTRACKS__"
			+ "</video>\n";
	/**
	 * Filled by getChromecastNode and spliced in as a second videoSource, after the player's
	 * source.
	 */
	private String chromecastTemplate = "<videoSource format = \"__CHROMECASTFORMAT__\" offset = \"00:00:00\">\n"
		+ "<uri><![CDATA[__CHROMECASTURL__]]></uri>\n"
		+ "</videoSource>\n";
	/**
	 * The container always marks track "0" as the default; that is the first list entry, because
	 * track ids are list indexes.
	 */
	private String audioTrackContainer = "<audioTracks default = \"0\">\n__AUDIOTRACKNODE__</audioTracks>\n";
	private String audioTrack = "<audioTrack id = \"__TRACKNUMBER__\" enabled = \"true\">__AUDIOTRACK__</audioTrack>\n";
	
	private String videoId;
	private String title;
	private String description;
	private String trimIn;
	private String trimOut;
	private String kind;
	private String category1;
	private String category2;
	private String category3;
	private String category4;
	private String category5;
	private String category6;
	private String category7;
	private String category8;
	private String category9;
	private String category10;
	/**
	 * A null or empty list leaves the audioTracks block out of the document entirely.
	 */
	private List<String> audioTracks;
	private String chromecastFormat;
	/**
	 * Held without its prefix; getChromecastURL adds PREFIX_CHROMECAST, and a null here turns the
	 * Chromecast source off.
	 */
	private String chromecastURL;
	private String playerURL;
	private String playerFormat;

	/**
	 * videoId has no default and goes straight into String.replace, which throws
	 * NullPointerException on a null replacement, so it must be non-null before getVideoDataXML
	 * runs.
	 */
	public VideoDataProvider(String videoId) {
		this.videoId = videoId;
	}

	/**
	 * Emits one enabled audioTrack line per list entry, numbered by its 0-based index, then wraps
	 * the lines in the container. For example, ["English", "French"] gives id "0" holding English
	 * and id "1" holding French.
	 */
	private String getAudioTrackContainer() {
		if (audioTracks == null || audioTracks.size() == 0)
			return "";

		StringBuilder sb = new StringBuilder();

		for (int i = 0; i < audioTracks.size(); i++) {
			sb.append(audioTrack
					.replace(PLACEHOLDER_TRACKNUMBER, ((Integer) i).toString())
					.replace(PLACEHOLDER_AUDIOTRACK, audioTracks.get(i)));
		}

		return audioTrackContainer.replace(PLACEHOLDER_AUDIOTRACKNODE,
				sb.toString());
	}

	/**
	 * Each of the ten category getters turns an unset category into an empty string, so its
	 * element is written empty instead of making replace fail.
	 */
	private String getCategory1() {
		return (category1 == null) ? DEFAULT_CATEGORY : category1;
	}
	
	private String getCategory2() {
		return (category2 == null) ? DEFAULT_CATEGORY : category2;
	}
	
	private String getCategory3() {
		return (category3 == null) ? DEFAULT_CATEGORY : category3;
	}

	private String getCategory4() {
		return (category4 == null) ? DEFAULT_CATEGORY : category4;
	}	
	
	private String getCategory5() {
		return (category5 == null) ? DEFAULT_CATEGORY : category5;

	}
	
	private String getCategory6() {
		return (category6 == null) ? DEFAULT_CATEGORY : category6;
	}
	
	private String getCategory7() {
		return (category7 == null) ? DEFAULT_CATEGORY : category7;
	}

	private String getCategory8() {
		return (category8 == null) ? DEFAULT_CATEGORY : category8;
	}
	
	private String getCategory9() {
		return (category9 == null) ? DEFAULT_CATEGORY : category9;
	}
	
	private String getCategory10() {
		return (category10 == null) ? DEFAULT_CATEGORY : category10;
	}
	
	/**
	 * Returns "" when no Chromecast URL is set, which erases the placeholder. Otherwise it fills
	 * the format, defaulting to CHROMECAST, and the prefixed URL.
	 */
	private String getChromecastNode() {
		if (getChromecastURL() == null)
			return "";

		return chromecastTemplate
				.replace(PLACEHOLDER_CHROMECASTFORMAT, getChromecastFormat())
				.replace(PLACEHOLDER_CHROMECASTURL, getChromecastURL());
	}

	private String getDescription() {
		return (description == null) ? DEFAULT_DESCRIPTION : description;
	}

	private String getKind() {
		return (kind == null) ? DEFAULT_KIND : kind;
	}

	private String getTitle() {
		return (title == null) ? DEFAULT_TITLE : title;
	}

	/**
	 * Unset trim values yield empty trimIn and trimOut elements.
	 */
	private String getTrimIn() {
		return (trimIn == null) ? "" : trimIn;
	}

	private String getTrimOut() {
		return (trimOut == null) ? "" : trimOut;
	}

	private String getVideoId() {
		return videoId;
	}
	
	/**
	 * Returns "" whenever no URL is set, even if a format was stored, because the format is only
	 * written inside the Chromecast node.
	 */
	String getChromecastFormat() {
		if (chromecastURL == null)
			return "";

		return (chromecastFormat == null) ? DEFAULT_CHROMECASTFORMAT
				: chromecastFormat;
	}

	/**
	 * A null result is kept so that getChromecastNode can detect that no URL was set. A stored
	 * "video.mp4" comes back as PREFIX_CHROMECAST followed by video.mp4.
	 */
	String getChromecastURL() {
		return (chromecastURL == null) ? null : PREFIX_CHROMECAST
				+ chromecastURL;
	}
	
	/**
	 * Each replace returns a new string, and the template field itself never changes, so the
	 * method can be called again after more setters. videoId and playerFormat have no defaults and
	 * must be set first, because a null replacement makes String.replace throw.
	 */
	public String getVideoDataXML() {
		return videoDataTemplate
				.replace(PLACEHOLDER_VIDEOID, getVideoId())
				.replace(PLACEHOLDER_TITLE, getTitle())
				.replace(PLACEHOLDER_DESCRIPTION, getDescription())
				.replace(PLACEHOLDER_KIND, getKind())
				.replace(PLACEHOLDER_TRIMIN, getTrimIn())
				.replace(PLACEHOLDER_TRIMOUT, getTrimOut())
				.replace(PLACEHOLDER_PLAYERFORMAT, getplayerFormat())
				.replace(PLACEHOLDER_PLAYERURL, getplayerUrl())
				.replace(PLACEHOLDER_CHROMECASTNODE, getChromecastNode())
				.replace(PLACEHOLDER_AUDIOTRACKS, getAudioTrackContainer())
				.replace(PLACEHOLDER_CATEGORY1, getCategory1())
				.replace(PLACEHOLDER_CATEGORY2, getCategory2())
				.replace(PLACEHOLDER_CATEGORY3, getCategory3())
				.replace(PLACEHOLDER_CATEGORY4, getCategory4())
				.replace(PLACEHOLDER_CATEGORY5, getCategory5())
				.replace(PLACEHOLDER_CATEGORY6, getCategory6())
				.replace(PLACEHOLDER_CATEGORY7, getCategory7())
				.replace(PLACEHOLDER_CATEGORY8, getCategory8())
				.replace(PLACEHOLDER_CATEGORY9, getCategory9())
				.replace(PLACEHOLDER_CATEGORY10, getCategory10())
				;
	}
	
	/**
	 * Unlike most getters this one has no default, so setPlayerFormat must be called before
	 * building the XML.
	 */
	String getplayerFormat() {
		return playerFormat;
	}

	/**
	 * The prefix is always added; for example, "clip.mp4" becomes PREFIX_PLAYER followed by
	 * clip.mp4.
	 */
	String getplayerUrl() {
		return PREFIX_PLAYER + playerURL;
	}

	/**
	 * The list is stored by reference and read only when the XML is built, so later changes to the
	 * caller's list show up in the output.
	 */
	void setAudioTracks(List<String> audioTracks) {
		this.audioTracks = audioTracks;
	}

	void setCategory1(String category) {
		category1 = category;
	}
	
	void setCategory2(String category) {
		category2 = category;
	}
	
	void setCategory3(String category) {
		category3 = category;
	}
	
	void setCategory4(String category) {
		category4 = category;
	}
	
	void setCategory5(String category) {
		category5 = category;
	}
	
	void setCategory6(String category) {
		category6 = category;
	}
	
	void setCategory7(String category) {
		category7 = category;
	}
	
	void setCategory8(String category) {
		category8 = category;
	}
	
	void setCategory9(String category) {
		category9 = category;
	}
	
	void setCategory10(String category) {
		category10 = category;
	}
	
	void setChromecastFormat(String chromecastFormat) {
		this.chromecastFormat = chromecastFormat;
	}

	/**
	 * Pass the path without its prefix; any non-null value adds the Chromecast videoSource.
	 */
	void setChromecastURL(String chromecastURL) {
		this.chromecastURL = chromecastURL;
	}

	void setDescription(String description) {
		this.description = description;
	}

	void setKind(String kind) {
		this.kind = kind;
	}

	void setPlayerFormat(String playerFormat) {
		this.playerFormat = playerFormat;
	}

	/**
	 * The path is appended to PREFIX_PLAYER when the XML is built.
	 */
	void setPlayerURL(String playerURL) {
		this.playerURL = playerURL;
	}

	void setTitle(String title) {
		this.title = title;
	}

	void setTrimIn(String trimIn) {
		this.trimIn = trimIn;
	}

	void setTrimOut(String trimOut) {
		this.trimOut = trimOut;
	}

	void setVideoId(String videoId) {
		this.videoId = videoId;
	}
}
