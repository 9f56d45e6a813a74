/*
 * Builds a VideoData from an XML document with jsoup, reading fields from the first video element.
 * Scalar fields come from child tag text through safeTag, so a missing tag becomes an empty string
 * rather than null. Several fields then get defaults: mode360, assetState and each video source's
 * DVR type. Timestamps and periods use the same serializer formats as the JSON parser. Audio
 * tracks, events and video sources are appended to the lists already held by the new VideoData,
 * and any exception while filling fields returns VideoData.Invalid, as does a document without a
 * video element.
 */
package com.renrovo.commons.interactive;

import com.renrovo.commons.common.DateTimeSerializer;
import com.renrovo.commons.common.IParser;
import com.renrovo.commons.common.IProductLogger;
import com.renrovo.commons.common.LoggingLevel;
import com.renrovo.commons.common.PeriodSerializer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.PeriodFormatterBuilder;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.parser.Parser;
import org.jsoup.select.Elements;

public class VideoDataXmlParser implements IParser<VideoData> {
	private static final DateTimeSerializer dateSerializer = new DateTimeSerializer(
			DateTimeFormat.forPattern("yyyyMMddHHmmssSSS").withZoneUTC());
	private static final PeriodSerializer periodSerializer = new PeriodSerializer(new PeriodFormatterBuilder()
			.printZeroAlways()
			.appendHours()
			.appendSeparator(":")
			.appendMinutes()
			.appendSeparator(":")
			.appendSecondsWithOptionalMillis()
			.toFormatter());
	
	/**
	 * Accepted mode360 values, all lowercase; the tag text is lowercased before lookup, but a
	 * match keeps its original case.
	 */
	private List<String> modes = new ArrayList<String>();
	
	private IProductLogger logger;

	public VideoDataXmlParser(IProductLogger logger) {
		this.logger = logger;

		modes = Arrays.asList("monoscopic360", "stereoscopic360", "updown360");
	}
	
	/**
	 * Returns the text of the first element matching the selector within xml, or an empty string
	 * when none matches. jsoup's select also tests xml itself, so passing an audioTrack element
	 * with the selector audioTrack yields that element's own text.
	 */
	private String safeTag(Element xml, String tag) {
		Element tagElem = xml.select(tag).first();
		if (tagElem == null)
			return "";
		String tagText = tagElem.text();
		if (tagText == null)
			return "";
		return tagText;
	}
	
	/**
	 * Lowercase DVR type names compared against the lowercased DVRType tag text.
	 */
	protected static final String DVRTYPESTRING_NONE = "none";
	protected static final String DVRTYPESTRING_FULL = "full";
	protected static final String DVRTYPESTRING_LIMITED = "limited";

