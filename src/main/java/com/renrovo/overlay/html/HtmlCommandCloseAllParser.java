/*
 * Recognises a close_all() call at the start of a command string and turns it into the close-all
 * command. It returns the text left after the call so further commands can be parsed, or null if
 * the start does not match.
 */
package com.renrovo.overlay.html;

import com.renrovo.commons.common.ILogger;
import com.renrovo.commons.common.NullLogger;
import com.renrovo.commons.ioc.IInjector;
import com.renrovo.overlays.data.HtmlCommand;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HtmlCommandCloseAllParser implements IHtmlCommandParser {
    @IInjector.Inject
    private ILogger logger = NullLogger.instance;

    private static final Pattern parserPattern = Pattern.compile("\\s*close_all\\s*\\(\\s*\\)", Pattern.CASE_INSENSITIVE);

    private static HtmlCommand createCommand() {
        return HtmlCommand.closeAll();
    }

    @Override
    public HtmlCommandParserResult parse(CharSequence text) {
        String subString = "";

        // Only the first 32 characters go into the log. Empty text logs an empty snippet and then
        // fails the match.
        if (text.length() > 32)
            subString = text.subSequence(0, 32).toString();
        else
            subString = text.subSequence(0, text.length()).toString();

        logger.verbose("starting parse, near [" + subString + "...]");

        Matcher matcher = parserPattern.matcher(text);
        // lookingAt anchors at the start but not the end. For " CLOSE_ALL( ) ;next" the
        // case-insensitive match succeeds and the remainder is " ;next".
        boolean result = matcher.lookingAt();
        if (!result)
            return null;

        return new HtmlCommandParserResult(createCommand(), text.subSequence(matcher.end(), text.length()));
    }
}
