/*
 * Reads a file addressed by a placeholder-prefixed path, which the constructor resolves once
 * through StorageProvider, so later changes to the storage roots do not move it.
 */
package com.renrovo.android.offlinevideo.storage;

import android.content.Context;
import android.util.Pair;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class Reader extends StorageProvider implements IReader {

    File file;
    File directory;
    String path;

    public Reader(Context context, String path, StorageHelper storageHelper) {
        super(context, storageHelper);
        Pair<File, File> paths = resolvePath(path);
        this.path = path;
        this.directory = paths.first;
        this.file = paths.second;
    }

    @Override
    public long getFileLength()
    {
        // File.length gives 0 when the file is missing.
        return file.length();
    }

    public String getMimeType() {
        return getMime(path);
    }

    @Override
    public FileInputStream readBinarySource(long offset) {
        FileInputStream f = null;
        try {
            f = new FileInputStream(file);
            f.skip(offset);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return f;
    }



}
