/*
 * Writes a string to a logical storage path.
 */
package com.renrovo.android.offlinevideo.storage;

@FunctionalInterface
public interface IWriterFromString {
    void writeFromString(String path, String content);
}
