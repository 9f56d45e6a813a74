package com.renrovo.core.interfaces;

import com.renrovo.commons.reactive.IObservable;

/**
 * Tells whether the current video carries data, and whether a collection of a type is wanted.
 */
public interface IDataApprover extends IObservable<Boolean> {
	<T> boolean checkCollectionAndData(Class<T> type);
}
