/*
 * Turns an XML ad-template document into an AdTemplate using jsoup's XML parser. Each template
 * that sits directly under templates becomes a Template holding its target elements. Each target
 * holds the item elements that sit directly under its items. Attributes that are absent become
 * empty strings.
 */
package com.renrovo.advertising;

import com.renrovo.commons.common.IParser;
import com.renrovo.commons.common.IProductLogger;
import com.renrovo.commons.common.LoggingLevel;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.parser.Parser;
import org.jsoup.select.Elements;

public class AdvertsingIdentifierProviderParser implements IParser<AdTemplate> {
    private IProductLogger logger;

    public AdvertsingIdentifierProviderParser(IProductLogger logger) {
        this.logger = logger;
    }

    /**
     * jsoup's attr returns an empty string for a missing attribute; the null check keeps the
     * result non-null either way.
     */
    private String safeAttr(Element el, String name) {
        String val = el.attr(name);
        return val == null ? "" : val;
    }

    @Override
    public AdTemplate parse(String content) {

        // The XML parser keeps the tag names as written and does not wrap the content in html or
        // body elements.
        Element document = Jsoup.parse(content, "", Parser.xmlParser());
        AdTemplate adTemplate = new AdTemplate();
        // An empty AdTemplate is returned instead of null, so callers can iterate it.
        if (document == null) {
            logger.deliverLog(LoggingLevel.DEBUG, "Failed parsing document", "error", "advertisingparser");
            return adTemplate;
        }

        // The child combinator matches only template elements that are direct children of a
        // templates element.
        Elements elTemplates = document.select("templates > template");
        for (Element elTemplate : elTemplates) {
            AdTemplate.Template template = new AdTemplate.Template(
                    safeAttr(elTemplate, "name"),
                    safeAttr(elTemplate, "key"),
                    safeAttr(elTemplate, "displayName"),
                    safeAttr(elTemplate, "typeName"),
                    safeAttr(elTemplate, "typeKey"));
            // getElementsByTag searches all descendants of the template, not only its direct
            // children.
            Elements elTargets = elTemplate.getElementsByTag("target");
            for (Element elTarget : elTargets) {
                AdTemplate.Target target = new AdTemplate.Target(
                        safeAttr(elTarget, "name"),
                        safeAttr(elTarget, "key"),
                        safeAttr(elTarget, "displayName"),
                        safeAttr(elTarget, "language"),
                        safeAttr(elTarget, "culture"));
                // Scoped to this target, so only its own items > item elements are read.
                Elements elItems = elTarget.select("items > item");
                for (Element elItem : elItems) {
                    AdTemplate.Item item = new AdTemplate.Item(
                            safeAttr(elItem, "duration"),
                            safeAttr(elItem, "attributes")
                    );
                    target.items.add(item);
                }
                template.targets.add(target);
            }
            adTemplate.templates.add(template);
        }
        return adTemplate;
    }
}
