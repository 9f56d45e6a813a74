/*
 * Reads a multicam MRSS XML string into a VideoMrss. It adds one VideoData to the result for each
 * video element that sits directly under a videos element. Each non-empty element is serialised
 * again and handed to a VideoDataXmlParser that shares this parser's logger. An empty element adds
 * VideoData.Empty, so the list keeps the same positions as the elements in the document.
 */
package com.renrovo.multicam;

import com.renrovo.commons.common.DateTimeSerializer;
import com.renrovo.commons.common.IParser;
import com.renrovo.commons.common.IProductLogger;
import com.renrovo.commons.common.LoggingLevel;
import com.renrovo.commons.common.PeriodSerializer;
import com.renrovo.commons.interactive.VideoData;
import com.renrovo.commons.interactive.VideoDataXmlParser;

import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.PeriodFormatterBuilder;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.parser.Parser;
import org.jsoup.select.Elements;

public class MulticamVideoMrssParser implements IParser<VideoMrss>
{
    protected static final String DVRTYPESTRING_LIMITED = "limited";
    protected static final String DVRTYPESTRING_NONE = "none";
    protected static final String DVRTYPESTRING_FULL = "full";

    private IProductLogger logger;
    private IParser<VideoData> parserVd;

    /**
     * Formats timestamps in UTC as year down to milliseconds, with no separators.
     */
    private static final DateTimeSerializer dateSerializer = new DateTimeSerializer(DateTimeFormat.forPattern("yyyyMMddHHmmssSSS")
                                                                         .withZoneUTC());

    /**
     * printZeroAlways makes zero fields print, so a period of 5 minutes 30 seconds prints as
     * 0:5:30, with the hours kept.
     */
    private static final PeriodSerializer periodSerializer = new PeriodSerializer(new PeriodFormatterBuilder()
                                                                         .printZeroAlways()
                                                                         .appendHours()
                                                                         .appendSeparator(":")
                                                                         .appendMinutes()
                                                                         .appendSeparator(":")
                                                                         .appendSecondsWithOptionalMillis()
                                                                         .toFormatter());

    public MulticamVideoMrssParser(IProductLogger logger)
    {
        this.logger = logger;
        this.parserVd = new VideoDataXmlParser(logger);
    }

    @Override
    public VideoMrss parse(String rssContent)
    {
        // Uses the XML parser rather than the HTML one, so the feed's element names and nesting
        // are kept as they are; the base URI is empty.
        Document doc = Jsoup.parse(rssContent, "", Parser.xmlParser());
        VideoMrss videoMrss = new VideoMrss();

        if (doc == null)
        {
            this.logger.deliverLog(LoggingLevel.DEBUG, "failed parsing document", "error", "multicam");
            // Returns the shared VideoMrss.empty marker, not the fresh videoMrss made above.
            return VideoMrss.empty;
        }

        // The ">" selector takes only video elements that are direct children of a videos element;
        // deeper video elements are skipped.
        Elements videosElement = doc.select("videos > video");
        for (Element e : videosElement)
        {
            // Keeps alignment with the document: for three videos where the middle one has no
            // child nodes, the result is [parsed, VideoData.Empty, parsed].
            if (e.childNodes().size() > 0)
            {
                // Each element goes to VideoDataXmlParser as its own XML string.
                VideoData vd = parserVd.parse(e.toString());
                videoMrss.videos.add(vd);
            }
            else
            {
                videoMrss.videos.add(VideoData.Empty);
            }
        }

        return videoMrss;
    }
}
