/*
 * Writes a stream to a logical storage path, reporting bytes written against a given total to a
 * progress callback.
 */
package com.renrovo.android.offlinevideo.storage;

import com.renrovo.android.offlinevideo.http.IProgressManager;

import java.io.InputStream;

@FunctionalInterface
public interface IWriterFromBinaryInputWithProgress {
    void WriteFromBinaryInputWithProgress(String path, InputStream source, IProgressManager callback, long total);
}
