/*
 * Turns a media URL into a signed, time-limited URL by running two optional network lookups in
 * sequence and then a token generator. perform calls fetchIp first, and only starts fetchTime
 * inside its callback, so the two requests never overlap. Each request's Call is kept in a field
 * so cancel() can abort it, and a cancelled request's callback returns without answering. Lookup
 * and signing failures fall back instead of stopping: no IP gives an empty string, no server time
 * gives the device clock, and a failed signing returns the URL unchanged.
 */
package com.renrovo.divaandroidlib.services.providers

import com.renrovo.divaandroidlib.events.Disposable
import com.renrovo.divaandroidlib.logging.Logger
import com.renrovo.divaandroidlib.services.TokenizationService
import com.renrovo.android.offlinevideo.contentprotection.ModuleProtectionConfig
import com.renrovo.divaandroidlib.services.providers.Tokenization.akamai.v2.D3AkamaiTokenConfig
import com.renrovo.divaandroidlib.services.providers.Tokenization.akamai.v2.D3AkamaiTokenGenerator
import com.renrovo.divaandroidlib.utils.Misc
import com.renrovo.divaandroidlib.web.Http
import java.io.IOException
import java.io.StringReader
import java.util.Date
import javax.xml.parsers.DocumentBuilderFactory
import javax.xml.parsers.ParserConfigurationException
import okhttp3.Call
import okhttp3.Response
import org.xml.sax.InputSource
import org.xml.sax.SAXException

class TokenizationProvider: TokenizationService {
    interface Callback<in A> {
        operator fun invoke(a: A)
    }

    /**
     * Latest IP request, kept so cancel() can abort it and its callback can tell that it was
     * cancelled; each fetchIp call overwrites it.
     */
    var fetchIpCall:   Call? = null
    var fetchTimeCall: Call? = null

    @Throws(
        IOException::class,
        ParserConfigurationException::class,
        SAXException::class
    )
    /**
     * Returns the text of the first utc element as a Long; throws when the body is not XML, has no
     * utc element (item(0) is then null) or holds a non-number, and fetchTime turns any of these
     * into a fallback.
     */
    fun akamaiParseTime(text: String): Long {
        val factory  = DocumentBuilderFactory.newInstance()
        // Refuse DTDs so that entities in the response are never resolved
        try {
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true)
        } catch (e: ParserConfigurationException) {
            factory.isExpandEntityReferences = false
        }
        val builder  = factory.newDocumentBuilder()
        val doc =
            builder.parse(InputSource(StringReader(text)))
        val utcNodes = doc.getElementsByTagName("utc")
        return utcNodes.item(0).textContent.toLong()
    }

    /**
     * Only drops the call references after the interface's own disposal; aborting requests is left
     * to cancel().
     */
    override fun dispose() {
        super<TokenizationService>.dispose()
        fetchIpCall = null
        fetchTimeCall = null
    }

    override var disposables: List<Disposable> = emptyList()

    /**
     * Once either call is aborted, its callback returns early when it runs, so perform's callback
     * never fires.
     */
    override fun cancel() {
        fetchIpCall?.cancel()
        fetchTimeCall?.cancel()
    }

    fun fetchIp(serviceUrl: String?, callback : (String) -> Unit) {
        if (serviceUrl == null) {
            // A missing service URL answers at once with an empty IP, and no request is made.
            callback("")
            return
        }
        fetchIpCall = Http.get(serviceUrl, object : Http.LambdaCb {
            override fun invoke(ex: IOException?, response: Response?, serviceResponse: String?) {
                if (fetchIpCall?.isCanceled == true) {
                    return
                }
                val ipResponse = serviceResponse ?: ""
                // The body is passed on only when the response validates and looks like an IP
                // address; errors and any other body give an empty string.
                if (Http.responseValidate(response) && Misc.isIpAddress(ipResponse)) {
                    callback(ipResponse)
                } else {
                    callback("")
                }
            }
        })
    }

    fun fetchTime(serviceUrl: String?, callback : (Long) -> Unit) {
        if (serviceUrl == null) {
            // Device clock in whole seconds since the epoch, so 1500 ms becomes 1.
            val epochTime = Date().time / 1000
            callback(epochTime)
            return
        }
        fetchTimeCall = Http.get(serviceUrl, object : Http.LambdaCb {
            override fun invoke(ex: IOException?, response: Response?, serviceResponse : String?) {
                if (fetchTimeCall?.isCanceled == true) {
                    return
                }
                try {
                    val serverTime = akamaiParseTime(serviceResponse ?: "")
                    callback(serverTime)
                } catch (ex: Exception) {
                    val epochTime = Date().time / 1000
                    callback(epochTime)
                }
            }
        })
    }

    fun generateToken(url: String, sharedSecret: String, queryStringParameter: String, ip: String, currentTime: Long, window: Int): String {
        val tokenSignatureConfig  = D3AkamaiTokenConfig()
        val mpConfig              = ModuleProtectionConfig()
        // Computed before the try, so a failure here is not caught and does not fall back to the
        // plain URL.
        val aclFieldResult        = mpConfig.aclFieldFiller.getAclField(url)
        try {
            tokenSignatureConfig.IP                   = ip
            tokenSignatureConfig.startTime            = currentTime
            tokenSignatureConfig.window               = window
            tokenSignatureConfig.key                  = sharedSecret
            tokenSignatureConfig.earlyURLEncoding     = aclFieldResult.escapeValue
            tokenSignatureConfig.acl                  = aclFieldResult.value
            return D3AkamaiTokenGenerator.generateToken(url, queryStringParameter, tokenSignatureConfig)
        } catch (ex: Exception) {
            // A signing failure is logged, and the unsigned URL is returned in place of a token.
            Logger.debug("failed tokenizing VideoData source '$url', exception: $ex")
            return url
        }
    }

    override fun perform(url: String, ipServiceUrl: String?, timeServiceUrl: String?, sharedSecret: String, queryStringParameter: String, window: Int, callback : (String) -> Unit) {
        fetchIp(ipServiceUrl) { ip ->
            fetchTime(timeServiceUrl) { curTime ->
                // The token becomes valid a third of the window before the server time
                val serverTime            = curTime.toInt()
                // Uses integer division: server time 1000 with window 300 gives a start of 900,
                // and window 100 gives 967.
                val currentTime           = (serverTime - window / 3).toLong()
                val tokenizedUrl = generateToken(url, sharedSecret, queryStringParameter, ip, currentTime, window)
                callback(tokenizedUrl)
            }
        }
    }
}
