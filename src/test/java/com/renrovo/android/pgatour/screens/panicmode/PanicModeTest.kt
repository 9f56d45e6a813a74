package com.renrovo.android.pgatour.screens.panicmode

import com.github.kittinunf.fuel.core.FuelManager
import com.github.kittinunf.fuel.core.Request
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.net.InetSocketAddress
import java.net.URL
import java.util.concurrent.Executors
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class PanicModeTest {

    @Volatile private var panicBody = ""
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/") { exchange ->
            val body = (if (exchange.requestURI.path == "/panic") panicBody
                else """{"enviroment":[{"panic_mode":{"panicModeUrl":"http://127.0.0.1:${address.port}/panic"}}]}""").toByteArray()
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        start()
    }

    // The configuration host the code names is answered by this machine's server.
    private val toLocalServer: ((Request) -> Request) -> ((Request) -> Request) = { next ->
        { request ->
            if (request.url.host == "cdn.example") request.url = URL("http://127.0.0.1:${server.address.port}${request.url.path}")
            next(request)
        }
    }

    private val previousCallbacks = FuelManager.instance.callbackExecutor

    @After
    fun stop() {
        FuelManager.instance.callbackExecutor = previousCallbacks
        FuelManager.instance.removeRequestInterceptor(toLocalServer)
        server.stop(0)
    }

    @Test
    fun panicModeFollowsTheServerSwitch() {
        FuelManager.instance.addRequestInterceptor(toLocalServer)
        val callbacks = Executors.newSingleThreadExecutor()
        FuelManager.instance.callbackExecutor = callbacks
        val actions = LinkedBlockingQueue<Boolean>()
        val panicMode = PanicMode()
        val onSwitch = object : OnCheckPanicMode {
            override fun action() { actions.put(panicMode.isInPanicMode) }
        }

        panicBody = """{"modules":{"panic_mode":{"panicMode":true,"subscriptions":"premium"}}}"""
        panicMode.getPanic(onSwitch)
        assertEquals(false, actions.poll(10, TimeUnit.SECONDS))
        callbacks.submit {}.get()
        assertTrue(panicMode.isInPanicMode)
        assertEquals("premium", panicMode.subscriptions)

        panicBody = """{"header":{"id":"p"}}"""
        panicMode.getPanic(onSwitch)
        assertEquals(true, actions.poll(10, TimeUnit.SECONDS))
        callbacks.submit {}.get()
        assertFalse(panicMode.isInPanicMode)
    }
}
