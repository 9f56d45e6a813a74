/*
 * Exposes one compile-time string constant through a companion object, so callers read it without
 * an instance.
 */
package com.renrovo.android.ottframework.core.api.reponses.geolocation

class UserTypesEntitlmentError {
    companion object {
        const val CONTENT_GEO_BLOCKED = "NA"
    }
}
