/*
 * Reads a stored file as a stream from a byte offset, and reports its length.
 */
package com.renrovo.android.offlinevideo.storage;

import java.io.FileInputStream;

public interface IReader {
    FileInputStream readBinarySource(long offset);
    long getFileLength();
}
