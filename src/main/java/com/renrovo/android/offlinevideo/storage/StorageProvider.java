/*
 * Maps logical storage paths to concrete files and guesses MIME types; Reader and Writer extend
 * it. A path may start with (INT), (EXT), (SDC) or (RES). (INT) and (EXT) both resolve under
 * StorageHelper's internal root, and (SDC) resolves under its external root or a package folder in
 * shared storage. (RES) resolves to a raw resource copied into the cache directory, and an
 * unprefixed path resolves under the app files directory. resolvePath strips one leading slash,
 * splits the rest into folder and name through splitPath and extractPath, and returns both as File
 * objects.
 */
package com.renrovo.android.offlinevideo.storage;

import android.content.Context;
import android.content.res.Resources;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.util.Pair;

import okio.BufferedSink;
import okio.Okio;
import okio.Source;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class StorageProvider {
    public static final String SD_CARD_PLACEHOLDER = "(SDC)";
    public static final String INTERNAL_STORAGE_PLACEHOLDER = "(INT)";
    public static final String RESOURCES_PLACEHOLDER = "(RES)";
    public static final String EXTERNAL_STORAGE_PLACEHOLDER = "(EXT)";
    /**
     * extractPath strips the first prefix in this order that matches.
     */
    private static final String[] PLACEHOLDERS = {
            INTERNAL_STORAGE_PLACEHOLDER,
            EXTERNAL_STORAGE_PLACEHOLDER,
            SD_CARD_PLACEHOLDER,
            RESOURCES_PLACEHOLDER
    };

    // HLS
    private final static String MIME_KEY = "application/octet-stream";
    private final static String EXTENSION_KEY = "key";

    private final static String MIME_M3U8 = "application/x-mpegURL";
    private final static String EXTENSION_M3U8 = "m3u8";

    private final static String MIME_TS = "video/MP2T";
    private final static String EXTENSION_TS = "ts";

    // MPEG4
    private final static String MIME_MP4 = "video/mp4";
    private final static String EXTENSION_MP4 = "mp4";

    // XML
    private final static String MIME_XML = "application/xml";
    private final static String EXTENSION_XML = "xml";

    private final static String MIME_GENERIC = "application/octet-stream";

    protected Context context;
    private final StorageHelper storageHelper;

    StorageProvider(Context context, StorageHelper storageHelper) {
        this.context = context;
        this.storageHelper = storageHelper;
    }

    @NonNull
    private String extractPath(@NonNull String path, int length) {
        for (String placeholder : PLACEHOLDERS) {
            if (path.startsWith(placeholder)) {
                return path.substring(placeholder.length(), length);
            }
        }
        return path.substring(0, length);
    }

    /**
     * File(parent, child) joins the two even when child starts with the separator, so the added
     * slash does not make the child absolute.
     */
    private String prefixPathSep(String p) {
        if (!p.startsWith(File.separator)) {
            p = File.separator + p;
        }
        return p;
    }

    private String removeExtension(String filename) {
        // dotIndex > 0 keeps names that only start with a dot, such as .nomedia, whole;
        // "intro.mp4" becomes "intro".
        int dotIndex = filename.lastIndexOf(".");
        return (dotIndex > 0) ? filename.substring(0, dotIndex) : filename;
    }

    private Pair<String, String> splitPath(String path) {
        String fileName;
        String directory;

        // Without a slash, the whole path minus its prefix is the name and the folder is empty,
        // e.g. "(INT)a.mp4" gives ("", "a.mp4"). Otherwise the name is the part after the last
        // slash.
        int lastSlashPos = path.lastIndexOf("/");
        if (lastSlashPos < 0) {
            fileName = extractPath(path, path.length());
            directory = "";
        } else {
            fileName = path.substring(lastSlashPos + 1);
            directory = extractPath(path, lastSlashPos);
        }

        return new Pair<>(directory, fileName);
    }

    /**
     * Creates the folder first and copies the whole stream. The sink is closed here even when the
     * copy fails, but the input stream is left for the caller to close.
     */
    private void writeBinaryResourceFile(File destinationDir, File destinationFile, InputStream s) {
        destinationDir.mkdirs();
        try {
            BufferedSink sink = Okio.buffer(Okio.sink(destinationFile));
            try {
                Source source = Okio.source(s);
                sink.writeAll(source);
            } finally {
                sink.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    String getMime(String path) {
        // The extension is whatever follows the last dot, compared without case, so "seg01.TS"
        // maps to video/MP2T; no dot or an unknown extension falls back to octet-stream.
        int lastDot = path.lastIndexOf('.');
        if (lastDot >= 0) {
            String extension = path.substring(lastDot + 1);
            if (extension.equalsIgnoreCase(EXTENSION_MP4))
                return MIME_MP4;
            if (extension.equalsIgnoreCase(EXTENSION_M3U8))
                return MIME_M3U8;
            if (extension.equalsIgnoreCase(EXTENSION_KEY))
                return MIME_KEY;
            if (extension.equalsIgnoreCase(EXTENSION_TS))
                return MIME_TS;
            if (extension.equalsIgnoreCase(EXTENSION_XML))
                return MIME_XML;
        }
        return MIME_GENERIC;
    }

    Pair<File, File> resolvePath(String path) {

        // Stripped before the prefix tests, so "/(INT)x.mp4" is treated like "(INT)x.mp4".
        if (path.startsWith("/")) {
            path = path.substring(1);
        }

        File directory;
        File file;
        Pair<String, String> p = splitPath(path);

        // Example: "(INT)videos/a.mp4" becomes <internal root>/videos/a.mp4; on API 19+ that root
        // is normally the primary external files directory.
        if (path.startsWith(INTERNAL_STORAGE_PLACEHOLDER) || path.startsWith(EXTERNAL_STORAGE_PLACEHOLDER)) {
            final String iPath = storageHelper.getSafeInternalPath(context);
            directory = new File(iPath, p.first);
            file = new File(directory, prefixPathSep(p.second));
        } else if (path.startsWith(SD_CARD_PLACEHOLDER)) {
            final String ePath = storageHelper.getExternalPath();
            if (ePath != null) {
                directory = new File(ePath, prefixPathSep(p.first));
            } else {
                // Without an external root the folder is <shared storage>/<package>/<folder>.
                directory = new File(Environment.getExternalStorageDirectory(), prefixPathSep(this.context.getPackageName()) + prefixPathSep(p.first));
            }
            file = new File(directory, prefixPathSep(p.second));
        } else if (path.startsWith(RESOURCES_PLACEHOLDER)) {

            directory = new File(context.getCacheDir(), p.first);

            file = new File(directory, prefixPathSep(p.second));
            // Any earlier copy is deleted, so the resource is written fresh on every resolve,
            // including each time a Reader is built for a (RES) path.
            if (file.exists())
                file.delete();
            // Raw resources are named without an extension. getIdentifier gives 0 when none
            // matches, and openRawResource then throws NotFoundException; that is caught, and the
            // returned file stays absent.
            int resourceId = context.getResources().getIdentifier(removeExtension(p.second), "raw", context.getPackageName());

            try {
                InputStream resourceFileStream = context.getResources().openRawResource(resourceId);
                writeBinaryResourceFile(directory, file, resourceFileStream);
                resourceFileStream.close();
            } catch (IOException | Resources.NotFoundException e) {
                e.printStackTrace();
            }
        } else {
            // Unprefixed paths are relative to the app files directory.
            directory = new File(context.getFilesDir(), p.first);
            file = new File(directory, prefixPathSep(p.second));
        }
        return new Pair<>(directory, file);
    }
}
