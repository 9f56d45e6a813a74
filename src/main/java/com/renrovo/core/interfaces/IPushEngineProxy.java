package com.renrovo.core.interfaces;

import com.renrovo.commons.pushengine.IPushCollection;
import com.renrovo.commons.reactive.IDisposable;
import com.renrovo.playback.interfaces.IPushCollectionMerged;
import com.renrovo.playback.interfaces.IPushCollectionProducer;
import com.renrovo.playback.interfaces.IPushCollectionTransformer;

/**
 * The push engine collections of the player: downloaded ones by subject and scope, and those
 * made from them by transformers, mergers and producers.
 */
public interface IPushEngineProxy extends IDisposable {
	<T> IPushCollection<T> getCollection(String subject, Class<T> type);

	void registerCollection(String subject, String scope, String collection);

	<F, T> void registerMerger(IPushCollectionMerged<F, T> iPushCollectionMerged, String fromCollection, String secondFromCollection, String toCollection, Class<F> fromClass, Class<T> toClass);

	<T> void registerProducer(IPushCollectionProducer<T> iPushCollectionProducer, String toCollection, Class<T> toClass);

	<F, T> void registerTransformer(IPushCollectionTransformer<F, T> iPushCollectionTransformer, String fromCollection, String toCollection, Class<F> fromClass, Class<T> toClass);

	void startToDownload();
}
