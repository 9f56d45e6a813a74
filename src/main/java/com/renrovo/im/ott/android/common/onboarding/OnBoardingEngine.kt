/*
 * Hosts an onboarding web page in a WebView and relays messages between the page and the app.
 * initOnBoarding must run first: it stores the page URL, scheme and callbacks, builds the AppData
 * and installs the WebViewClient. loadOnBoarding then loads the page. The page reports back by
 * navigating to scheme URLs whose host names a state, and manageUri turns these into AppData
 * updates and callbacks. On documentReady, AppData is sent to the page through javascript:setData,
 * and other calls into the page likewise use javascript: URLs.
 */
package com.renrovo.im.ott.android.common.onboarding

import android.annotation.TargetApi
import android.content.ContentValues
import android.content.Context
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import android.util.AttributeSet
import android.util.Log
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

import com.renrovo.im.ott.android.common.onboarding.OnBoardingState.ACCESSTOKEN
import com.renrovo.im.ott.android.common.onboarding.OnBoardingState.ANALYTICS
import com.renrovo.im.ott.android.common.onboarding.OnBoardingState.CONTENT_AVAILABLE
import com.renrovo.im.ott.android.common.onboarding.OnBoardingState.DOCUMENT_READY
import com.renrovo.im.ott.android.common.onboarding.OnBoardingState.ERROR
import com.renrovo.im.ott.android.common.onboarding.OnBoardingState.EXIT
import com.renrovo.im.ott.android.common.onboarding.OnBoardingState.IDLE
import com.renrovo.im.ott.android.common.onboarding.OnBoardingState.ONBOARDING_STATUS
import com.renrovo.im.ott.android.common.onboarding.OnBoardingState.PRODUCT_SELECTED
import com.renrovo.im.ott.android.common.onboarding.OnBoardingState.SUBSCRIPTION_SELECTED
import com.renrovo.im.ott.android.common.onboarding.helpers.isPdf
import com.renrovo.im.ott.android.common.onboarding.models.AppData
import com.renrovo.im.ott.android.common.onboarding.models.NetworkErrorType
import com.renrovo.im.ott.android.common.onboarding.models.OnBoardingFinalState
import com.renrovo.im.ott.android.common.onboarding.models.Product
import com.renrovo.im.ott.android.common.onboarding.models.PurchaseState
import com.renrovo.im.ott.android.common.onboarding.models.User
import com.google.gson.Gson
import com.google.gson.JsonElement

import java.io.UnsupportedEncodingException
import java.net.URLDecoder

