/*
 * Splits a script of commands into a list by repeatedly offering the text to the injected command
 * parsers, each successful parser consuming one call and handing back the rest. Whitespace and
 * semicolons between calls are skipped. Parsing stops at the first text no parser accepts, and the
 * commands found up to then are kept.
 */
package com.renrovo.overlay.html;

import com.renrovo.commons.common.ILogger;
import com.renrovo.commons.common.IParser;
import com.renrovo.commons.common.NullLogger;
import com.renrovo.commons.ioc.IInjector;
import com.renrovo.overlays.data.HtmlCommand;

import java.util.ArrayList;
import java.util.List;

public class HtmlCommandsParser implements IParser<List<HtmlCommand>> {
    
    @IInjector.Inject
    private ILogger logger;
    
    @IInjector.Inject(listInjection = true)
    private List<IHtmlCommandParser> parsers;
    
    public HtmlCommandsParser() { this.logger = NullLogger.instance; }
    
    /**
     * Skips a leading run of whitespace and semicolons, e.g. " ; ;nav('a')" loses four characters.
     * Null or empty input, or input with nothing to skip, is returned unchanged.
     */
    private CharSequence consumeSpaceAndSeparators(CharSequence fullText) {
        if (fullText == null || fullText.length() < 1)
            return fullText;
        int spacesCount = 0;
        for (int i = 0 ; i < fullText.length(); i++) {
            char ch = fullText.charAt(i);
            if (Character.isWhitespace(ch) || ch == ';')
                spacesCount++;
            else
                break;
        }
        return spacesCount == 0 ? fullText : fullText.subSequence(spacesCount, fullText.length());
    }
    
    @Override
    public List<HtmlCommand> parse(String data) {
        CharSequence fullText = data;

        String logNote = fullText.subSequence(0, data.length() <= 64 ? data.length() : 64) + "...]";
        logger.verbose("starting parse, near [" + logNote);
        
        List<HtmlCommand> results = new ArrayList<HtmlCommand>();        
        while (fullText.length() > 0) {
            boolean matched = false;
            fullText = consumeSpaceAndSeparators(fullText);
            // The first parser in list order that returns a result wins, so the injected order
            // decides the outcome whenever two patterns accept the same text.
            for (IHtmlCommandParser parser : parsers) {
                final HtmlCommandParserResult parseResult = parser.parse(fullText);
                if (parseResult != null) {
                    matched = true;
                    fullText = parseResult.remaining;
                    results.add(parseResult.command);
                    break;
                }
            }
            // When no parser accepts the text, the loop ends with a warning instead of throwing,
            // and the partial list is returned.
            if (matched == false) {
                logger.warning("cannot continue parsing");
                break;
            }
        }
        return results;
    }
}
