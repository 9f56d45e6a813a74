/*
 * Turns markup text into a Har object by selecting the HAR elements and reading four attributes
 * from each into a HarEntry. The static mapping function and safeAttr helpers hold no state, so
 * only the logger differs between instances. setLogger ignores null and otherwise keeps the logger
 * that getLogger returns for this parser.
 */
package com.renrovo.overlays.parsers;

import com.renrovo.commons.common.ILogger;
import com.renrovo.commons.common.IParser;
import com.renrovo.commons.common.Iterables;
import com.renrovo.commons.common.NullLogger;
import com.renrovo.commons.reactive.Func;
import com.renrovo.overlays.data.Har;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class HarParser implements IParser<Har> {	

	private ILogger logger = NullLogger.instance;
	public void setLogger(ILogger logger){
		if(logger == null) return;
		this.logger = logger.getLogger(this);
	}

	private final static String OVERLAY_HAR_TAG = "HAR";
	/**
	 * A missing attribute yields an empty string, so a bare HAR element still produces an entry
	 * with all four fields empty.
	 */
	private static Func<Element, Har.HarEntry> harEntryFromElement = new Func<Element, Har.HarEntry> (){
		@Override
		public Har.HarEntry invoke(Element element) {
			Har.HarEntry har = new Har.HarEntry();

			har.Title = safeAttr(element, "title");
			har.trackingId = safeAttr(element, "trackingid");
			har.action = safeAttr(element, "navigation_link");
			har.actionFX = safeAttr(element, "navigation_fx");

			return har;
		}
	};

	private static String safeAttr(Element odElement, String attrName){
		return safeAttr(odElement, attrName, "");
	}
	
	/**
	 * Returns defaultValue both when the element is null and when it lacks the attribute.
	 */
	private static String safeAttr(Element odElement, String attrName, String defaultValue){
		if (odElement == null) return defaultValue;
		if (!odElement.hasAttr(attrName)) return defaultValue;
		return odElement.attr(attrName);
	}
	
	@Override
	public Har parse(String input) {
		if (Jsoup.parse(input) == null) {
			logger.error("Parse failed, invalid xml format");
			return Har.Invalid;
		}
		Elements det = Jsoup.parse(input).select(OVERLAY_HAR_TAG);
		
		if (det == null) {
			logger.error("Parse failed, invalid content format, tags <" + OVERLAY_HAR_TAG + "> are missing");
			return Har.Invalid;
		}
		
		Har ret = new Har();
		
		// Each matched HAR element is mapped through harEntryFromElement and added to HarEntries.
		// When nothing matches, the result is a Har with no entries added, not Invalid.
		ret.HarEntries.addAll(Iterables.monoFrom(det).select(harEntryFromElement).toList());
		return ret;
	}

}
