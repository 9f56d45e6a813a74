/*
 * Recognises close() or close_this() at the start of a command string and yields the close
 * command. It returns the remaining text for the next parser, and any other prefix gives null.
 */
package com.renrovo.overlay.html;

import com.renrovo.commons.common.ILogger;
import com.renrovo.commons.common.NullLogger;
import com.renrovo.commons.ioc.IInjector;
import com.renrovo.overlays.data.HtmlCommand;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HtmlCommandCloseParser implements IHtmlCommandParser {
    @IInjector.Inject
    private ILogger logger = NullLogger.instance;

    /**
     * The optional _this must be followed directly by optional spaces and '('. So "close_all()"
     * does not match here, while "Close_This ()x" matches and leaves "x".
     */
    private static final Pattern parserPattern = Pattern.compile("\\s*close(?:_this)?\\s*\\(\\s*\\)", Pattern.CASE_INSENSITIVE);

    private static HtmlCommand createCommand() {
        return HtmlCommand.close();
    }

    @Override
    public HtmlCommandParserResult parse(CharSequence text) {

        String subString = "";

        if (text.length() > 32)
            subString = text.subSequence(0, 32).toString();
        else
            subString = text.subSequence(0, text.length()).toString();

        logger.verbose("starting parse, near [" + subString + "...]");

        Matcher matcher = parserPattern.matcher(text);
        boolean result = matcher.lookingAt();
        if (!result)
            return null;

        return new HtmlCommandParserResult(createCommand(), text.subSequence(matcher.end(), text.length()));
    }
}
