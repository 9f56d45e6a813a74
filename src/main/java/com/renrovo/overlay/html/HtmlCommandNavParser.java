/*
 * Recognises a single-argument nav call at the start of a text and yields a navigation command for
 * that track id, together with the text left after the call.
 */
package com.renrovo.overlay.html;

import com.renrovo.commons.common.ILogger;
import com.renrovo.commons.common.NullLogger;
import com.renrovo.commons.ioc.IInjector;
import com.renrovo.commons.regex.Matcher;
import com.renrovo.commons.regex.Pattern;
import com.renrovo.overlays.data.HtmlCommand;

public class HtmlCommandNavParser implements IHtmlCommandParser {

    @IInjector.Inject
    private ILogger logger;

    public HtmlCommandNavParser() { this.logger = NullLogger.instance; }
    
    /**
     * The optional 2 lets a one-argument nav2('t') also become a plain nav command. A
     * four-argument nav2 call fails here, because a comma follows the first quoted argument where
     * a closing parenthesis is required.
     */
    private static final Pattern parserPattern = Pattern.compile("\\s*" +
            "nav[2]?" +
            "\\s*\\(\\s*['\"]" +
            "(?<TRACKID>[^\"'\\)]*)" +
            "['\"]\\s*\\)", Pattern.CASE_INSENSITIVE);

    private static HtmlCommand createCommand(String trackId) {
        return HtmlCommand.nav(trackId);
    }

    @Override
    public HtmlCommandParserResult parse(CharSequence fullText) {
        logger.verbose("starting parse, near [" + fullText.subSequence(0, fullText.length() <= 32 ? fullText.length() : 32) + "...]");

        Matcher m = parserPattern.matcher(fullText);

        if (!m.lookingAt())
            return null;

        String trackId = m.group("TRACKID");

        return new HtmlCommandParserResult(createCommand(trackId), fullText.subSequence(m.end(), fullText.length()));
    }
}
