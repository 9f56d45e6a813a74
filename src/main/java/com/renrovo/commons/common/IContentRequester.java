package com.renrovo.commons.common;

/**
 * Sends data to an address and gives the answer, or the failure.
 */
public interface IContentRequester<F, T> {
	Exceptional<T> getContent(String address, F requestData);
}
