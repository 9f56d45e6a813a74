/*
 * Writes strings and streams to logical paths resolved by StorageProvider. Each write creates the
 * target folder, drops a .nomedia marker in it, and then replaces the file's content through an
 * Okio sink. IO errors are printed, not thrown, so callers get no sign of failure.
 */
package com.renrovo.android.offlinevideo.storage;

import android.content.Context;
import android.util.Log;
import android.util.Pair;

import com.renrovo.android.offlinevideo.http.IProgressManager;

import okio.BufferedSink;
import okio.Okio;
import okio.Source;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Writer extends StorageProvider implements IWriterFromString, IWriterFromBinaryInput, IWriterFromBinaryInputWithProgress {

    private static String TAG = "WRITER";

    public Writer(Context context, StorageHelper storageHelper) {
        super(context, storageHelper);
    }

    /**
     * Upper bound, in bytes, for each read in the progress loop; progress is reported once per
     * read.
     */
    public static final int DOWNLOAD_CHUNK_SIZE = 2048;

    /**
     * .nomedia tells Android's media scanner to skip the folder; an existing marker is kept as it
     * is, and a new one holds a single zero byte.
     */
    private void writeNoMediaFile(String path) {
        try {
            File nomedia = new File(path, ".nomedia");
            if (nomedia.exists()) {
                return;
            }

            FileOutputStream fos = new FileOutputStream(nomedia);
            fos.write(0);
            fos.close();
        } catch (Exception e) {
            Log.e(TAG, "error writing nomedia file");
            e.printStackTrace();
        }
    }

    public void WriteFromBinaryInput(String path, InputStream s) {
        Pair<File, File> paths = resolvePath(path);

        paths.first.mkdirs();

        // create .nomedia file
        writeNoMediaFile(paths.first.getPath());

        // in and s are the same stream; the resource block closes it and the sink again, even when
        // writeAll throws.
        try (InputStream in = s; BufferedSink sink = Okio.buffer(Okio.sink(paths.second))) {
            Source source = Okio.source(in);
            sink.writeAll(source);
            sink.flush();
            sink.close();
            s.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    public void WriteFromBinaryInputWithProgress(String path, InputStream s, IProgressManager pm, long contentLength) {

        Pair<File, File> paths = resolvePath(path);

        paths.first.mkdirs();

        // create .nomedia file
        writeNoMediaFile(paths.first.getPath());

        try (InputStream in = s; BufferedSink sink = Okio.buffer(Okio.sink(paths.second))) {
            Source source = Okio.source(in);

            long totalBytesRead = 0;
            long bytesRead;
            // Each read moves up to 2048 bytes straight into the sink's buffer; with 5,000 bytes
            // arriving in full chunks, the callback sees 2048, 4096, then 5000. The source is
            // exhausted after the loop, so writeAll adds nothing, and flush writes the buffered
            // bytes to the file.
            while ((bytesRead = source.read(sink.buffer(), DOWNLOAD_CHUNK_SIZE)) != -1) {
                totalBytesRead += bytesRead;
                pm.updateProgress(totalBytesRead, contentLength);
            }
            sink.writeAll(source);
            sink.flush();
            sink.close();
            s.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    public void writeFromString(String path, String source) {
        Pair<File, File> paths = resolvePath(path);

        paths.first.mkdirs();

        // create .nomedia file
        writeNoMediaFile(paths.first.getPath());

        try {
            BufferedSink sink = Okio.buffer(Okio.sink(paths.second));
            // Encodes as UTF-8 and replaces any existing content.
            sink.writeUtf8(source);
            sink.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
