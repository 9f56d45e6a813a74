/*
 * Pulls a numeric time out of an XML string by plain text search, reading the tm element and
 * falling back to utc.
 */
package com.renrovo.core;

public class TimeServiceParser {

    private long getTimeFromNode(String xmlSource, String tag){

        // Takes the text between the first opening and the first closing tag, so attributes and
        // nesting are not handled. Non-numeric or padded content makes Long.parseLong throw
        // NumberFormatException, and a missing tag gives 0.
        if (xmlSource.indexOf("<"+tag+">")!=-1 && xmlSource.indexOf("</"+tag+">")!=-1)
            return Long.parseLong(xmlSource.substring(xmlSource.indexOf("<"+tag+">") + ("<"+tag+">").length() , xmlSource.indexOf("</"+tag+">")));
        else
            return 0;
    }

    public long getTimeSecondsFromXml(String timeXml){
        if (timeXml==null || timeXml=="")
            return 0;
        else{
            // A tm value of 0 counts as missing, so utc is used. Example:
            // "<tm>0</tm><utc>42</utc>" returns 42.
            if (getTimeFromNode(timeXml, "tm")!= 0)
                return getTimeFromNode(timeXml, "tm");
            else
                return getTimeFromNode(timeXml, "utc");
        }
    }

}
