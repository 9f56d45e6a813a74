/*
 * Extracts substrings by tag. findBetweenTags returns the text between the last startTag and the
 * first endTag after it, or "" if either is missing. findContent returns everything before the
 * last endTag, or "" if there is none.
 */
package com.renrovo.playback.bootstrap;

import com.renrovo.core.interfaces.IFinderContent;

public class FinderContent implements IFinderContent {

    public String findBetweenTags(String startTag, String endTag, String contentStr)
    {
        int start = contentStr.lastIndexOf(startTag);
        int end = contentStr.indexOf(endTag, start);
        if (start == -1 || end == -1)
            return "";
        return contentStr.substring(start + startTag.length(), end);
    }
    
    public String findContent(String endTag, String contentStr) 
    {
        if (contentStr.lastIndexOf(endTag) == -1)
            return "";
        else
            return contentStr.substring(0, contentStr.lastIndexOf(endTag));
    }
}
