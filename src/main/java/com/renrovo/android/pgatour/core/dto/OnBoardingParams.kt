/*
 * Carries the inputs for an onboarding flow: vocabulary JSON, teaser URL, optional scheme, custom
 * key-value data, offered products, current subscription and a user token. A nested builder
 * gathers them through chained setters, and build then creates the holder.
 */
package com.renrovo.android.pgatour.core.dto

import com.renrovo.im.ott.android.common.onboarding.models.Product
import com.google.gson.JsonElement

class OnBoardingParams(
    val vocabulary: JsonElement?,
    val teaserUrl: String,
    val scheme: String?,
    val customData: HashMap<String, String>,
    val productList: List<Product>,
    val currentSubscription:List<Product>? = null,
    val userToken : JsonElement
) {
    /**
     * Each setter returns this builder via apply, so calls can be chained before build.
     */
    class Builder {
        lateinit var vocabulary: JsonElement
        lateinit var teaserUrl: String
        var scheme: String? = null
        lateinit var customData: HashMap<String, String>
        lateinit var productList: List<Product>
        var currentSubscription:List<Product>? = null
        lateinit var userToken : JsonElement

        fun setVocabulary(vocabulary: JsonElement) = apply { this.vocabulary = vocabulary }
        fun setTeaserUrl(teaserUrl: String) = apply { this.teaserUrl = teaserUrl }
        fun setScheme(scheme: String?) = apply { this.scheme = scheme }
        fun setCustomData(customData: HashMap<String, String>) = apply { this.customData = customData }
        fun setProductList(productList: List<Product>) = apply { this.productList = productList }
        fun setCurrentSubscription(currentSubscription: List<Product>?) = apply { this.currentSubscription = currentSubscription }
        fun setUserToken(userToken: JsonElement) = apply { this.userToken = userToken }
        /**
         * Reading an unset lateinit field throws UninitializedPropertyAccessException, so a
         * missing vocabulary, teaser URL, custom data, product list or token fails here; scheme
         * and current subscription may stay null.
         */
        fun build() = OnBoardingParams(vocabulary,teaserUrl,scheme,customData,productList,currentSubscription,userToken)
    }
}
