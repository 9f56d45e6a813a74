/*
 * Recognises a three-argument video_link_seek_abs call at the start of a text and builds a command
 * from the video id, a highlight flag and the position. The position is passed on as the raw
 * string, so no timestamp format is checked here.
 */
package com.renrovo.overlay.html;

import com.renrovo.commons.common.ILogger;
import com.renrovo.commons.common.NullLogger;
import com.renrovo.commons.ioc.IInjector;
import com.renrovo.commons.regex.Matcher;
import com.renrovo.commons.regex.Pattern;
import com.renrovo.overlays.data.HtmlCommand;

public class HtmlCommandVideoLinkSeekAbsParser implements IHtmlCommandParser {

    @IInjector.Inject
    private ILogger logger;

    public HtmlCommandVideoLinkSeekAbsParser() { this.logger = NullLogger.instance; }

    /**
     * This cannot be mistaken for video_link, because that pattern requires optional space and an
     * opening parenthesis right after video_link, and the underscore here breaks that.
     */
    private static final Pattern parserPattern = Pattern.compile("\\s*" +
            "video_link_seek_abs" +
            "\\s*\\(\\s*['\"]" +
            "(?<VIDEOID>[^\"'\\)]*)" +
            "['\"]\\s*,\\s*['\"]" +
            "(?<MODE>[^\"'\\)]*)" +
            "['\"]\\s*,\\s*['\"]" +
            "(?<POSITION>[^\"'\\)]*)" +
            "['\"]\\s*\\)", Pattern.CASE_INSENSITIVE);

    private static HtmlCommand createCommand(String videoId, boolean isHighlightMode, String position) {
        return HtmlCommand.videoLinkSeekAbs(videoId, isHighlightMode, position);
    }

    @Override
    public HtmlCommandParserResult parse(CharSequence fullText) {
        Matcher m = parserPattern.matcher(fullText);

        if (!m.lookingAt())
            return null;

        String videoId = m.group("VIDEOID");
        String mode = m.group("MODE");
        // The same mode rule applies as for video_link: highlight or modal, in any letter case,
        // mean true.
        boolean isHighlightMode = (mode.equalsIgnoreCase("highlight") || mode.equalsIgnoreCase("modal")) ;
        String position = m.group("POSITION");
        return new HtmlCommandParserResult(createCommand(videoId, isHighlightMode, position), fullText.subSequence(m.end(), fullText.length()));
    }
}
