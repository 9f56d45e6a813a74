/*
 * Retrieves a full snapshot. The location goes unchanged to getFullPath as the query string, along
 * with the fixed scope, subject and base path, and DataRetriever fetches and parses the result.
 */
package com.renrovo.commons.pushengine;

import com.renrovo.commons.common.Exceptional;
import com.renrovo.commons.common.IContentProvider;
import com.renrovo.commons.common.IParser;
import com.renrovo.commons.common.IProductLogger;

public class FullRetriever<T> extends DataRetriever<Full<T>> {
    private String scope;
    private String subject;
    private IPathProvider pathProvider;
    private String path;

    @Override
    public Exceptional<Full<T>> retrieve(final String location) {
        // Unlike FragmentRetriever, the location is not parsed as a number. With PathProvider it
        // appears after ?v= in the built path.
        final String path = pathProvider.getFullPath(this.path, scope, subject, location);
        return super.retrieve(path);
    }

    /**
     * This constructor leaves path empty and the logger unset.
     */
    public FullRetriever(final String scope, final String subject, final IPathProvider pathProvider, final IContentProvider<String> provider, final IParser<Full<T>> parser) {
        super(provider, parser);
        this.scope = scope;
        this.subject = subject;
        this.pathProvider = pathProvider;
        this.path = "";
    }

    /**
     * This form also takes the subpath passed on every getFullPath call, plus a logger for
     * DataRetriever.
     */
    public FullRetriever(final String scope, final String subject, final String path, final IPathProvider pathProvider, final IContentProvider<String> provider, final IParser<Full<T>> parser, final IProductLogger logger) {
        super(provider, parser, logger);
        this.scope = scope;
        this.subject = subject;
        this.pathProvider = pathProvider;
        this.path = path;
    }

}
