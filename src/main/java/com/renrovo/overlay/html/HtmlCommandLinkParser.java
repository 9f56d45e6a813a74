package com.renrovo.overlay.html;

import com.renrovo.commons.common.ILogger;
import com.renrovo.commons.common.NullLogger;
import com.renrovo.commons.ioc.IInjector;
import com.renrovo.commons.regex.Matcher;
import com.renrovo.commons.regex.Pattern;
import com.renrovo.overlays.data.HtmlCommand;

public class HtmlCommandLinkParser implements IHtmlCommandParser {
    @IInjector.Inject
    private ILogger logger = NullLogger.instance;

    /**
     * Location sits in single or double quotes, which need not match. It cannot contain a quote or
     * ")" and may be empty: link("x.html") yields "x.html".
     */
    private static final Pattern parserPattern = Pattern.compile("\\s*link\\s*\\(\\s*['\"](?<LOCATION>[^\"'\\)]*)['\"]\\s*\\)", 2);

    private static HtmlCommand createCommand(String location) {
        return HtmlCommand.link(location);
    }

    @Override
    public HtmlCommandParserResult parse(CharSequence text) {

        String subString = "";

        // Log preview is capped at 32 characters; empty text gives "[...]".
        if (text.length() > 32)
            subString = text.subSequence(0, 32).toString();
        else
            subString = text.subSequence(0, text.length()).toString();

        logger.verbose("starting parse, near [" + subString + "...]");

        Matcher matcher = parserPattern.matcher(text);
        // Start-anchored match; text after ")" is returned as the remainder.
        boolean result = matcher.lookingAt();
        if (!result)
            return null;

        // Passed on without trimming. Whitespace inside the quotes stays part of the location.
        String location = matcher.group("LOCATION");

        return new HtmlCommandParserResult(createCommand(location), text.subSequence(matcher.end(), text.length()));
    }
}
