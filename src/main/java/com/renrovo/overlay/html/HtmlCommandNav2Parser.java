/*
 * Recognises a four-argument nav2 call at the start of a text and turns it into a navigation
 * command together with the text left after the call. It is one of the parsers that the
 * command-list parser tries in turn.
 */
package com.renrovo.overlay.html;

import com.renrovo.commons.common.ILogger;
import com.renrovo.commons.common.NullLogger;
import com.renrovo.commons.ioc.IInjector;
import com.renrovo.commons.regex.Matcher;
import com.renrovo.commons.regex.Pattern;
import com.renrovo.overlays.data.HtmlCommand;

public class HtmlCommandNav2Parser implements IHtmlCommandParser {
    
     @IInjector.Inject
    private ILogger logger;
    
    public HtmlCommandNav2Parser() { this.logger = NullLogger.instance; }
    
    /**
     * Matches case-insensitively, e.g. NAV2( 't1' , "p" , 'r' , 'fade' ). Each argument may be
     * empty but cannot contain a quote or a closing parenthesis, and the opening and closing quote
     * of an argument may be of different kinds.
     */
    private static final Pattern parserPattern = Pattern.compile("\\s*" +
            "nav2" +
            "\\s*\\(\\s*['\"]" +
            "(?<TRACKID>[^\"'\\)]*)" +
            "['\"]\\s*,\\s*['\"]" +
            "(?<POSITION>[^\"'\\)]*)" +
            "['\"]\\s*,\\s*['\"]" +
            "(?<POSITIONREF>[^\"'\\)]*)" +
            "['\"]\\s*,\\s*['\"]" +
            "(?<ANIMATION>[^\"'\\)]*)" +
            "['\"]\\s*\\)", Pattern.CASE_INSENSITIVE);

    private static HtmlCommand createCommand(String trackId, String velocity, String animation) {
        return HtmlCommand.nav2(trackId, velocity, animation);
    }
    
    @Override
    public HtmlCommandParserResult parse(CharSequence fullText) {
        logger.verbose("starting parse, near [" + fullText.subSequence(0, fullText.length() <= 32 ? fullText.length() : 32) + "...]");
        
        Matcher m = parserPattern.matcher(fullText);
        
        // A null result means the text does not start with this call, so the caller can offer it
        // to the next parser.
        if (!m.lookingAt())
            return null;
        
        String trackId = m.group("TRACKID");
        String velocity = m.group("POSITION");
        String animation = m.group("ANIMATION");
        return new HtmlCommandParserResult(createCommand(trackId, velocity, animation), fullText.subSequence(m.end(), fullText.length()));
    }
}
