/*
 * Fills the derived playback fields of a VideoData in place and returns that same object.
 * buildVideoData takes the first event's id and picks a video source by walking the player
 * factory's supported formats in order. It copies that source's uri, DVR type and format, then
 * shifts the timecode and trim periods by the source's parsed offset. If no source matches, an
 * error is logged but processing continues with empty or default values. A debug summary of the
 * results is logged in either case.
 */
package com.renrovo.playback.bootstrap;

import com.renrovo.commons.common.IProductLogger;
import com.renrovo.commons.common.ITimeParser;
import com.renrovo.commons.common.Iterables;
import com.renrovo.commons.common.LoggingLevel;
import com.renrovo.commons.interactive.VideoData;
import com.renrovo.commons.reactive.Func;
import com.renrovo.commons.reactive.Predicate;
import com.renrovo.playback.interfaces.IMediaPlayerFactory;

import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.Period;

public class LogicVideoData {
    public LogicVideoData() { }

    /**
     * Mutates vd and returns it. Example: with an offset of 2000 ms, a timeCodeIn of 10000 ms
     * becomes 12000, a trimIn of 5000 ms becomes 3000, and a trimIn of 1000 ms becomes -1000,
     * which is clamped to zero.
     */
    private VideoData calculateTemporalIndicators(final VideoData vd, final VideoData.VideoSource vs, final ITimeParser timeParser) {
        int off = 0;
        try {
            // An offset that parseTime rejects with IllegalArgumentException leaves off at 0, so
            // the times pass through unshifted.
            off = timeParser.parseTime(vs.offset,true);
        } catch (IllegalArgumentException ignored) {
        }

        DateTime timecodeIn = vd.timeCodeIn;
        Period ti = vd.trimIn;
        Period to = vd.trimOut;

        vd.timeCodeIn = timecodeIn.plusMillis(off);
        // Clamps a timecode pushed before the epoch by a negative offset.
        if (vd.timeCodeIn.getMillis() < 0)
            vd.timeCodeIn = new DateTime(0);

        // Only a positive trim is shifted; a zero or negative trim becomes Period.ZERO, as does
        // any result that drops below zero.
        vd.trimIn = (ti.toStandardDuration().getMillis() > 0) ? ti.minusMillis(off) : Period.ZERO;
        if (vd.trimIn.toStandardDuration().getMillis() < 0)
            vd.trimIn = Period.ZERO;

        vd.trimOut = (to.toStandardDuration().getMillis() > 0) ? to.minusMillis(off) : Period.ZERO;
        if (vd.trimOut.toStandardDuration().getMillis() < 0)
            vd.trimOut = Period.ZERO;

        return vd;
    }

    /**
     * Returns the first event's id, or "" when the list is empty.
     */
    private String filterVideoDataEvents(final List<VideoData.Event> events) {
        String eventID = "";
        if (events.size() > 0) {
            VideoData.Event event = Iterables.monoFrom(events).firstOrDefault();
            eventID = event.id;
        }
        return eventID;
    }

    /**
     * Maps each supported format, in the factory's order, to the first source with that format or
     * to Empty, drops Empty, and keeps the first result. Example: supported formats [hls, dash]
     * with sources [dash, hls] yields the hls source. A null result from firstOrDefault falls back
     * to Empty.
     */
    private VideoData.VideoSource getVideoSourceAccordingToVideoFormat(final List<VideoData.VideoSource> videosources, final IMediaPlayerFactory mediaPlayerFactory) {
        if (videosources.size() > 0) {
            VideoData.VideoSource vs = Iterables.monoFrom(mediaPlayerFactory.getSupportVideoFormat()).select(new Func<String, VideoData.VideoSource>() {
                @Override
                public VideoData.VideoSource invoke(String videoFormatType) {

                    for (VideoData.VideoSource videosource : videosources) {
                        if (videosource.format.equals(videoFormatType)) {
                            return videosource;
                        }
                    }

                    return VideoData.VideoSource.Empty;
                }
            }).where(new Predicate<VideoData.VideoSource>() {
                @Override
                public Boolean invoke(VideoData.VideoSource videoSource) {
                    return !videoSource.equals(VideoData.VideoSource.Empty);
                }
            }).firstOrDefault();

            if (vs != null) return vs;
        }
        return VideoData.VideoSource.Empty;
    }


    protected VideoData buildVideoData(VideoData vd, final IProductLogger logger, final ITimeParser timeParser, final IMediaPlayerFactory mediaPlayerFactory) {
        vd.eventID = filterVideoDataEvents(vd.events.events);
        VideoData.VideoSource vs = getVideoSourceAccordingToVideoFormat(vd.videosources.videosources,mediaPlayerFactory);

        // With no matching source, videosource becomes "" and dvrType becomes 1, while format is
        // still copied from the Empty source.
        vd.videosource = (vs.equals(VideoData.VideoSource.Empty)) ? "" : vs.uri;
        vd.dvrType = (vs.equals(VideoData.VideoSource.Empty)) ? 1 : vs.dvrType;
        vd.videoFormat = vs.format;

        // Must run after the source is chosen, because the offset comes from that source.
        vd = calculateTemporalIndicators(vd, vs, timeParser);

        // The empty-string check catches both the Empty source and a matched source whose uri is
        // "".
        if (vd.videosource.equals("")) {
            logger.deliverLog(LoggingLevel.STANDARD, "No suitable video format URL found inside the current videodata, cannot proceed with the playback.", "error", "VIDEODATA");
        }

        vd.originaVideoSource = vd.videosource;

        String videoDataLog = "new videoData\n" +
                "eventID: " + vd.eventID + "\n" +
                "videoSource: " + vd.videosource + "\n" +
                "originalVideoSource: " + vd.originaVideoSource + "\n" +
                "timeCodeIn: " + vd.timeCodeIn.toInstant().getMillis() + "\n" +
                "trimIn: " + vd.trimIn.toStandardDuration().getMillis() + "\n" +
                "trimOut: " + vd.trimOut.toStandardDuration().getMillis();

        logger.deliverLog(LoggingLevel.DEBUG, videoDataLog, "info", "VIDEODATA");

        return vd;
    }
}
