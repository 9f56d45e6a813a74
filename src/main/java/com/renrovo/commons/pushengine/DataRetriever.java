/*
 * Fetches raw string content for a location through a content provider and turns it into a T with
 * a parser, wrapping the outcome in Exceptional. Subclasses override retrieve to map a location to
 * a path first, then delegate here.
 */
package com.renrovo.commons.pushengine;

import com.renrovo.commons.common.Exceptional;
import com.renrovo.commons.common.IContentProvider;
import com.renrovo.commons.common.IParser;
import com.renrovo.commons.common.IProductLogger;
import com.renrovo.commons.common.LoggingLevel;

public class DataRetriever<T> implements IRetrievable<T> {
    private IContentProvider<String> provider;
    private IParser<T> parser;
    private IProductLogger logger;

    @Override
    public Exceptional<T> retrieve(final String location) {
        // The logger is optional: the two-argument constructor leaves it null, and every log call
        // is then skipped.
        if (logger != null) {
            logger.deliverLog(LoggingLevel.DEBUG, "Retrieving item for location " + location, "info", "data retriever");
        }
        final Exceptional<String> retrieved = provider.getContent(location);
        if (logger != null) {
            logger.deliverLog(LoggingLevel.DEBUG, retrieved.hasValue() ? "Value retrieved is valid" : "Value retrieved has error " + retrieved.exception(), "warning", "data retriever");
        }
        // A provider error passes through as a wrong result, and the parser runs only on a value.
        // Whatever parse returns, including a parser's fallback value, becomes a right result, and
        // any exception thrown by parse escapes retrieve.
        return retrieved.hasValue() ? Exceptional.right(parser.parse(retrieved.value())) : Exceptional.<T> wrong(retrieved.exception());
    }

    public DataRetriever(final IContentProvider<String> provider, final IParser<T> parser) {
        this.provider = provider;
        this.parser = parser;
    }

    public DataRetriever(final IContentProvider<String> provider, final IParser<T> parser, final IProductLogger logger) {
        this(provider, parser);
        this.logger = logger;
    }
}
