package com.renrovo.divaandroidlib.services

import com.renrovo.entitlement.embedded.EmbeddedEntitlementRequestManager

import kotlin.text.Charsets

/**
 * Calculate DiVA signatures
 */
object EntitlementSignature {
    /**
     * Sequence of the fields to calculate the Entitlement Request signature
     */
    private val requestFields = listOf("Type", "User", "VideoId", "VideoSource", "VideoKind", "AssetState", "PlayerType", "VideoSourceFormat", "VideoSourceName", "DRMType", "AuthType", "ContentKeyData", "Other", "Challenge")

    /**
     * Sequence of the fields to calculate the Entitlement Response signature
     */
    private val responseFields = listOf("Response", "ResponseCode", "Message", "Action", "ContentUrl", "HeartBeatTime", "ActionParameters", "AuthToken", "LicenseURL")

    /**
     * Calculate the signature for an Entitlement Request
     *
     * @param secret Private Secret
     * @param challenge Public Challenge
     * @param payload Fields of the request
     * @return Signature for the request
     */
    fun requestHash(secret: String, challenge: String, payload: Map<String, Any?>): String {
        // The request key puts the secret before the challenge; responseHash uses the reverse
        // order.
        val shaKey = "$secret$challenge"

        // join fields in the correct order
        val shaContent = requestFields
                .mapNotNull { payload[it] }
                .joinToString("")

        // Absent or null fields are skipped and keys outside requestFields are ignored; values are
        // joined with no separator, e.g. Type="A", User=null, VideoId="7" gives "A7".
        return EmbeddedEntitlementRequestManager.generateSignature(shaContent, shaKey.toByteArray(charset = Charsets.UTF_8))
    }

    /**
     * Calculate the signature for an Entitlement Response
     *
     * @param secret Private Secret
     * @param challenge Public Challenge
     * @param payload Fields of the response
     * @return Signature for the response
     */
    fun responseHash(secret: String, challenge: String, payload: Map<String, Any?>): String {
        // The challenge comes before the secret here, the reverse of requestHash.
        val shaKey = "$challenge$secret"

        // join fields in the correct order
        val shaContent = responseFields
                .mapNotNull { payload[it] }
                .joinToString("")

        // As in requestHash, field order follows responseFields, and null or missing fields add
        // nothing.
        return EmbeddedEntitlementRequestManager.generateSignature(shaContent, shaKey.toByteArray(charset = Charsets.UTF_8))
    }
}
