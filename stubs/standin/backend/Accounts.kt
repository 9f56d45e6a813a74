// Stand-in for the app's account services: the sign-in service's accounts calls (login, account info,
// set account info, password reset), the token service (login with the sign-in service's signed UID,
// refresh, logout), my account, the purchase receipts, the country list and the EU portability check.
// Users, products and account documents come from stubs/standin/backend/data/account/users.json and the
// documents it names; changes (consent, purchases) live in memory while the backend runs.
package standin.backend

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import java.net.URLDecoder
import java.time.LocalDateTime
import java.util.Base64
import java.util.UUID
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

private const val GIGYA_INVALID_LOGIN = 403042
private const val GIGYA_NO_SUCH_USER = 403047
private const val GIGYA_INVALID_API_KEY = 400093
private const val GIGYA_INVALID_SECRET = 403003

/** Serves the account paths under /account/ (see the README for the configuration keys that name them). */
fun StandInBackend.serveAccounts() {
    val store = JsonParser.parseString(document("account/users.json") ?: error("account/users.json missing")).asJsonObject
    val apiKey = store["apiKey"].asString
    val secret = store["secret"].asString
    val users = store["users"].asJsonArray.map { it.asJsonObject }
    val accounts = users.associate { it["UID"].asString to JsonParser.parseString(document(it["account"].asString)).asJsonObject }
    val tokens = mutableMapOf<String, String>()        // access token -> UID
    val refreshTokens = mutableMapOf<String, String>() // refresh token -> UID

    fun user(email: String?) = users.firstOrNull { it["email"].asString.equals(email, ignoreCase = true) }
    fun signature(uid: String, timestamp: String): String {
        val mac = Mac.getInstance("HmacSHA1").apply { init(SecretKeySpec(secret.toByteArray(), "HmacSHA1")) }
        return Base64.getEncoder().encodeToString(mac.doFinal("${timestamp}_$uid".toByteArray()))
    }
    fun gigya(errorCode: Int, details: String? = null, extra: JsonObject.() -> Unit = {}): Pair<Int, String> =
            200 to JsonObject().apply {
                addProperty("callId", UUID.randomUUID().toString().replace("-", ""))
                addProperty("errorCode", errorCode)
                addProperty("statusCode", if (errorCode == 0) 200 else errorCode / 1000)
                addProperty("statusReason", if (errorCode == 0) "OK" else "Error")
                details?.let { addProperty("errorDetails", it); addProperty("errorMessage", it) }
                addProperty("apiVersion", 2)
                addProperty("time", LocalDateTime.now().toString())
                extra()
            }.toString()
    fun issueToken(uid: String): Pair<Int, String> {
        val access = UUID.randomUUID().toString()
        val refresh = UUID.randomUUID().toString()
        tokens[access] = uid
        refreshTokens[refresh] = uid
        return 200 to JsonObject().apply {
            addProperty("access_token", access)
            addProperty("refresh_token", refresh)
            addProperty("token_type", "Bearer")
            addProperty("expires_in", 3600)
        }.toString()
    }
    /** The UID of the "Authorization: <type> <token>" header, or null when the token is unknown. */
    fun signedIn(exchange: HttpExchange): String? =
            exchange.requestHeaders.getFirst("Authorization")?.trim()?.substringAfterLast(' ')?.let { tokens[it] }
    val unauthorized = 401 to "{\"error\":\"invalid_token\"}"

    handle("/account/gigya/accounts.login") { _, body ->
        val form = form(body)
        val user = user(form["loginID"])
        when {
            form["apiKey"] != apiKey -> gigya(GIGYA_INVALID_API_KEY, "Invalid ApiKey parameter")
            user == null || user["password"].asString != form["password"] -> gigya(GIGYA_INVALID_LOGIN, "Invalid LoginID")
            else -> {
                val uid = user["UID"].asString
                val timestamp = (System.currentTimeMillis() / 1000).toString()
                gigya(0) {
                    addProperty("UID", uid)
                    addProperty("UIDSignature", signature(uid, timestamp))
                    addProperty("signatureTimestamp", timestamp)
                }
            }
        }
    }
    handle("/account/gigya/accounts.getAccountInfo") { _, body ->
        val form = form(body)
        val user = users.firstOrNull { it["UID"].asString == form["UID"] }
        when {
            form["apiKey"] != apiKey -> gigya(GIGYA_INVALID_API_KEY, "Invalid ApiKey parameter")
            form["secret"] != secret -> gigya(GIGYA_INVALID_SECRET, "Invalid secret")
            user == null -> gigya(GIGYA_NO_SUCH_USER, "No user with this UID")
            else -> gigya(0) {
                addProperty("UID", user["UID"].asString)
                add("preferences", user["preferences"])
                add("subscriptions", user["subscriptions"])
            }
        }
    }
    handle("/account/gigya/accounts.setAccountInfo") { _, body ->
        val form = form(body)
        val user = users.firstOrNull { it["UID"].asString == form["UID"] }
        when {
            form["apiKey"] != apiKey -> gigya(GIGYA_INVALID_API_KEY, "Invalid ApiKey parameter")
            form["secret"] != secret -> gigya(GIGYA_INVALID_SECRET, "Invalid secret")
            user == null -> gigya(GIGYA_NO_SUCH_USER, "No user with this UID")
            else -> {
                form["preferences"]?.let { merge(user["preferences"].asJsonObject, JsonParser.parseString(it).asJsonObject) }
                form["subscriptions"]?.let { merge(user["subscriptions"].asJsonObject, JsonParser.parseString(it).asJsonObject) }
                gigya(0) { addProperty("UID", user["UID"].asString) }
            }
        }
    }
    handle("/account/gigya/accounts.resetPassword") { _, body ->
        val form = form(body)
        when {
            form["apiKey"] != apiKey -> gigya(GIGYA_INVALID_API_KEY, "Invalid ApiKey parameter")
            user(form["loginID"]) == null -> gigya(GIGYA_NO_SUCH_USER, "No user with this email")
            else -> gigya(0)
        }
    }
    // The token service: grant_type gigya takes the signed UID of the sign-in service.
    handle("/account/token") { _, body ->
        val form = form(body)
        val invalid = 400 to "{\"error\":\"invalid_grant\"}"
        when (form["grant_type"]) {
            "gigya" -> {
                val uid = form["UID"].orEmpty()
                val known = users.any { it["UID"].asString == uid }
                if (known && form["UIDSignature"] == signature(uid, form["signatureTimestamp"].orEmpty())) issueToken(uid) else invalid
            }
            "password" -> user(form["username"])?.takeIf { it["password"].asString == form["password"] }
                    ?.let { issueToken(it["UID"].asString) } ?: invalid
            "refresh_token" -> refreshTokens.remove(form["refresh_token"])?.let { issueToken(it) } ?: invalid
            else -> invalid
        }
    }
    handle("/account/logout") { exchange, _ ->
        val token = exchange.requestHeaders.getFirst("Authorization")?.trim()?.substringAfterLast(' ')
        if (token != null && tokens.remove(token) != null) 200 to "" else unauthorized
    }
    // The signed-in user's details (configuration "getme"): the account's identity and its first subscription.
    handle("/account/me") { exchange, _ ->
        val account = signedIn(exchange)?.let { accounts.getValue(it) } ?: return@handle unauthorized
        val identity = account["identityProfile"].asJsonObject
        val subscriptions = account["subscriptions"]?.asJsonArray ?: JsonArray()
        200 to JsonObject().apply {
            listOf("userIdentifier", "firstName", "lastName", "country", "countryCode").forEach { key -> identity[key]?.let { add(key, it) } }
            add("eMail", identity["emailAddress"])
            addProperty("displayName", listOfNotNull(identity["firstName"]?.asString, identity["lastName"]?.asString).joinToString(" "))
            addProperty("isEuropean", identity["countryCode"]?.asString in store["euCountries"].asJsonArray.map { it.asString })
            add("currency", account["currency"])
            subscriptions.firstOrNull()?.asJsonObject?.let { first ->
                add("subscription", JsonObject().apply {
                    add("productTag", first["productTag"]); add("ratePlanTag", first["ratePlanTag"])
                    add("sourceSystem", first["customAttributes"]?.asJsonObject?.get("sourceSystem"))
                })
            }
            add("subscriptions", JsonArray().apply { subscriptions.forEach { add(it.asJsonObject["productTag"]) } })
        }.toString()
    }
    // A refused token gets the account document's own status field, as the app's account type reads it.
    handle("/account/myaccount") { exchange, _ ->
        signedIn(exchange)?.let { 200 to accounts.getValue(it).toString() } ?: (401 to "{\"error\":\"invalid_token\",\"httpStatusCode\":\"401\"}")
    }
    // A receipt adds the product's subscription to the signed-in user's account.
    handle("/account/receipt") { exchange, body ->
        val uid = signedIn(exchange) ?: return@handle unauthorized
        val receipt = JsonParser.parseString(body.ifBlank { "{}" }).asJsonObject
        val sku = receipt["sku"]?.asString
        val product = sku?.let { store["products"].asJsonObject[it]?.asJsonObject }
        if (product == null || receipt["receipt-data"]?.asString.isNullOrBlank()) return@handle 400 to "{\"error\":\"invalid_receipt\"}"
        val start = LocalDateTime.now().withNano(0)
        val subscription = JsonObject().apply {
            addProperty("productTag", product["productTag"].asString)
            addProperty("ratePlanTag", product["ratePlanTag"].asString)
            addProperty("startDate", start.toString())
            addProperty("endDate", start.plusMonths(product["months"].asLong).toString())
            addProperty("isAutorenew", true)
            addProperty("status", 1); addProperty("statusLabel", "active")
            add("customAttributes", JsonObject().apply { addProperty("sourceSystem", "GooglePlay") })
        }
        val account = accounts.getValue(uid)
        account.add("subscriptions", JsonArray().apply { add(subscription); account["subscriptions"]?.asJsonArray?.forEach { add(it) } })
        200 to JsonObject().apply { addProperty("status", "ok"); addProperty("sku", sku) }.toString()
    }
    // Portability holds for a signed-in user whose home country is in the EU, with an EU SIM or none.
    handle("/api/euportability") { exchange, _ ->
        val uid = signedIn(exchange) ?: return@handle unauthorized
        val eu = store["euCountries"].asJsonArray.map { it.asString }
        val sim = query(exchange)["simCountry"].orEmpty().uppercase()
        val identity = accounts.getValue(uid)["identityProfile"].asJsonObject
        val success = identity["countryCode"]?.asString in eu && (sim == "ANDROID.NOSIM" || sim in eu)
        identity.addProperty("isEuPortabilityVerified", success)
        200 to Gson().toJson(mapOf("isSuccess" to success))
    }
    serveVideos(::signedIn) { uid -> accounts.getValue(uid)["subscriptions"].asJsonArray.any { it.asJsonObject["statusLabel"]?.asString == "active" } }
}

private fun form(body: String): Map<String, String> = body.split('&').filter { '=' in it }.associate {
    URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('='), "UTF-8")
}

private fun query(exchange: HttpExchange): Map<String, String> = form(exchange.requestURI.rawQuery.orEmpty())

private fun merge(into: JsonObject, from: JsonObject) {
    for ((key, value: JsonElement) in from.entrySet()) {
        val old = into[key]
        if (old is JsonObject && value is JsonObject) merge(old, value) else into.add(key, value)
    }
}
