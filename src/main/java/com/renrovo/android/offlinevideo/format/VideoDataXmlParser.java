/*
 * Reads a video XML document, in the shape VideoDataProvider writes, back into a VideoData object
 * using jsoup's XML parser. parse takes the first video element, copies the text of each known
 * child tag through safeTag, and fills lists of audio tracks, events and video sources through the
 * three parse helpers. Missing tags become empty strings rather than errors, and a non-numeric
 * assetState falls back to ONDEMAND. Any exception during extraction makes parse return
 * VideoData.Invalid instead of a partly filled object.
 */
package com.renrovo.android.offlinevideo.format;

import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.format.DateTimeFormat;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.parser.Parser;
import org.jsoup.select.Elements;

public class VideoDataXmlParser {

    /**
     * Reads seventeen-digit stamps, year through milliseconds, in UTC; used for the start and end
     * attributes of events.
     */
    private static final DateTimeSerializer dateSerializer = new DateTimeSerializer(DateTimeFormat.forPattern("yyyyMMddHHmmssSSS").withZoneUTC());

    @NonNull
    private List<VideoData.AudioTrack> parseAudioTracks(@NonNull Elements elements) {
        List<VideoData.AudioTrack> audioTracks = new ArrayList<>(elements.size());
        for (int i = 0; i < elements.size(); ++i) {
            Element elementAudioTrack = elements.get(i);
            VideoData.AudioTrack audioTrack = new VideoData.AudioTrack();
            audioTrack.id = elementAudioTrack.attr("id");
            audioTrack.displayName = elementAudioTrack.attr("displayName");
            audioTrack.lang = elementAudioTrack.attr("lang");
            audioTrack.enabled = elementAudioTrack.attr("enabled").equals("true");
            audioTrack.label = safeTag(elementAudioTrack, "audioTrack");
            audioTracks.add(audioTrack);
        }
        return audioTracks;
    }

    @NonNull
    private List<VideoData.Event> parseEvents(@NonNull Elements elements) {
        List<VideoData.Event> events = new ArrayList<>(elements.size());
        for (int i = 0; i < elements.size(); i++) {
            Element elementEvent = elements.get(i);
            VideoData.Event event = new VideoData.Event();
            event.id = elementEvent.attr("id");
            event.start = dateSerializer.deserializeForXml(elementEvent.attr("start"));
            event.end = dateSerializer.deserializeForXml(elementEvent.attr("end"));
            events.add(event);
        }
        return events;
    }

    @NonNull
    private List<VideoSource> parseVideoSources(@NonNull Elements elements) {
        List<VideoSource> videoSources = new ArrayList<>(elements.size());
        for (int i = 0; i < elements.size(); i++) {
            Element elementVideoSource = elements.get(i);
            String name = elementVideoSource.attr("name");
            String format = elementVideoSource.attr("format");
            String offset = elementVideoSource.attr("offset");
            String uri = safeTag(elementVideoSource, "uri");
            VideoSource videoSource = new VideoSource(name, format, offset, uri);
            videoSources.add(videoSource);
        }
        return videoSources;
    }

    /**
     * Searches the parent itself and all its descendants at any depth, then takes the first
     * match's whitespace-normalized text. Returns "" when no element matches.
     */
    private String safeTag(Element parentElement, String tagName) {
        Element element = parentElement.select(tagName).first();
        if (element == null)
            return "";
        String innerText = element.text();
        return innerText != null ? innerText : "";
    }

    public VideoData parse(String xml) {
        // The base URI is empty because no relative links are resolved.
        org.jsoup.nodes.Document doc = Jsoup.parse(xml, "", Parser.xmlParser());
        if (doc == null)
            return VideoData.Empty;

        VideoData videoData = new VideoData();
        // Only the first video element is read; a document without one yields Invalid, which is
        // distinct from Empty.
        Element videoElement = doc.select("video").first();
        if (videoElement == null)
            return VideoData.Invalid;

        try {
            videoData.videoid = safeTag(videoElement, "videoId");
            videoData.title = safeTag(videoElement, "title");
            videoData.description = safeTag(videoElement, "description");
            videoData.AssetID = safeTag(videoElement, "assetId");

            videoData.category1 = safeTag(videoElement, "category1");
            videoData.category2 = safeTag(videoElement, "category2");
            videoData.category3 = safeTag(videoElement, "category3");
            videoData.category4 = safeTag(videoElement, "category4");
            videoData.category5 = safeTag(videoElement, "category5");
            videoData.category6 = safeTag(videoElement, "category6");
            videoData.category7 = safeTag(videoElement, "category7");
            videoData.category8 = safeTag(videoElement, "category8");
            videoData.category9 = safeTag(videoElement, "category9");
            videoData.category10 = safeTag(videoElement, "category10");

            videoData.publicationDate = safeTag(videoElement, "publicationDate");
            videoData.kind = safeTag(videoElement, "kind");

            try {
                // A missing assetState tag yields "", which parseInt rejects, so absent and
                // non-numeric values both fall back to ONDEMAND.
                videoData.assetState = Integer.parseInt(safeTag(videoElement, "assetState"));
            } catch (NumberFormatException e) {
                videoData.assetState = VideoData.ONDEMAND;
            }

            videoData.thumbnailurl = safeTag(videoElement, "thumbnailUrl");
            videoData.timeCodeIn = safeTag(videoElement, "timeCodeIn");
            videoData.trimIn = safeTag(videoElement, "trimIn");
            videoData.trimOut = safeTag(videoElement, "trimOut");

            // Searches all descendants. attr on Elements returns the value from the first element
            // that has the attribute, or "" if none does.
            Elements audioTracksElements = videoElement.getElementsByTag("audioTracks");

            videoData.audioTracks.Default = audioTracksElements.attr("default");

            // Surrounding spaces are dropped, so " 0 " becomes "0".
            if (!videoData.audioTracks.Default.equals("")) {
                videoData.audioTracks.Default = videoData.audioTracks.Default
                        .trim();
            }

            // The child combinator keeps only audioTrack elements directly under audioTracks.
            Elements audioTrackElements = videoElement
                    .select("audioTracks > audioTrack");
            videoData.audioTracks.audioTrack.addAll(parseAudioTracks(audioTrackElements));

            // init events
            Elements eventElements = videoElement.select("events > event");
            videoData.events.events.addAll(parseEvents(eventElements));

            // init videosources
            Elements videoSourceElements = videoElement.select("videoSources > videoSource");
            videoData.videosources.videosources.addAll(parseVideoSources(videoSourceElements));

            return videoData;
        } catch (Exception ex) {
            // silently recover from all uncaught exceptions
            return VideoData.Invalid;
        }
    }
}
