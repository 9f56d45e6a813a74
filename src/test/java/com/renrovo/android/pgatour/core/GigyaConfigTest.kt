/*
 * Checks that GigyaConfig.fromJson yields null instead of a partial configuration when one part of
 * its input is wrong. The gigya helper parses a complete configuration whose error list is spliced
 * in raw, so each case changes only one thing.
 */
package com.renrovo.android.pgatour.core

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import org.junit.Assert.assertNull
import org.junit.Test

class GigyaConfigTest {

    /**
     * The object is taken by GigyaConfig.KEY_GIGYA_CONFIGURATION, so this helper throws unless
     * that constant matches the literal outer key.
     */
    private fun gigya(errors: String) = JsonParser.parseString("""{"gigya":{"base_url":"https://id.example/accounts.login",
        "getAccount":"https://id.example/accounts.getAccountInfo","setAccount":"https://id.example/accounts.setAccountInfo",
        "resetPassword":"https://id.example/accounts.resetPassword","api_key":"key","time_span_before_timeout":"15",
        "errors_for_bcp":$errors,"default_credentials":{"user":"guest","UID":"u0","UIDSignature":"s0","SignatureTimestamp":"t0"}}}""")
        .asJsonObject[GigyaConfig.KEY_GIGYA_CONFIGURATION].asJsonObject

    @Test
    fun aBadErrorCodeOrAMissingKeyGivesNoConfig() {
        // A string beside a number in the error list rejects the whole configuration.
        assertNull(GigyaConfig.fromJson(gigya("[500001, \"busy\"]")))
        // An empty error list is acceptable, so the null here comes only from the removed
        // default_credentials.
        assertNull(GigyaConfig.fromJson(gigya("[]").apply { remove("default_credentials") }))
        assertNull(GigyaConfig.fromJson(JsonObject()))
    }
}
