/*
 * Writes everything read from an input stream to a logical storage path.
 */
package com.renrovo.android.offlinevideo.storage;

import java.io.InputStream;

@FunctionalInterface
public interface IWriterFromBinaryInput {
    void WriteFromBinaryInput(String path, InputStream source);
}