class OnBoardingEngine : WebView {
    private var mTeaserUrl = ""
    private var mOnBoardingCallbacks: OnBoardingCallbacks? = null
    private var mAppData: AppData? = null
    private var mSchemeOnBoarding: String? = null
    /**
     * True only after the page has reported an onboardingStatus of success. It is sent as the
     * success flag when onboarding finishes, and it skips the cancel call to the page.
     */
    private var mOnBoardingState = false
    private var currentOnBoardingState: OnBoardingState = IDLE

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    )

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int, defStyleRes: Int) : super(
        context,
        attrs,
        defStyle,
        defStyleRes
    )

    /**
     * Must come before loadOnBoarding and setCustomData, which rely on the AppData built here.
     * Each call makes a fresh AppData and drops any earlier custom data. Lists are stored as JSON
     * trees so that setData nests them as JSON.
     */
    fun initOnBoarding(
        vocabulary: JsonElement?,
        teaserUrl: String,
        schemeOnBoarding: String?,
        productList: List<Product?>?,
        currentSubscription: List<Product?>?,
        onBoardingCallbacks: OnBoardingCallbacks
    ) {
        mTeaserUrl = teaserUrl
        mSchemeOnBoarding = schemeOnBoarding
        mOnBoardingCallbacks = onBoardingCallbacks
        mAppData = AppData()
        mAppData!!.productList = Gson().toJsonTree(productList)
        mAppData!!.currentSubscription = Gson().toJsonTree(currentSubscription)
        mAppData!!.vocabulary = Gson().toJsonTree(vocabulary)
        mAppData!!.user = Gson().toJsonTree(productList)
        // Needed for the page itself and for the javascript: URLs this class loads.
        settings.javaScriptEnabled = true
        
        webViewClient = object : WebViewClient() {
            // Hides the loading indicator when any page finishes; an exception from the callback
            // is only logged.
            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
                try {
                    mOnBoardingCallbacks?.hideOnboardingLoading()
                } catch (e: Exception) {
                    Log.d(ContentValues.TAG, "onPageFinished: exception", e)
                }
            }
            // Returning true cancels the navigation. Outside follow-links-back mode, every link is
            // cancelled. Otherwise manageUri decides, and the WebView loads any URL it does not
            // consume. The mode comes from the callbacks passed to initOnBoarding.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                return if (onBoardingCallbacks.isFollowLinksBackMode) {
                    manageUri(Uri.parse(url))
                } else true
            }
            
            
            @TargetApi(Build.VERSION_CODES.N)
            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                return if (onBoardingCallbacks.isFollowLinksBackMode) {
                    Log.d("WebView", "Url: " + request.url)
                    manageUri(request.url)
                } else true
            }
        }
    }

    /**
     * The user set here reaches the page with the next setData. With no active network, the page
     * is not loaded and NO_CONNECTION is reported instead.
     */
    fun loadOnBoarding(user: JsonElement?) {
        mAppData?.user = user
        if (getConnectivityStatus(context) == CONNECTIVITY_TYPE_NOT_CONNECTED) mOnBoardingCallbacks?.onNetworkError(
            NetworkErrorType.NO_CONNECTION
        ) else loadUrl(mTeaserUrl)
    }

    /**
     * Wi-Fi gives 2 and mobile gives 1. No active network, or any other type such as ethernet,
     * gives 0, which loadOnBoarding treats as offline.
     */
    fun getConnectivityStatus(context: Context): Int {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetwork = cm.activeNetworkInfo
        if (null != activeNetwork) {
            if (activeNetwork.type == ConnectivityManager.TYPE_WIFI) return CONNECTIVITY_TYPE_WIFI
            if (activeNetwork.type == ConnectivityManager.TYPE_MOBILE) return CONNECTIVITY_TYPE_MOBILE
        }
        return CONNECTIVITY_TYPE_NOT_CONNECTED
    }

    /**
     * The page is told of the cancel only when onboarding has not succeeded. The finish is then
     * reported with the current success flag and PurchaseState.EMPTY.
     */
    fun onBoardingCancelled() {
        if (!mOnBoardingState) {
            Log.d("WebView", "call: javascript:onboardingCancelled()")
            loadUrl("javascript:onboardingCancelled()")
        }
        if (null == mOnBoardingCallbacks) return
        mOnBoardingCallbacks!!.onOnboardingFinish(mOnBoardingState, PurchaseState.EMPTY)
    }

    fun onBoardingLogin() {
        Log.d("WebView", "call: javascript:onboardingLogin()")
        loadUrl("javascript:onboardingLogin()")
    }

    fun onBoardingSetFinalState(state: OnBoardingFinalState) {
        // The value becomes a quoted JS string; for example, done gives
        // javascript:setFinalState('done').
        val call = "javascript:setFinalState('%1')".replace("%1", state.value)
        loadUrl(call)
    }

    /**
     * Throws if called before initOnBoarding. The map replaces any earlier custom data and reaches
     * the page on the next setData.
     */
    fun setCustomData(customData: HashMap<String, String>) {
        if (null == mAppData) {
            throw IllegalStateException("setCustom method called without initOnBoarding method call")
        }
        mAppData!!.custom = customData
    }

    private fun convertAppDataAndSetData() {
        val data = Gson().toJson(mAppData)
        // WebView percent-decodes javascript: URLs, so each % in the JSON is escaped first: 50%
        // becomes 50%25 and arrives as 50%. The JSON is inserted unquoted, as an object literal.
        val call = "javascript:setData(#1)".replace("#1", data.replace("%", "%25"))
        Log.d("WebView", "call: $call")
        loadUrl(call)
    }

    /**
     * Handles the URLs sent by the onboarding page through its scheme and PDF links.
     * Returns true when the URL has been consumed.
     */
    private fun manageUri(uri: Uri): Boolean {
        // For <scheme>://productSelected?product=gold, the host productSelected selects the state
        // and gold is the product parameter.
        val path = uri.host
        val schemeEquals = uri.scheme.equals(mSchemeOnBoarding, ignoreCase = true)
        if (schemeEquals) {
            // An unknown host maps to IDLE, is still reported to setOnboardingState and is still
            // consumed.
            currentOnBoardingState = OnBoardingState.getOnBoardingState(path)
            mOnBoardingCallbacks?.setOnboardingState(currentOnBoardingState)
            if (currentOnBoardingState is DOCUMENT_READY) {
                convertAppDataAndSetData()
            } else if (currentOnBoardingState is PRODUCT_SELECTED) {
                val pass = uri.getQueryParameter("product")
                mAppData?.selectedProduct = pass
                mOnBoardingCallbacks?.onPassSelected(pass)
            } else if (currentOnBoardingState is SUBSCRIPTION_SELECTED) {
                val subscription = uri.getQueryParameter("subscription")
                // The subscription parameter holds a Product as JSON; it is stored back as a JSON
                // tree so that later setData calls include it.
                val product = Gson().fromJson(
                    subscription,
                    Product::class.java
                )
                mAppData?.selectedSubscription = Gson().toJsonTree(product)
                mOnBoardingCallbacks?.onProductSelected(product)
            } else if (currentOnBoardingState is ACCESSTOKEN) {
                val token = uri.getQueryParameter("user")
                // Parsed as JSON into AppData, while the callback receives the raw string.
                mAppData?.user = Gson().fromJson(token, JsonElement::class.java)
                mOnBoardingCallbacks?.onLoginComplete(token)
            } else if (currentOnBoardingState is ONBOARDING_STATUS) {
                val isComplete = uri.getQueryParameter("state")
                // True only for success in any letter case: SUCCESS gives true, while a missing,
                // empty or failed state gives false.
                mOnBoardingState = !(null == isComplete || isComplete.isEmpty()) && isComplete.equals("success", ignoreCase = true)
                if (mOnBoardingState) mOnBoardingCallbacks?.onThankYouPageShown()
                // After any status message, the AppData user becomes one built from the callbacks'
                // full name, which is null when no callbacks are set.
                mAppData?.user = Gson().toJsonTree(
                    User(
                        mOnBoardingCallbacks?.fullUserNameSurname
                    )
                )
            } else if (currentOnBoardingState is CONTENT_AVAILABLE) {
                mOnBoardingCallbacks?.onContentAvailableClick()
            } else if (currentOnBoardingState is EXIT) {
                val redirectTo = uri.getQueryParameter("redirectTo")
                // redirectTo picks the PurchaseState reported together with the current success
                // flag.
                val upgradeStateByValue = PurchaseState.getUpgradeStateByValue(redirectTo)
                mOnBoardingCallbacks?.onOnboardingFinish(mOnBoardingState, upgradeStateByValue)
            } else if (currentOnBoardingState is ANALYTICS) {
                val payload = uri.getQueryParameter("payload")
                try {
                    // Only the encoding exception is caught; a payload that is not valid JSON
                    // makes Gson throw out of this method.
                    val data = URLDecoder.decode(payload, "UTF-8")
                    val analytics = Gson().fromJson(data, JsonElement::class.java)
                    mOnBoardingCallbacks?.trackAnalyticsFromIAP(analytics)
                } catch (e: UnsupportedEncodingException) {
                    e.printStackTrace()
                }
            } else if (currentOnBoardingState is ERROR) {
                // Handled like analytics, but the decoded JSON goes to onError.
                val err = uri.getQueryParameter("error")
                try {
                    val data = URLDecoder.decode(err, "UTF-8")
                    val analytics = Gson().fromJson(data, JsonElement::class.java)
                    mOnBoardingCallbacks?.onError(analytics)
                } catch (e: UnsupportedEncodingException) {
                    e.printStackTrace()
                }
            } else if (currentOnBoardingState is IDLE) {
            }
            // Every scheme URL is consumed, whatever its state, so the WebView never navigates to
            // it.
            return true
        } else if (uri.isPdf) {
            mOnBoardingCallbacks?.onOpenPdf(uri)
            return true
        }
        return false
    }

    companion object {

        private const val CONNECTIVITY_TYPE_NOT_CONNECTED = 0
        private const val CONNECTIVITY_TYPE_MOBILE = 1
        private const val CONNECTIVITY_TYPE_WIFI = 2
        private const val CMD_PURCHASE_RESTORE = "restorePurchase"
        private const val CMD_PURCHASE_DO = "doPurchase"
    }
}
