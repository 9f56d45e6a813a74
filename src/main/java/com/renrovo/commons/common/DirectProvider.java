/*
 * Pass-through provider that forwards each request to its source with no caching; dispose does
 * nothing, not even dispose the source.
 */
package com.renrovo.commons.common;

public class DirectProvider<T> implements IContentProvider<T> {

    private IContentProvider<T> source;

    public DirectProvider(IContentProvider<T> source){
        this.source = source;
    }

    @Override
    public Exceptional<T> getContent(String location) {
        return source.getContent(location);
    }

    @Override
    public void dispose() {

    }
}
