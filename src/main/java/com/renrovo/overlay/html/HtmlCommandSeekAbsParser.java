/*
 * Recognises video_seek_abs('...') at the start of a text, parses its argument as a UTC timestamp
 * and builds a seek command, returning the text after the call for further parsing. An argument in
 * neither accepted form still produces a command, with a null instant.
 */
package com.renrovo.overlay.html;

import com.renrovo.commons.common.ILogger;
import com.renrovo.commons.common.NullLogger;
import com.renrovo.commons.ioc.IInjector;
import com.renrovo.commons.regex.Matcher;
import com.renrovo.commons.regex.Pattern;
import com.renrovo.overlays.data.HtmlCommand;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

import org.joda.time.Instant;

public class HtmlCommandSeekAbsParser implements IHtmlCommandParser {

    @IInjector.Inject
    private ILogger logger;

    /**
     * Both formats use a fixed English locale. The static block below sets both to UTC, so the
     * same text gives the same instant whatever the device's default time zone.
     */
    private static DateFormat seekDateWithMillisecondsFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.ENGLISH);
    
    private static DateFormat seekDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH);
    
    static {
        seekDateWithMillisecondsFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        seekDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    }
    
    public HtmlCommandSeekAbsParser() { this.logger = NullLogger.instance; }
    
    private static final Pattern parserPattern = Pattern.compile("\\s*" +
            "video_seek_abs" +
            "\\s*\\(\\s*['\"]" +
            "(?<POSITION>[^\"'\\)]*)" +
            "['\"]\\s*\\)", Pattern.CASE_INSENSITIVE);

    private static HtmlCommand createCommand(Instant position) {
        return HtmlCommand.videoSeekAbs(position);
    }
    
    @Override
    public HtmlCommandParserResult parse(CharSequence fullText) {
        logger.verbose("starting parse, near [" + fullText.subSequence(0, fullText.length() <= 32 ? fullText.length() : 32) + "...]");
        
        Matcher m = parserPattern.matcher(fullText);
        
        if (!m.lookingAt())
            return null;
        
        String position = m.group("POSITION");
        Instant instant = null;
        // The millisecond format is tried first, then the seconds-only one. Both parse leniently
        // by default, so out-of-range fields roll over rather than fail.
        try {
            // The millisecond form must come first because DateFormat.parse(String) accepts a
            // prefix of its input. The seconds-only format would therefore also succeed on a
            // string with a fraction and silently drop the milliseconds.
            instant = new Instant(seekDateWithMillisecondsFormat.parse(position));
        }
        catch (ParseException ex) {
            try {
                instant = new Instant(seekDateFormat.parse(position));
            } 
            catch (ParseException ex2) {
                // unparseable position: the command carries a null instant
            }
        }
        
        return new HtmlCommandParserResult(createCommand(instant), fullText.subSequence(m.end(), fullText.length()));
    }
}
