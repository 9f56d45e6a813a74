package com.renrovo.playback.interfaces;

import com.renrovo.commons.pushengine.IPushCollection;

/**
 * Makes a collection from nothing else.
 */
public interface IPushCollectionProducer<T> {
	IPushCollection<T> produce();
}
