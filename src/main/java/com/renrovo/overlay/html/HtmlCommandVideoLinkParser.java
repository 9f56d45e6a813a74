/*
 * Recognises a two-argument video_link call at the start of a text and builds a video-link command
 * from its video id and display mode, returning the text after the call.
 */
package com.renrovo.overlay.html;

import com.renrovo.commons.common.ILogger;
import com.renrovo.commons.common.NullLogger;
import com.renrovo.commons.ioc.IInjector;
import com.renrovo.commons.regex.Matcher;
import com.renrovo.commons.regex.Pattern;
import com.renrovo.overlays.data.HtmlCommand;

public class HtmlCommandVideoLinkParser implements IHtmlCommandParser {

    @IInjector.Inject
    private ILogger logger;

    public HtmlCommandVideoLinkParser() { this.logger = NullLogger.instance; }

    /**
     * Arguments may be empty but cannot contain quotes or a closing parenthesis.
     */
    private static final Pattern parserPattern = Pattern.compile("\\s*" +
            "video_link" +
            "\\s*\\(\\s*['\"]" +
            "(?<VIDEOID>[^\"'\\)]*)" +
            "['\"]\\s*,\\s*['\"]" +
            "(?<MODE>[^\"'\\)]*)" +
            "['\"]\\s*\\)", Pattern.CASE_INSENSITIVE);

    private static HtmlCommand createCommand(String videoId, boolean isHighlightMode) {
        return HtmlCommand.videoLink(videoId, isHighlightMode);
    }

    @Override
    public HtmlCommandParserResult parse(CharSequence fullText) {
        Matcher m = parserPattern.matcher(fullText);

        if (!m.lookingAt())
            return null;

        String videoId = m.group("VIDEOID");
        String mode = m.group("MODE");
        // The mode is compared case-insensitively, so highlight or MODAL give true, while any
        // other value, including an empty one, gives false.
        boolean isHighlightMode = (mode.equalsIgnoreCase("highlight") || mode.equalsIgnoreCase("modal")) ;
        return new HtmlCommandParserResult(createCommand(videoId, isHighlightMode), fullText.subSequence(m.end(), fullText.length()));
    }
}
