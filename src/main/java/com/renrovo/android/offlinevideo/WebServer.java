/*
 * Serves stored media files over HTTP from an embedded NanoHTTPD server on DEFAULT_PORT once start
 * is called. Each request passes from serve, which takes the URI and header map, to serveFile,
 * which opens a Reader on the URI with the shared context and StorageHelper and then picks a
 * status. A satisfiable byte range gets 206, a range starting past the end gets 416, a matching
 * If-None-Match gets 304, and anything else gets 200 with the whole file. A URI-derived ETag ties
 * the conditional headers together, and a RuntimeException while reading becomes a 403.
 */
package com.renrovo.android.offlinevideo;

import android.content.Context;
import android.util.Log;

import com.renrovo.android.offlinevideo.storage.Reader;
import com.renrovo.android.offlinevideo.storage.StorageHelper;

import fi.iki.elonen.NanoHTTPD;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Map;

/**
 * Hosts a webserver that serves the offline media.
 * By default the port used is {@link WebServer#DEFAULT_PORT}.
 *
 */
public class WebServer extends NanoHTTPD {

    /**
     * Handed, with storageHelper, to a new Reader on every request.
     */
    private final Context context;
    private final StorageHelper storageHelper;

    /** 8080 unless the setting (system property) "offlinevideo.port" names another port of this machine. */
    public static final int DEFAULT_PORT = Integer.getInteger("offlinevideo.port", 8080);

    private static final String TAG = "WebServer";

    /**
     * Constructs a new webserver instance.
     * @param context the current application context.
     * @param storageHelper the storage {@link StorageHelper}.
     */
    public WebServer(Context context, StorageHelper storageHelper) {
        // NanoHTTPD only binds this port when start is called, so constructing the server opens no
        // socket.
        super(DEFAULT_PORT);
        this.context = context;
        this.storageHelper = storageHelper;
    }
    /**
     * Builds one response from the lower-case header map and the URI. The order of the checks
     * below decides which status wins when several headers apply.
     */
    private Response serveFile(Map<String, String> parms, String uri) {

        Reader fileReader = null;
        try {

            // The tag depends only on the URI string, so it stays the same if the file's bytes
            // change. A negative hash prints as unsigned hex: -1 gives "ffffffff".
            String e_tag = Integer.toHexString( uri.hashCode() );
            String rangeHeader = parms.get("range");
            boolean obsolete = true;
            long startFrom = 0;
            long endAt = -1;

            // Any Range header leaves rangeHeader non-null, so even one that fails to parse counts
            // as a range request from byte 0. "bytes=0-1,5-9" parses start 0, fails on the end,
            // and so reads from 0 to the end.
            if (rangeHeader != null && rangeHeader.startsWith("bytes=")) {
                rangeHeader = rangeHeader.substring("bytes=".length());
                int minus = rangeHeader.indexOf('-');
                // minus > 0 requires a start value, so a suffix form such as "-500" keeps start 0
                // and end -1.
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
                        // An unreadable start resets both bounds, so the request falls back to
                        // reading from byte 0 to the end.
                        startFrom = 0;
                        endAt = -1;
                    }

                }
            }

            String if_range = parms.get("if-range");
            // Without If-Range this is false. With one, it is true only when the value differs
            // from the tag, which sends the request to the non-range branches.
            obsolete = if_range != null && !e_tag.equals(if_range);


            String if_none_match = parms.get("if-none-match");
            // "*" matches any file. Otherwise the header must equal the tag exactly, so a quoted
            // or comma-listed value does not match.
            boolean none_match = if_none_match != null &&  ("*".equals(if_none_match) || if_none_match.equals(e_tag));

            fileReader = new Reader(context, uri, storageHelper);

            final long fileLen = fileReader.getFileLength();

