// Stand-in for Adobe Experience Platform Mobile's MobileCore, which is not served. A plain
// analytics stand-in: it logs each tracked action and sends nothing.
package com.adobe.marketing.mobile

import android.util.Log

object MobileCore {
    @JvmStatic
    fun trackAction(action: String, contextData: Map<String, String>?) {
        Log.d("MobileCore", "trackAction $action $contextData")
    }

    @JvmStatic
    fun trackState(state: String, contextData: Map<String, String>?) {
        Log.d("MobileCore", "trackState $state $contextData")
    }

    @JvmStatic
    fun collectPii(data: Map<String, String?>) {
        Log.d("MobileCore", "collectPii ${data.keys}")
    }

    @JvmStatic
    fun lifecycleStart(contextData: Map<String?, String?>?) {
        Log.d("MobileCore", "lifecycleStart $contextData")
    }

    @JvmStatic
    fun lifecyclePause() {
        Log.d("MobileCore", "lifecyclePause")
    }

    @JvmStatic
    fun setAdvertisingIdentifier(advertisingIdentifier: String?) {
        Log.d("MobileCore", "setAdvertisingIdentifier $advertisingIdentifier")
    }

    @JvmStatic
    fun setPushIdentifier(token: String?) {
        Log.d("MobileCore", "setPushIdentifier ${token != null}")
    }
}
