package com.renrovo.commons.common;

import com.renrovo.commons.reactive.IDisposable;

/**
 * Gives the content found at an address, or the failure.
 */
public interface IContentProvider<T> extends IDisposable {
	Exceptional<T> getContent(String location);
}