            // A range is served only when If-Range is absent or matches and the start lies inside
            // the file. A matching If-None-Match still wins with a 304.
            if (!obsolete && rangeHeader != null && startFrom >= 0 && startFrom < fileLen) {
                if (none_match) {
                    final Response response = newFixedLengthResponse(Response.Status.NOT_MODIFIED, fileReader.getMimeType(), "");
                    response.addHeader("ETag", e_tag);
                    return response;
                } else {
                    // range case
                    if (endAt < 0 || endAt >= fileLen) {
                        // Example: "bytes=100-" on a 1000-byte file gives start 100, end -1 raised
                        // to 999, length 900 and Content-Range "bytes 100-999/1000".
                        endAt = fileLen - 1;
                    }
                    long newLen = endAt - startFrom + 1;
                    // A reversed range such as 500-200 would give -299, so the length is floored
                    // at 0.
                    if (newLen < 0) {
                        newLen = 0;
                    }

                    // The stream begins at startFrom, and the fixed length passed below caps how
                    // many bytes are sent.
                    FileInputStream fis = fileReader.readBinarySource(startFrom);

                    final Response response = newFixedLengthResponse(Response.Status.PARTIAL_CONTENT, fileReader.getMimeType(), fis, newLen);
                    response.addHeader("Accept-Ranges", "bytes");
                    response.addHeader("Content-Length", "" + newLen);
                    response.addHeader("Content-Range", "bytes " + startFrom + "-" + endAt + "/" + fileLen);
                    response.addHeader("ETag", e_tag);
                    response.addHeader("Access-Control-Allow-Origin", "*");
                    response.addHeader("Access-Control-Allow-Msthods", "GET");

                    return response;
                }
            } else {

                if (!obsolete && rangeHeader != null && startFrom >= fileLen) {
                    final Response response = newFixedLengthResponse(Response.Status.RANGE_NOT_SATISFIABLE, "text/plain", "");
                    response.addHeader("Content-Range", "bytes */" + fileLen);
                    response.addHeader("ETag", e_tag);
                    response.addHeader("Access-Control-Allow-Origin", "*");
                    return response;
                }

                // Both 304 branches send the tag: one for a plain request whose If-None-Match
                // matches, the other for a range request whose If-Range differs while
                // If-None-Match still matches. Everything else gets the whole file from offset 0
                // with status 200.
                if (rangeHeader == null && none_match) {
                    final Response response = newFixedLengthResponse(Response.Status.NOT_MODIFIED, fileReader.getMimeType(), "");
                    response.addHeader("ETag", e_tag);
                    response.addHeader("Access-Control-Allow-Origin", "*");
                    response.addHeader("Access-Control-Allow-Msthods", "GET");

                    return response;
                } else if (obsolete && none_match) {
                    final Response response = newFixedLengthResponse(Response.Status.NOT_MODIFIED, fileReader.getMimeType(), "");
                    response.addHeader("ETag", e_tag);
                    response.addHeader("Access-Control-Allow-Origin", "*");
                    response.addHeader("Access-Control-Allow-Msthods", "GET");
                    return response;
                } else {

                    // full-file case
                    final Response response  = newFixedLengthResponse(Response.Status.OK, fileReader.getMimeType(),
                            fileReader.readBinarySource(0), fileLen);
                    response.addHeader("Content-Length", "" + fileLen);
                    response.addHeader("ETag", e_tag);
                    response.addHeader("Access-Control-Allow-Origin", "*");
                    response.addHeader("Access-Control-Allow-Msthods", "GET");
                    return response;
                }
            }
        } catch (RuntimeException e) {
            // A RuntimeException from opening, sizing or reading the file ends as a 403 with a
            // plain-text body.
            return newFixedLengthResponse(Response.Status.FORBIDDEN, "text/plain", "FORBIDDEN: Reading file failed.");
        }
    }

    @Override
    public Response serve(IHTTPSession session) {

        // NanoHTTPD stores header names in lower case, which is why serveFile looks up "range" and
        // "if-none-match".
        Map<String, String> parms = session.getHeaders();

        final String uri = session.getUri();
        Log.d(TAG, "URL requested: " + uri);
        return serveFile(parms,uri);
    }

    @Override
    public void start() throws IOException {
        // Adds nothing to NanoHTTPD's start, which opens the socket on DEFAULT_PORT and begins
        // accepting requests.
        super.start();
    }
}