	public VideoData parse(String xmlText) {
		Element doc = Jsoup.parse(xmlText, "", Parser.xmlParser());
				
		if (doc == null)
			return VideoData.Empty;
		
		VideoData vd = new VideoData();
		Element xml = doc.select("video").first();
		if (xml != null) {
			try {
			vd.videoid = safeTag(xml, "videoId");
			vd.title = safeTag(xml, "title");
			vd.description = safeTag(xml, "description");
			vd.AssetID = safeTag(xml, "assetId");
			vd.camId = safeTag (xml, "camId");
			vd.category1 = safeTag(xml, "category1");
			vd.category2 = safeTag(xml, "category2");
			vd.category3 = safeTag(xml, "category3");
			vd.category4 = safeTag(xml, "category4");
			vd.category5 = safeTag(xml, "category5");
			vd.category6 = safeTag(xml, "category6");
			vd.category7 = safeTag(xml, "category7");
			vd.category8 = safeTag(xml, "category8");
			vd.category9 = safeTag(xml, "category9");
			vd.category10 = safeTag(xml, "category10");
			vd.publicationDate = safeTag(xml, "publicationDate");
			vd.area = safeTag(xml, "area");
			vd.mode360 = safeTag(xml, "mode360");
			// Blank or unknown values fall back to MONOSCOPIC360; for example "flat" becomes
			// "MONOSCOPIC360", while "StereoScopic360" is kept as written.
			if(vd.mode360.equals("") || !modes.contains(vd.mode360.toLowerCase())){
				vd.mode360 = "MONOSCOPIC360";
			}
			// Case-insensitive, so TRUE or True also set is360; anything else, including a missing
			// tag, gives false.
			vd.is360 = safeTag(xml, "is360").equalsIgnoreCase("true");
			vd.kind = safeTag(xml, "kind");
			vd.lang = safeTag(xml, "lang");
			vd.section = safeTag(xml, "section");
			vd.tournament = safeTag(xml, "tournament");
			try {
				// An absent tag gives an empty string, which parseInt rejects, so a missing or
				// non-numeric assetState becomes ONDEMAND.
				vd.assetState = Integer.parseInt(safeTag(xml, "assetState"));
			}
			catch (NumberFormatException nfe) {
				vd.assetState = VideoData.ONDEMAND;
			}
			vd.thumbnailurl = safeTag(xml, "thumbnailUrl");
			vd.timeCodeIn = dateSerializer.deserializeForXml(safeTag(xml, "timeCodeIn"));
			vd.trimIn = periodSerializer.deserializeForXml(safeTag(xml, "trimIn"));
			vd.trimOut = periodSerializer.deserializeForXml(safeTag(xml, "trimOut"));
			// Elements.attr reads the first matched preroll element carrying a template attribute,
			// giving an empty string when there is none.
			vd.preroll = xml.getElementsByTag("preroll").attr("template");
			vd.postroll = xml.getElementsByTag("postroll").attr("template");
			
			Elements tracks = xml.getElementsByTag("audioTracks");
			vd.audioTracks.Default = tracks.attr("default");
			if(!vd.audioTracks.Default.equals("")){
				vd.audioTracks.Default = vd.audioTracks.Default.trim();
			}
			
			Elements atracks = xml.select("audioTracks > audioTrack");
			for(int i = 0; i < atracks.size(); i++){
				VideoData.AudioTrack at = new VideoData.AudioTrack();
				at.id = atracks.get(i).attr("id");
				at.displayName = atracks.get(i).attr("displayName");
				at.lang = atracks.get(i).attr("lang");
				// Unlike is360, only the exact lowercase string true enables a track.
				at.enabled = atracks.get(i).attr("enabled").equals("true")?true:false;
				at.label = safeTag(atracks.get(i),"audioTrack");
				vd.audioTracks.audioTrack.add(at);
			}
			
			Elements ev = xml.select("events > event");
			for(int i=0; i < ev.size(); i++) {
				VideoData.Event event = new VideoData.Event();
				event.id = ev.get(i).attr("id");
				event.start = dateSerializer.deserializeForXml(ev.get(i).attr("start"));
				event.end = dateSerializer.deserializeForXml(ev.get(i).attr("end"));
			
				vd.events.events.add(event);
			}

			Elements vsrc = xml.select("videoSources > videoSource");
			for(int i = 0; i < vsrc.size(); i++){
				VideoData.VideoSource vs = new VideoData.VideoSource();
				vs.format = vsrc.get(i).attr("format");
				vs.offset = vsrc.get(i).attr("offset");
				vs.uri = safeTag(vsrc.get(i), "uri");

				String dvrTypeString = safeTag(vsrc.get(i), "DVRType");
				// DVR type is only read for live assets; every other asset state gets FULL
				// regardless of the tag. For a live asset, matching ignores case, so Limited gives
				// LIMITED, while an empty or unrecognised value also falls back to FULL, logged at
				// VERBOSE or STANDARD level respectively.
				if (vd.assetState == VideoData.LIVE) {
					if (dvrTypeString.toLowerCase().equals(DVRTYPESTRING_LIMITED)) {
						logger.deliverLog(LoggingLevel.DEBUG, "DVR Type set to 'limited' for format '" + vs.format + "'", "info", "VIDEODATA");
						vs.dvrType = VideoData.VideoSource.DVRTYPE_LIMITED;
					} else if (dvrTypeString.toLowerCase().equals(DVRTYPESTRING_FULL)) {
						logger.deliverLog(LoggingLevel.DEBUG, "DVR Type set to 'full' for format '" + vs.format + "'", "info", "VIDEODATA");
						vs.dvrType = VideoData.VideoSource.DVRTYPE_FULL;
					} else if (dvrTypeString.toLowerCase().equals(DVRTYPESTRING_NONE)) {
						logger.deliverLog(LoggingLevel.DEBUG, "DVR Type set to 'none' for format '" + vs.format + "'", "info", "VIDEODATA");
						vs.dvrType = VideoData.VideoSource.DVRTYPE_NONE;
					} else if (dvrTypeString.toLowerCase().equals("")) {
						logger.deliverLog(LoggingLevel.VERBOSE, "Missing or empty value for DVRType for format '" + vs.format + "', default value 'full' is set", "info", "VIDEODATA");
						vs.dvrType = VideoData.VideoSource.DVRTYPE_FULL;
					} else {
						logger.deliverLog(LoggingLevel.STANDARD, "DVRType value wrong '" + dvrTypeString + "', for format '" + vs.format + "', default value 'full' is set", "info", "VIDEODATA");
						vs.dvrType = VideoData.VideoSource.DVRTYPE_FULL;
					}
				} else {
					vs.dvrType = VideoData.VideoSource.DVRTYPE_FULL;
				}

				vd.videosources.videosources.add(vs);
			}
			} 
			catch (Exception e) {
				// Any failure discards the partly filled object rather than returning it.
				return VideoData.Invalid;
			}
			
			// Logs the parsed timeCodeIn as epoch milliseconds and the trims as duration
			// milliseconds.
			logger.deliverLog(LoggingLevel.DEBUG, "original timeCodeIn: " + vd.timeCodeIn.toInstant().getMillis() 
					+ "\noriginal trimIn: " + vd.trimIn.toStandardDuration().getMillis() 
					+ "\noriginal trimOut: " + vd.trimOut.toStandardDuration().getMillis(), "info","VIDEODATA");
			
			return vd;
		}
		else {
			// A document without a video element counts as invalid, not empty.
			return VideoData.Invalid;
		}
	}

}
