package com.renrovo.diva.googleIMA;

import com.renrovo.commons.common.IParser;
import com.renrovo.commons.common.IProductLogger;
import com.renrovo.commons.common.LoggingLevel;

import java.util.Iterator;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.parser.Parser;

public class VastParser implements IParser<String> {

    private IProductLogger logger;

    public VastParser(IProductLogger logger){
        this.logger = logger;
    }

    /**
     * Returns an empty string when the document has no inline ad.
     */
    @Override
    public String parse(String input) {
        Parser xmlParser = Parser.xmlParser();
        Document document = Jsoup.parse(input, "", xmlParser);
        String title = "";
        if (document != null) {
            title = processAdTag(document);
        } else {
            logger.deliverLog(LoggingLevel.DEBUG, "failed parsing VAST Document", "error", "VastParser");
        }
        return title;
    }


    // returns the title of the last inline ad, or an empty string if there is none
    private String processAdTag(Document document) {
        String title = "";
        // Each inline ad with an adtitle overwrites title, so the last such one wins. Inline elements
        // without an adtitle are skipped, because first() returns null for them.
        Iterator<Element> iterator = document.select("ad > inline").iterator();
        while (iterator.hasNext()) {
            Element adTitle = iterator.next().select("adtitle").first();
            if (adTitle != null) {
                title = adTitle.text();
            }
        }
        return title;
    }
}
