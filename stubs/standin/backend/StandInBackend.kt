// Stand-in for the app's backend (configuration, vocabulary, feeds, user and token services):
// a small HTTP server on this machine that serves the documents in stubs/standin/backend/data.
// In every document "{{base}}" becomes the server's own address, so the URLs the configuration
// hands out point back at it. The configuration (data/config/config.json) is also served at the
// path of the app's configuration URL.
package standin.backend

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder

class StandInBackend(private val dataDir: File, port: Int = 0) {

    private val server: HttpServer = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
    private val handlers = mutableMapOf<String, (HttpExchange, String) -> Pair<Int, String>?>()

    val baseUrl: String get() = "http://127.0.0.1:${server.address.port}"

    init {
        server.createContext("/") { exchange -> exchange.use { serve(it) } }
        // the app's configuration URL (its fixed host pointed here by the "pgatour.backend" setting)
        handle(CONFIG_PATH) { _, _ -> document("config/config")?.let { 200 to it } }
        // the account services (Accounts.kt), when the data folder holds their users
        if (document("account/users.json") != null) serveAccounts()
        // the Kotlin player's entitlement service (Entitlement.kt), when the data folder holds its secret
        if (document("diva/entitlement.json") != null) serveEntitlement()
    }

    /** Answers the requests to [path] (any method) with [handler]: it gets the request body and gives a status and a body, or null for "not found". */
    fun handle(path: String, handler: (HttpExchange, String) -> Pair<Int, String>?) {
        handlers[path] = handler
    }

    fun start(): StandInBackend {
        server.start()
        return this
    }

    fun stop() = server.stop(0)

    /** A document of the data folder, with its "{{base}}" placeholders filled. */
    fun document(path: String): String? {
        val file = File(dataDir, path.trimStart('/')).let { if (it.isFile) it else File(it.path + ".json") }
        if (!file.isFile || !file.canonicalPath.startsWith(dataDir.canonicalPath)) return null
        return file.readText().replace("{{base}}", baseUrl)
    }

    private fun serve(exchange: HttpExchange) {
        val path = URLDecoder.decode(exchange.requestURI.rawPath, "UTF-8")
        media(path)?.let { file ->
            exchange.responseHeaders.add("Content-Type", MEDIA_TYPES.getValue(file.extension))
            exchange.sendResponseHeaders(200, file.length())
            exchange.responseBody.write(file.readBytes())
            return
        }
        val body = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
        val answer = handlers[path]?.invoke(exchange, body)
                ?: document(path)?.let { 200 to it }
                ?: (404 to "{\"error\":\"not found\"}")
        val bytes = answer.second.toByteArray()
        exchange.responseHeaders.add("Content-Type", if (path.endsWith(".xml")) "application/xml" else if (path.endsWith(".html")) "text/html" else "application/json")
        exchange.sendResponseHeaders(answer.first, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        if (bytes.isNotEmpty()) exchange.responseBody.write(bytes)
    }

    /** A media file of the data folder (video segments and files), served as it is. */
    private fun media(path: String): File? = File(dataDir, path.trimStart('/'))
            .takeIf { it.extension in MEDIA_TYPES && it.isFile && it.canonicalPath.startsWith(dataDir.canonicalPath) }
}

private val MEDIA_TYPES = mapOf("ts" to "video/mp2t", "mp4" to "video/mp4", "key" to "application/octet-stream", "png" to "image/png")

/** The path of the app's configuration document. */
const val CONFIG_PATH = "/api/en/content/configurations/mobile/v3/config"

/** Starts the stand-in backend by itself: `StandInBackendKt [dataDir] [port]`. */
fun main(args: Array<String>) {
    val backend = StandInBackend(File(args.getOrElse(0) { "stubs/standin/backend/data" }), args.getOrElse(1) { "8099" }.toInt()).start()
    println("stand-in backend at ${backend.baseUrl}")
}
