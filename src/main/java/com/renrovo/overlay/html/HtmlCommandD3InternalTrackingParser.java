/*
 * Recognises d3_internal_tracking with one quoted argument at the start of a command string and
 * builds a tracking command from that argument. It returns the rest of the text, or null when the
 * start does not match.
 */
package com.renrovo.overlay.html;

import com.renrovo.commons.common.ILogger;
import com.renrovo.commons.common.NullLogger;
import com.renrovo.commons.ioc.IInjector;
import com.renrovo.commons.regex.Matcher;
import com.renrovo.commons.regex.Pattern;
import com.renrovo.overlays.data.HtmlCommand;

public class HtmlCommandD3InternalTrackingParser implements IHtmlCommandParser {
    @IInjector.Inject
    private ILogger logger = NullLogger.instance;

    /**
     * The id may not contain quotes or ')' and may be empty. The opening and closing quotes are
     * matched independently, so 'abc" is accepted too.
     */
    private static final Pattern parserPattern = Pattern.compile("\\s*d3_internal_tracking\\s*\\(\\s*['\"](?<TRACKINGID>[^\"'\\)]*)['\"]\\s*\\)", 2);

    private static HtmlCommand createCommand(String trackingId) {
        return HtmlCommand.d3InternalTracking(trackingId);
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

        // For d3_internal_tracking('t1') this group is "t1".
        String trackingId = matcher.group("TRACKINGID");

        return new HtmlCommandParserResult(createCommand(trackingId), text.subSequence(matcher.end(), text.length()));

    }
}
