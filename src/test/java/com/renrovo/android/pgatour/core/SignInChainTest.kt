package com.renrovo.android.pgatour.core

import com.google.gson.Gson
import com.renrovo.android.foundation.strings.FormatterProcessor
import com.renrovo.android.foundation.strings.StringResolver
import com.renrovo.android.foundation.strings.Translator
import com.renrovo.android.ottframework.core.api.reponses.ResponseToken
import com.renrovo.android.ottframework.core.api.reponses.config.CustomParameters
import com.renrovo.android.ottframework.core.api.reponses.config.EndPoint
import com.renrovo.android.ottframework.core.api.reponses.config.Environment
import com.renrovo.android.ottframework.core.api.rxjava.repository.Repository
import com.renrovo.android.ottframework.core.dto.AppConfig
import com.renrovo.android.ottframework.core.exceptions.IncorrectCredentialsException
import com.renrovo.android.ottframework.core.settings.PurchaseConfig
import com.renrovo.android.ottframework.core.settings.SecuredStorage
import com.renrovo.android.pgatour.core.storage.PgaAppStorage
import com.renrovo.android.pgatour.screens.dialogprivacy.DialogPrivacyDismissArgs
import com.sun.net.httpserver.HttpServer
import io.reactivex.Single
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.lang.reflect.Proxy
import java.net.InetSocketAddress
import java.net.URLDecoder

/** The Gigya sign-in chain and the app's repository, against a local server. */
@RunWith(RobolectricTestRunner::class)
class SignInChainTest {

    private val requests = mutableListOf<String>()
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/") { exchange ->
            val form = URLDecoder.decode(exchange.requestBody.readBytes().toString(Charsets.UTF_8), "UTF-8")
            requests += "${exchange.requestURI.path} $form ${exchange.requestHeaders.getFirst("Authorization")}"
            val body = when (exchange.requestURI.path) {
                "/login" -> if ("password=right" in form) """{"UID":"u1","UIDSignature":"s","signatureTimestamp":"1","statusCode":200,"errorCode":0}"""
                            else """{"statusCode":403,"errorCode":403042}"""
                "/account" -> """{"preferences":{"terms":{"termsOfService":{"isConsentGranted":true}},
                                  "privacy":{"privacyPolicy":{"isConsentGranted":${"u1" !in form}}}}}"""
                "/me" -> """{"subscriptions":[{"productTag":"premium","ratePlanTag":"yearly-pass"}]}"""
                else -> """{"statusCode":200,"errorCode":0}"""
            }.toByteArray()
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        start()
    }
    private val base = "http://127.0.0.1:${server.address.port}"

    private val appConfig = AppConfig("en", PurchaseConfig(null, null, null, null, null, "$base/receipt", null), null, emptyList(),
        Environment().apply {
            offers = emptyList()
            endPoints = (listOf("startup", "softEntitlement", "authentication", "vocabulary", "getme", "logout",
                "getVideoIdBySlug", "europeanList").map { it to "$base/$it" } + ("getmyaccount" to "$base/me")).map {
                Gson().fromJson("""{"type":"${it.first}","url":"${it.second}"}""", EndPoint::class.java)
            }
            customParameters = CustomParameters(externalAuthorizationEnabled = true, json = """{"gigya":{"base_url":"$base/login",
                "getAccount":"$base/account","setAccount":"$base/setAccount","resetPassword":"$base/reset","api_key":"k",
                "time_span_before_timeout":5,"errors_for_bcp":[500001],"default_credentials":{"user":"d","UID":"d",
                "UIDSignature":"d","SignatureTimestamp":"0"}}}""")
        })
    private val storage = PgaAppStorage(RuntimeEnvironment.getApplication(), SecuredStorage(RuntimeEnvironment.getApplication()))

    /** The framework's repository: only login answers, with the parameters it was given. */
    private val logins = mutableListOf<Map<*, *>>()
    private val repository = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(Repository::class.java)) { _, method, args ->
        if (method.name == "login") { logins += args[0] as Map<*, *>; Single.just(ResponseToken()) } else throw UnsupportedOperationException(method.name)
    } as Repository

    @After
    fun stop() = server.stop(0)

    @Test
    fun gigyaLoginChain() {
        val interceptor = buildPgaLoggingInterceptor(appConfig, repository, storage)!!
        assertTrue(runCatching { interceptor.login("a@b.c", "wrong").blockingGet() }.exceptionOrNull() is IncorrectCredentialsException)
        // u1 has accepted the terms of service but not the privacy policy
        val error = runCatching { interceptor.login("a@b.c", "right").blockingGet() }.exceptionOrNull()
        assertEquals("u1", (error as UserNotAcceptedTocException).uid)
        assertTrue(logins.isEmpty())
        // once the privacy dialog is answered, the saved parameters log in
        interceptor.continueLogin("").blockingGet()
        assertEquals(mapOf("UID" to "u1", "UIDSignature" to "s", "signatureTimestamp" to "1", "grant_type" to "gigya",
            "username" to "a@b.c"), logins.single())
    }

    @Test
    fun repositoryCallsCarryTokenAndConsents() {
        val translator = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(Translator::class.java)) { _, _, args -> args[0] } as Translator
        val repo = buildPgaRepository(appConfig, translator, storage, StringResolver(FormatterProcessor()))
        assertTrue(repo.getMyAccount().blockingGet().isSubscriptionMax)
        repo.setGigyaAccountInfo("u2", DialogPrivacyDismissArgs(true, true, false, true)).blockingGet()
        val set = requests.last()
        assertTrue(set, set.startsWith("/setAccount") && "UID=u2" in set)
        assertTrue(set, """"privacyPolicy":{"isConsentGranted":true}""" in set && """"golftv":{"email":{"isSubscribed":false}}""" in set)
    }
}
