package com.renrovo.im.ott.android.common.onboarding.models

import com.google.gson.JsonElement

/** The data pushed to the onboarding page with setData(<json>) on documentReady. */
class AppData {
    var productList: JsonElement? = null
    var currentSubscription: JsonElement? = null
    var vocabulary: JsonElement? = null
    var user: JsonElement? = null
    var selectedProduct: String? = null
    var selectedSubscription: JsonElement? = null
    var custom: HashMap<String, String>? = null
}
