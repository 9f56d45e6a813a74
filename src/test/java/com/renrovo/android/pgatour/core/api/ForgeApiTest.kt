/*
 * Runs ForgeApi through Retrofit, Gson and RxJava 2 against an in-process HTTP server on a
 * loopback port. The server answers each request path with a canned JSON document from the
 * documents map, and the test checks how a decoded timed message reports its validity.
 */
package com.renrovo.android.pgatour.core.api

import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.net.InetSocketAddress

class ForgeApiTest {

    private val documents = mapOf(
        "/msg/untitled" to """{"header":{"id":"m2","title":" "},"modules":{"message":{"text":"Hi"}}}""")

    /**
     * Port 0 lets the system pick a free port.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/") { exchange ->
            val body = documents.getValue(exchange.requestURI.path).toByteArray()
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        start()
    }
    /**
     * This is read after start(), so the port is the one actually bound.
     */
    private val base = "http://127.0.0.1:${server.address.port}"
    /**
     * Retrofit rejects a base URL whose path does not end in a slash, hence the trailing "/".
     */
    private val api = Retrofit.Builder().baseUrl("$base/")
        .addConverterFactory(GsonConverterFactory.create())
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .build().create(ForgeApi::class.java)

    /**
     * stop(0) closes the server without waiting for open exchanges.
     */
    @After
    fun stop() = server.stop(0)

    /** A valid message is TimedMessageTest's. */
    @Test
    fun aMessageWithABlankTitleIsNotValid() {
        // blockingGet waits on the test thread for the single decoded result.
        val untitled = api.getTimedMessagesDetails("$base/msg/untitled").blockingGet()
        // A title of one space makes the message invalid even though its text is present.
        assertFalse(untitled.valid)
        assertTrue(untitled.links.isEmpty())
    }
}
