package com.renrovo.android.offlinevideo;

import android.content.Context;
import android.util.Log;

import com.renrovo.android.offlinevideo.storage.Reader;
import com.renrovo.android.offlinevideo.storage.StorageHelper;

import d.a.a.b_2;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Map;

/**
 * Hosts a webserver that serves the offline media.
 * By default the port used is {@link WebServer#DEFAULT_PORT}.
 *
 */
public class WebServer extends b_2 {

    private final Context context;
    private final StorageHelper storageHelper;

    public static final int DEFAULT_PORT = 8080;

    private static final String TAG = "WebServer";

    /**
     * Constructs a new webserver instance.
     * @param context the current application context.
     * @param storageHelper the storage {@link StorageHelper}.
     */
    public WebServer(Context context, StorageHelper storageHelper) {
        super(DEFAULT_PORT);
        this.context = context;
        this.storageHelper = storageHelper;
    }
    private n serveFile(Map<String, String> parms, String uri) {

        Reader fileReader = null;
        try {

            String e_tag = Integer.toHexString( uri.hashCode() );
            String rangeHeader = parms.get("range");
            boolean obsolete = true;
            long startFrom = 0;
            long endAt = -1;

            if (rangeHeader != null && rangeHeader.startsWith("bytes=")) {
                rangeHeader = rangeHeader.substring("bytes=".length());
                int minus = rangeHeader.indexOf('-');
                if (minus > 0) {
                    try {
                        startFrom = Long.parseLong(rangeHeader.substring(0, minus));
                        // an open-ended range keeps its start and reads to the end of the file
                        try {
                            endAt = Long.parseLong(rangeHeader.substring(minus + 1));
                        } catch (NumberFormatException e) {
                            endAt = -1;
                        }
                    } catch (NumberFormatException e) {
                        startFrom = 0;
                        endAt = -1;
                    }

                }
            }

            String if_range = parms.get("if-range");
            obsolete = if_range != null && !e_tag.equals(if_range);


            String if_none_match = parms.get("if-none-match");
            boolean none_match = if_none_match != null &&  ("*".equals(if_none_match) || if_none_match.equals(e_tag));

            fileReader = new Reader(context, uri, storageHelper);

            final long fileLen = fileReader.getFileLength();

            if (!obsolete && rangeHeader != null && startFrom >= 0 && startFrom < fileLen) {
                if (none_match) {
                    final n response = newFixedLengthResponse(n.c_2.NOT_MODIFIED, fileReader.getMimeType(), "");
                    response.a("ETag", e_tag);
                    return response;
                } else {
                    // range case
                    if (endAt < 0) {
                        endAt = fileLen - 1;
                    }
                    long newLen = endAt - startFrom + 1;
                    if (newLen < 0) {
                        newLen = 0;
                    }

                    FileInputStream fis = fileReader.readBinarySource(startFrom);

                    final n response = newFixedLengthResponse(n.c_2.PARTIAL_CONTENT, fileReader.getMimeType(), fis, newLen);
                    response.a("Accept-Ranges", "bytes");
                    response.a("Content-Length", "" + newLen);
                    response.a("Content-Range", "bytes " + startFrom + "-" + endAt + "/" + fileLen);
                    response.a("ETag", e_tag);
                    response.a("Access-Control-Allow-Origin", "*");
                    response.a("Access-Control-Allow-Msthods", "GET");

                    return response;
                }
            } else {

                if (!obsolete && rangeHeader != null && startFrom >= fileLen) {
                    final n response = newFixedLengthResponse(n.c_2.RANGE_NOT_SATISFIABLE, "text/plain", "");
                    response.a("Content-Range", "bytes */" + fileLen);
                    response.a("ETag", e_tag);
                    response.a("Access-Control-Allow-Origin", "*");
                    return response;
                }

                if (rangeHeader == null && none_match) {
                    final n response = newFixedLengthResponse(n.c_2.NOT_MODIFIED, fileReader.getMimeType(), "");
                    response.a("ETag", e_tag);
                    response.a("Access-Control-Allow-Origin", "*");
                    response.a("Access-Control-Allow-Msthods", "GET");

                    return response;
                } else if (obsolete && none_match) {
                    final n response = newFixedLengthResponse(n.c_2.NOT_MODIFIED, fileReader.getMimeType(), "");
                    response.a("ETag", e_tag);
                    response.a("Access-Control-Allow-Origin", "*");
                    response.a("Access-Control-Allow-Msthods", "GET");
                    return response;
                } else {

                    // full-file case
                    final n response  = newFixedLengthResponse(n.c_2.OK, fileReader.getMimeType(),
                            fileReader.readBinarySource(0), fileLen);
                    response.a("Content-Length", "" + fileLen);
                    response.a("ETag", e_tag);
                    response.a("Access-Control-Allow-Origin", "*");
                    response.a("Access-Control-Allow-Msthods", "GET");
                    return response;
                }
            }
        } catch (RuntimeException e) {
            return newFixedLengthResponse(n.c_2.FORBIDDEN, "text/plain", "FORBIDDEN: Reading file failed.");
        }
    }

    @Override
    public n serve(l session) {

        Map<String, String> parms = session.a();

        final String uri = session.getUri();
        Log.d(TAG, "URL requested: " + uri);
        return serveFile(parms,uri);
    }

    @Override
    public void start() throws IOException {
        super.start();
    }
}
