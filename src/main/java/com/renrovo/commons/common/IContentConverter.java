package com.renrovo.commons.common;

/**
 * Writes content into a disk cache entry, and reads it back.
 */
public interface IContentConverter<T> {
	boolean convert(T data, DiskLruCache.Editor editor);

	T convertBack(DiskLruCache.Snapshot snapshot);
}
