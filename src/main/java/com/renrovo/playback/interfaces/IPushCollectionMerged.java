package com.renrovo.playback.interfaces;

import com.renrovo.commons.pushengine.IPushCollection;

/**
 * Makes a collection from two others.
 */
public interface IPushCollectionMerged<F, T> {
	IPushCollection<T> merge(IPushCollection<F> first, IPushCollection<F> second);
}
