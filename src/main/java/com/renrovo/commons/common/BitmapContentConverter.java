/*
 * Writes bitmaps into a disk cache entry as PNG and reads them back. Failures come back as false
 * or null rather than being thrown. Both directions wrap the cache stream in an 8 KB buffer,
 * convert closes its output stream after compressing, and convertBack closes any snapshot it is
 * given.
 */
package com.renrovo.commons.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class BitmapContentConverter implements IContentConverter<Bitmap> {

    private int IO_BUFFER_SIZE = 8 * 1024;

    @Override
    public boolean convert(Bitmap data, DiskLruCache.Editor editor) {
        boolean result = true;
        FilterOutputStream out = null;
        try {
            OutputStream outStream = editor.newOutputStream(0);
            out = new BufferedOutputStream(outStream, IO_BUFFER_SIZE);

            if (data == null) return false;

            // Android ignores the quality argument for lossless PNG, so 70 has no effect; the
            // result is compress's own success flag.
            result = data.compress(Bitmap.CompressFormat.PNG, 70, out);

        } catch (Exception e) {
            Log.e("CACHE", "failed conversion to add bitmap in cache");
            result = false;
        }

        // Closing flushes the buffered bytes into the entry, so a close failure makes the result
        // false even when compression succeeded.
        try {
            if (out != null) {
                Log.e("CACHE", "out close");
                out.close();
            }
        } catch (IOException e) {
            Log.e("CACHE", "failed close");
            result = false;
        }

        return result;
    }

    @Override
    public Bitmap convertBack(DiskLruCache.Snapshot snapshot) {
        Bitmap bitmap = null;
        InputStream in = null;
        try {

            // A null snapshot returns null at once and has nothing to close.
            if (snapshot == null) return null;
            in = snapshot.getInputStream(0);

            if (in != null) {
                bitmap = BitmapFactory.decodeStream(new BufferedInputStream(in, IO_BUFFER_SIZE));
            }
        } catch (RuntimeException e) {
            Log.e("EXCEPTION", "failed convert in bitmap from snapshot");
            e.printStackTrace();
        } finally {
            if(snapshot != null){
                snapshot.close();
            }
        }
        return bitmap;
    }
}
