package com.renrovo.playback.interfaces;

import com.renrovo.commons.pushengine.IPushCollection;

/**
 * Makes a collection from another one.
 */
public interface IPushCollectionTransformer<F, T> {
	IPushCollection<T> transform(IPushCollection<F> input);
}
