/*
 * Rewrites each anchor tag that has a double-quoted onclick attribute so that its href points at
 * the d3command placeholder, followed by the onclick script and a tracking call. The rest of the
 * HTML is left as it was. Each tag is rebuilt on its own and stitched back into the output with
 * appendReplacement and appendTail.
 */
package com.renrovo.overlay.html;

import com.renrovo.commons.common.ILogger;
import com.renrovo.commons.common.NullLogger;
import com.renrovo.commons.ioc.IInjector;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HtmlContentFormatter implements IHtmlContentFormatter {
    
    public static String D3_COMMAND_PLACEHOLDER = "d3command://";
    final public String D3INTERNALTRACKING_COMMAND = "d3_internal_tracking";
    final public String DEFAULT_DATAD3TRACKINGID = "html_action";
    
    /**
     * Requires whitespace right after <a, so tags such as <abbr are not touched. The onclick value
     * cannot contain a double quote or >.
     */
    private static Pattern aPattern = Pattern.compile("<a[\\s](?:[^>]*)?onclick[\\s]*=[\\s]*\"([^>\"]*)\"(?:[^>]*)?>", Pattern.CASE_INSENSITIVE);
    private static Pattern openingPattern = Pattern.compile("<a", Pattern.CASE_INSENSITIVE);
    private static Pattern hrefPattern = Pattern.compile("href[\\s]*=[\\s]*\"[^>\"]*\"", Pattern.CASE_INSENSITIVE);
    private static Pattern dataD3TrackingIdPattern = Pattern.compile("data-d3-trackingid[\\s]*=[\\s]*\"([^>\"]+)\"", Pattern.CASE_INSENSITIVE);
    
    @IInjector.Inject
    private ILogger logger;
    
    public HtmlContentFormatter() { this.logger = NullLogger.instance; }
    
    @Override
    public String format(String content) {
        Matcher aMatcher = aPattern.matcher(content);
        StringBuffer stringBuffer = new StringBuffer();
        while (aMatcher.find()) {
            String command = aMatcher.group(1);
            String aComment = content.substring(aMatcher.start(), aMatcher.end());

            Matcher dataD3MatchId = dataD3TrackingIdPattern.matcher(aComment);
            String trackingId;
            if(dataD3MatchId.find()){
                trackingId = dataD3MatchId.group(1).toLowerCase();
            } else {
                trackingId = DEFAULT_DATAD3TRACKINGID;
            }
            Matcher hrefMatcher = hrefPattern.matcher(aComment);
            // An existing double-quoted href is replaced in place. Otherwise the new href is
            // inserted right after <a.
            if (hrefMatcher.find()) {
                aComment = hrefMatcher.replaceFirst(Matcher.quoteReplacement("href=\"" + D3_COMMAND_PLACEHOLDER + command + ";" + D3INTERNALTRACKING_COMMAND + "('" + trackingId + "')\"" ));
            }
            else {
                Matcher openingMatcher = openingPattern.matcher(aComment);
                if (openingMatcher.find()) {
                    aComment = openingMatcher.replaceFirst(Matcher.quoteReplacement("<a href=\"" + D3_COMMAND_PLACEHOLDER + command + ";" + D3INTERNALTRACKING_COMMAND + "('" + trackingId + "')\""));
                }
            }
            // quoteReplacement keeps any $ and \ in the tag text literal; without it,
            // appendReplacement would read them as group references.
            aMatcher.appendReplacement(stringBuffer, Matcher.quoteReplacement(aComment));
        }
        aMatcher.appendTail(stringBuffer);
        return stringBuffer.toString();
    }
}
