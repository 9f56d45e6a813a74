/*
 * Declares the one operation that every format handler shares: producing the files to download for
 * a video as a stream of VideoItem.
 */
package com.renrovo.android.offlinevideo.format;

import com.annimon.stream.Stream;

import com.renrovo.android.offlinevideo.DownloadableVideo;
import com.renrovo.android.offlinevideo.FileNameProvider;
import com.renrovo.android.offlinevideo.VideoItem;
import com.renrovo.android.offlinevideo.contentprotection.URIStringProtection;
import com.renrovo.android.offlinevideo.storage.IWriterFromString;

/**
 * Has a single abstract method, so a lambda or method reference can implement it.
 */
@FunctionalInterface
public interface IDownloadListFunction {
    // Builds the list of files to download for the given video
    Stream<VideoItem> getDownloadList(DownloadableVideo video, URIStringProtection uriStringProtection, IWriterFromString writeToFile, FileNameProvider fileNameProvider, boolean useExternalStorage) throws Exception;
}
