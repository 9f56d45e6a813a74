/*
 * Builds a Translator from XML by creating one GenericMapper for each track under actions and
 * registering it under the track's type attribute. The attributes of a track's first event element
 * become parameter templates. Its dimension and metric elements supply templates keyed by their
 * integer index, and indexes that do not parse are logged and skipped.
 */
package com.renrovo.analytics.generic;

import com.renrovo.commons.common.IParser;
import com.renrovo.commons.common.IProductLogger;
import com.renrovo.commons.common.LoggingLevel;

import java.util.Iterator;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Attribute;
import org.jsoup.nodes.Element;
import org.jsoup.parser.Parser;

public class TranslatorParser implements IParser<ITranslator> {

	private IProductLogger logger;
	
	public TranslatorParser(IProductLogger logger) {
		this.logger = logger;
	}
	
	@Override
	public ITranslator parse(String content) {
		// The XML parser keeps the document's own structure instead of rebuilding it as an HTML
		// page.
		final Element doc = Jsoup.parse(content, "", Parser.xmlParser());
		final Translator out = new Translator();

		if(doc != null) {
			// Selects track elements that are direct children of an actions element.
			for(final Element track : doc.select("actions > track")) {

				final GenericMapper mapper = new GenericMapper();

				final String type = track.attr("type");

				// only the first event element of a track is used
				final Iterator<Element> trackEvents = track.getElementsByTag("event").iterator();
				// A track with no event element still registers an empty mapper, and its
				// dimensions and metrics are never read, because that reading happens only inside
				// this branch.
				if (trackEvents.hasNext()) {
					for(final Attribute attributes : trackEvents.next().attributes()) 	
						mapper.putParamMapping(attributes.getKey(), attributes.getValue());

					for(final Element trackDimension : track.getElementsByTag("dimension")) {
						final String stringDimension = trackDimension.attr("index");
						final String format = trackDimension.attr("value");
						try {
							// For example, index "3" registers dimension 3, while "abc" or a
							// missing index throws NumberFormatException, which is logged before
							// the loop moves on.
							final int dimensionNumber = Integer.parseInt(stringDimension);
							mapper.putDimension(dimensionNumber, format);
						} 
						catch (NumberFormatException exc) {
							logger.deliverLog(LoggingLevel.DEBUG, "FAILED TO PARSE INT FROM STRING IN TYPE EVENT " + type , "error", "translator_parser");
						}
					}

					for(final Element trackMetrics : track.getElementsByTag("metric")) {
						final String stringMetrics = trackMetrics.attr("index");
						final String format = trackMetrics.attr("value");
						try {
							final int metricNumber = Integer.parseInt(stringMetrics);
							mapper.putMetric(metricNumber, format);
						} 
						catch (NumberFormatException exc) {
							logger.deliverLog(LoggingLevel.DEBUG, "FAILED TO PARSE INT FROM STRING IN TYPE EVENT " + type , "error", "translator_parser");
						}	
					}
				}
				// Registration happens whether or not the track had an event element.
				out.registerMapper(type, mapper);
			}
		} else {
			logger.deliverLog(LoggingLevel.DEBUG, "failed parsing document", "error", "translator_parser");
		}

		return out;
	}

}
