// Stand-in for Adobe Experience Platform Mobile's Identity, which is not served. A plain
// analytics stand-in: there is no identity service, so no Experience Cloud id is known.
package com.adobe.marketing.mobile

object Identity {
    @JvmStatic
    fun getExperienceCloudId(callback: AdobeCallback<String>) {
        callback.call(null)
    }

    @JvmStatic
    fun syncIdentifiers(identifiers: Map<String, String?>, authenticationState: VisitorID.AuthenticationState) {
        android.util.Log.d("Identity", "syncIdentifiers ${identifiers.keys} $authenticationState")
    }
}
