package com.renrovo.commons.common;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The player's disk cache: entries by key, written through an editor and read through a
 * snapshot. The work is done by the served com.jakewharton.disklrucache.DiskLruCache.
 */
public final class DiskLruCache {
	private final com.jakewharton.disklrucache.DiskLruCache cache;

	private DiskLruCache(com.jakewharton.disklrucache.DiskLruCache cache) {
		this.cache = cache;
	}

	public static DiskLruCache open(File directory, int appVersion, int valueCount, long maxSize) throws IOException {
		return new DiskLruCache(com.jakewharton.disklrucache.DiskLruCache.open(directory, appVersion, valueCount, maxSize));
	}

	/**
	 * Null when there is no readable entry for the key.
	 */
	public Snapshot get(String key) throws IOException {
		com.jakewharton.disklrucache.DiskLruCache.Snapshot s = cache.get(key);
		return s == null ? null : new Snapshot(s);
	}

	/**
	 * Null when the entry is being edited already.
	 */
	public Editor edit(String key) throws IOException {
		com.jakewharton.disklrucache.DiskLruCache.Editor e = cache.edit(key);
		return e == null ? null : new Editor(e);
	}

	public File getDirectory() {
		return cache.getDirectory();
	}

	public void flush() throws IOException {
		cache.flush();
	}

	public void close() throws IOException {
		cache.close();
	}

	public static final class Editor {
		private final com.jakewharton.disklrucache.DiskLruCache.Editor editor;

		Editor(com.jakewharton.disklrucache.DiskLruCache.Editor editor) {
			this.editor = editor;
		}

		public OutputStream newOutputStream(int index) throws IOException {
			return editor.newOutputStream(index);
		}

		public void commit() throws IOException {
			editor.commit();
		}

		public void abort() throws IOException {
			editor.abort();
		}
	}

	public static final class Snapshot {
		private final com.jakewharton.disklrucache.DiskLruCache.Snapshot snapshot;

		Snapshot(com.jakewharton.disklrucache.DiskLruCache.Snapshot snapshot) {
			this.snapshot = snapshot;
		}

		public InputStream getInputStream(int index) {
			return snapshot.getInputStream(index);
		}

		public void close() {
			snapshot.close();
		}
	}
}
