/*
 * Fetches HTTP resources over HttpURLConnection and hands each body to the Writer as a file, to a
 * caller's stream processor, or back as a string. Those fetch methods pass a handler block to the
 * private retry loop, which opens a fresh connection for each attempt, runs the block and
 * disconnects afterwards. When attempts run out, the last IOException is rethrown. POST calls make
 * a single attempt and return the status with a body only on HTTP 200.
 */
package com.renrovo.android.offlinevideo.http

import android.util.Log
import android.util.Pair
import com.renrovo.android.offlinevideo.storage.Writer
import java.io.BufferedInputStream
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.net.HttpURLConnection
import java.net.URL

class Downloader(private val writer:Writer) {

    @Throws(IOException::class)
    private fun download(url: URL, block: (HttpURLConnection) -> Unit) {
        var err: IOException? = null;
        var conn: HttpURLConnection? = null;
        // Up to MAX_RETRIES attempts, with a wait of i seconds after failed attempt i: 0, 1, 2 and
        // 3 seconds, and no wait after the fifth failure.
        for (i in 0..MAX_RETRIES - 1) {
            try {
                conn = openConnection(url)
                // An IOException thrown inside the block, including one from the Writer partway
                // through, restarts the whole transfer on a new connection.
                block(conn);
                return
            } catch (e: IOException) {
                Log.e(TAG, "error during download " + e.message)
                err = e;

                if (i < MAX_RETRIES - 1) {
                    Thread.sleep((i * 1000).toLong())
                }
            }
            finally {
                // Also runs after a successful block, so the connection is disconnected before
                // returning.
                conn?.disconnect()
            }
        }
        // Only IOExceptions are retried; any other exception from the block propagates at once.
        err?.let { throw err }
    }

    @Throws(IOException::class)
    private fun openConnection(url: URL): HttpURLConnection {
        val conn = url.openConnection() as HttpURLConnection
        conn.setRequestProperty("User-Agent", "Mozilla/5.0 (iPad; CPU OS 10_2_1 like Mac OS X) AppleWebKit/602.4.6 (KHTML, like Gecko) Version/10.0 Mobile/14D27 Safari/602.1");

        return conn;
    }

    @Throws(IOException::class)
    fun downloadToFile(url: URL, filename: String) {
        download(url) { connection ->
            val input = BufferedInputStream(connection.inputStream)
            writer.WriteFromBinaryInput(filename, input)
        }
    }

    @Throws(IOException::class)
    fun downloadToFileWithProgress(url: URL, filename: String,  progressManager: IProgressManager) {
        download(url) { connection ->
            // content-encoding makes problem with progress totalBytes
            connection.setRequestProperty ("Accept-Encoding", "identity");

            val input = BufferedInputStream(connection.inputStream)
            // contentLength is -1 when the server sends no length, and that value is passed on
            // unchanged.
            writer.WriteFromBinaryInputWithProgress(filename, input, progressManager, connection.contentLength.toLong())
        }
    }

    @Throws(IOException::class)
    fun downloadToInputStream(url:URL, inputStreamProcessor:IInputStreamProcessor) {
        download(url) { connection ->
            inputStreamProcessor.process(connection.inputStream)
        }
    }

    @Throws(IOException::class)
    fun downloadToString(url: URL): String? {
        // Assigned inside the block; download returns normally only after the block has completed.
        var output: String? = null;
        download(url) { connection ->
            output = BufferedReader(InputStreamReader(connection.inputStream, Charsets.UTF_8), 8 * 1024).use { it.readText() }
        }
        return output;
    }


    @Throws(IOException::class)
    fun postAPICall(url: URL, headers: Map<String, String>?, body: String): Pair<Int, String?> {
        // No retry loop here: a failure is logged and rethrown.
        try {
            val conn = openConnection(url);
            try {
                if (headers != null) {
                    for (k in headers.keys) {
                        // Headers must be set before getOutputStream connects, since request
                        // properties cannot change after that.
                        conn.setRequestProperty(k, headers[k]);
                    }
                }
                conn.requestMethod = "POST";

                conn.setDoOutput(true);
                var osw: OutputStreamWriter = OutputStreamWriter(conn.getOutputStream());
                osw.write(body);
                // Closing flushes the body before responseCode reads the reply.
                osw.close();

                val status = conn.responseCode;

                // Any other status, even another 2xx, yields a null body.
                if (status != HttpURLConnection.HTTP_OK) {
                    return Pair<Int, String?>(status, null);
                }

                BufferedReader(InputStreamReader(conn.inputStream, Charsets.UTF_8), 8 * 1024).use {
                    var output = it.readText()
                    return Pair<Int, String?>(status, output);
                }
            }
            finally {
                // Runs on the early non-200 return as well.
                conn.disconnect();
            }
        }
        catch (e:IOException) {
            Log.e(TAG, "error during post " + e.message)
            throw e;
        }
    }
    companion object {
        private const val TAG = "Downloader";
        private const val MAX_RETRIES = 5;
    }
}
