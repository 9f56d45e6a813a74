package com.renrovo.divaandroidlib.services

/**
 * Type field of an entitlement request: the processing (token) call and the heartbeat, with the
 * codes the embedded entitlement protocol uses for them.
 */
enum class RequestType(val value: String) {
    entitlement("1"),
    heartbeat("2")
}
