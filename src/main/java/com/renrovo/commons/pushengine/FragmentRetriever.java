/*
 * Retrieves a fragment by number. The location string must parse as a long progressive. That
 * number, together with the fixed scope, subject and base path, goes to the path provider's
 * getFragmentPath, and the resulting path goes to DataRetriever to fetch and parse.
 */
package com.renrovo.commons.pushengine;

import com.renrovo.commons.common.Exceptional;
import com.renrovo.commons.common.IContentProvider;
import com.renrovo.commons.common.IParser;
import com.renrovo.commons.common.IProductLogger;

public class FragmentRetriever<T> extends DataRetriever<Fragment<T>> {
    private String scope;
    private String subject;
    private IPathProvider pathProvider;
    private String path;

    @Override
    public Exceptional<Fragment<T>> retrieve(final String location) {
        // Long.parseLong throws NumberFormatException for text such as "abc", and it escapes
        // retrieve instead of becoming a wrong Exceptional. The local path shadows the field of
        // the same name.
        final String path = pathProvider.getFragmentPath(this.path, scope, subject, Long.parseLong(location));
        return super.retrieve(path);
    }

    /**
     * This constructor leaves path empty and the logger unset.
     */
    public FragmentRetriever(final String scope, final String subject, final IPathProvider pathProvider, final IContentProvider<String> provider, final IParser<Fragment<T>> parser) {
        super(provider, parser);
        this.scope = scope;
        this.subject = subject;
        this.pathProvider = pathProvider;
        this.path = "";
    }

    /**
     * This form also takes the subpath passed on every getFragmentPath call, plus a logger for
     * DataRetriever.
     */
    public FragmentRetriever(final String scope, final String subject, final String path, final IPathProvider pathProvider, final IContentProvider<String> provider, final IParser<Fragment<T>> parser, final IProductLogger logger) {
        super(provider, parser, logger);
        this.scope = scope;
        this.subject = subject;
        this.pathProvider = pathProvider;
        this.path = path;
    }

}
