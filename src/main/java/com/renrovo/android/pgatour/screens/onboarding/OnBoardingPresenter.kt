/*
 * Drives a subscription onboarding screen that pairs Google Play Billing with a web onboarding
 * flow. initOnBoarding works out the user's country and fetches product SKUs from the backend. It
 * adds Play Store details to them, filters them against the user's current subscription and the
 * content's needs, attaches vocabulary and passes the result to the view. When a product is
 * picked, doPurchase launches the billing flow; onPurchasesUpdated receives the result, reports
 * the receipts to the backend and sets the view's final status. Billing calls pass through
 * executeServiceRequest, which connects the shared BillingClient on demand, while back navigation
 * depends on isLinksDisableFollowCloseMode and onBoardingState as the web flow reports its
 * progress.
 */
package com.renrovo.android.pgatour.screens.onboarding

import android.os.Bundle
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.renrovo.android.foundation.strings.StringResolver
import com.renrovo.android.foundation.strings.Translator
import com.renrovo.android.ottframework.core.api.reponses.geolocation.ResponseGeoLocation
import com.renrovo.android.ottframework.core.dto.AppConfig
import com.renrovo.android.ottframework.core.dto.Item
import com.renrovo.android.ottframework.core.dto.setEntitlementUser
import com.renrovo.android.ottframework.core.dto.setLevel
import com.renrovo.android.ottframework.core.interactors.AnalyticsHelper
import com.renrovo.android.ottframework.core.interactors.AuthenticationInteractor
import com.renrovo.android.ottframework.core.interactors.EnvironmentInteractor
import com.renrovo.android.ottframework.core.model.ItemModel
import com.renrovo.android.ottframework.core.player.DivaConfigurationFactory
import com.renrovo.android.ottframework.core.settings.PurchaseConfig
import com.renrovo.android.ottframework.ui.base.screens.presenter.BasePresenter
import com.renrovo.android.pgatour.activities.AppBarActivity
import com.renrovo.android.pgatour.core.analytics.AdobeAnalyticsContextKeys
import com.renrovo.android.pgatour.core.analytics.AdobeAnalyticsContextValues
import com.renrovo.android.pgatour.core.analytics.AdobeIAPTracker
import com.renrovo.android.pgatour.core.analytics.AnalyticsTopLayer
import com.renrovo.android.pgatour.core.analytics.kochaba.KochavaTracking
import com.renrovo.android.pgatour.core.analytics.kochaba.KochavaTrackingEvent
import com.renrovo.android.pgatour.core.api.PgaRepository
import com.renrovo.android.pgatour.core.dto.OnBoardingParams
import com.renrovo.android.pgatour.core.dto.PgaUser
import com.renrovo.android.pgatour.core.dto.PgaUserSkus
import com.renrovo.android.pgatour.core.storage.PgaAppStorage
import com.renrovo.android.pgatour.core.storage.PgaItemAppStorage
import com.renrovo.android.pgatour.data.model.boarding.PurchaseSuccessRedirectState
import com.renrovo.android.pgatour.holders.EuPortabilityHelper
import com.renrovo.android.pgatour.utils.CrashlyticsUtil
import com.renrovo.android.pgatour.utils.RefreshUserSubscriptionsHelper
import com.renrovo.android.pgatour.utils.getMinimumSubscriptionWeight
import com.renrovo.android.pgatour.utils.isVideoItem
import com.renrovo.android.pgatour.utils.toCurrencyCode
import com.renrovo.im.ott.android.common.onboarding.OnBoardingState
import com.renrovo.im.ott.android.common.onboarding.models.OnBoardingFinalState
import com.renrovo.im.ott.android.common.onboarding.models.Product
import com.renrovo.im.ott.android.common.onboarding.models.PurchaseState
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject

import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

import org.kodein.di.generic.instance

import timber.log.Timber

import java.math.BigDecimal
import java.math.BigInteger
import java.math.RoundingMode

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import kotlin.concurrent.thread

class OnBoardingPresenter(view: OnBoardingView, onboardingRouter: OnBoardingRouter) :
    BasePresenter<OnBoardingView, OnBoardingPresenter, OnBoardingRouter>(view, onboardingRouter),
    PurchasesUpdatedListener {

    private val pgaRepository by instance<PgaRepository>()
    private val appStorage by instance<PgaAppStorage>()
    private val pgaItemAppStorage by instance<PgaItemAppStorage>()
    private val authenticationInteractor by instance<AuthenticationInteractor>()
    private val environmentInteractor by instance<EnvironmentInteractor>()
    private val appConfig by instance<AppConfig>()
    private val model by instance<ItemModel>()
    private val stringResolver by instance<StringResolver>()
    private val translation by instance<Translator>()
    private val adobeIAPTracker by instance<AdobeIAPTracker>()
    private val divaConfigurationFactory by instance<DivaConfigurationFactory>()
    private val analyticsHelper by instance<AnalyticsHelper>()
    private val euPortabilityHelper by instance<EuPortabilityHelper>()

    /**
     * Set by doPurchase from the chosen SKU, and read after a successful purchase to decide which
     * subscription type is appended to the stored user.
     */
    private var isPremiumSubscription = false
    /**
     * Derived from the geolocation country in initOnBoarding. It stays null until that step
     * succeeds and is passed to the Adobe tracking calls.
     */
    private var currencyCode: String? = null
    /**
     * Assigned in doPurchase before the billing flow starts, so analytics after the purchase
     * reports the product that was bought.
     */
    var selectedProduct : Product? = null
    /**
     * Set from outside this class. While it is true, each analytics event from the web flow
     * triggers a user refresh.
     */
    var subscriptionPurchaseComplete = false


    private var videoItem: Item? = null

    /**
     * Created once in init with this presenter as the purchase listener, and connected only when
     * executeServiceRequest first needs it.
     */
    private var mBillingClient: BillingClient
    /**
     * True only between a setup reply of OK and a disconnect callback. executeServiceRequest reads
     * it to decide whether to reconnect first.
     */
    internal var mIsServiceConnected: Boolean = false
    private val BILLING_MANAGER_NOT_INITIALIZED = -1
    /**
     * Holds the last setup response code, or -1 before any setup has finished.
     * querySkuDetailsAsync reads it to skip queries when billing is unavailable.
     */
    private var mBillingClientResponseCode = BILLING_MANAGER_NOT_INITIALIZED
    /**
     * Receives every product the Play Store returns during initOnBoarding. The
     * current-subscription lookup and the product filter both read from it.
     */
    internal val productsList: MutableList<Product> = ArrayList()

    private val analyticsTopLayer: AnalyticsTopLayer by instance()
    private val kochavaTracking: KochavaTracking by instance()
    private val refreshUserSubscriptionsHelper: RefreshUserSubscriptionsHelper by instance()

    /**
     * While true, the back action closes the activity; while false, it first leaves the
     * followed-link mode. Starts true.
     */
    private var isLinksDisableFollowCloseMode = true
    var onBoardingState: OnBoardingState = OnBoardingState.IDLE


    companion object {
        /**
         * Looked for as a case-insensitive substring of the chosen SKU to mark a premium purchase.
         */
        const val SUBSCRIPTION_PREMIUM_KEY = "pro"
        /**
         * Subscription types appended to the stored user after a successful purchase.
         */
        private const val SUBSCRIPTION_PREMIUM = "premium"
        private const val SUBSCRIPTION_BASIC = "basic"

        /**
         * Values for onboardingtype in the custom data sent to the web flow.
         */
        private const val PROMT = "prompt"
        private const val MANUAL = "manual"
    }

    init {
        // Registering this presenter as the listener routes every purchase result to
        // onPurchasesUpdated; no connection is opened here.
        mBillingClient = BillingClient.newBuilder(context).setListener(this).build()
    }

    private fun isCurrencyMismatch(sku: SkuDetails): Boolean {
        // Currency mismatch check is disabled.
        return false
    }

    fun initOnBoarding(config: PurchaseConfig, isSoftEntitlmentFailed: Boolean, item: Item?) {

        val teaserUrl = stringResolver.resolve(config.teaserUrl)
        val productsUrl = stringResolver.resolve(config.productsUrl)
        val vocabularyUrl = stringResolver.resolve(config.vocabularyUrl)
        val token = appStorage.getFullToken()

        val tokenToString = Gson().toJson(token ?: "")
        val userToken = Gson().fromJson(tokenToString, JsonElement::class.java)
        this.videoItem = item

        // First getting user location, we need to show errors in case on country not supported
        view.showProgressDialog()
        // Each step runs only after the previous one emits. A failure at any step skips the
        // remaining steps and lands in the error handler at the end.
        val disposable =

            environmentInteractor.getGeoLocation()
                .flatMap({ pgaRepository.validateCountryCode(it) }
                ).flatMap { geolocResponse ->

                    currencyCode = geolocResponse.countryCode?.toCurrencyCode()
                    // The currency code is stored as a side effect so later tracking calls can use
                    // it; the geolocation response passes through unchanged.
                    Single.just(geolocResponse)
                }.flatMap { geolocResponse ->

                    //Getting products list from admin service, passing the user country when the user is logged in
                    pgaRepository.getSubscriptionsSKUs(productsUrl, if (appStorage.isLoggedIn()) appStorage.userCountry else null)
                        .subscribeOn(Schedulers.io())
                        .flatMap {
                            // If the backend returns null skus, the let below yields null, which
                            // RxJava treats as an error from flatMap, so the chain ends in the
                            // error branch.
                            Timber.d("getSubscriptionsSKUs > " + it)
                            it.skus?.let { subs ->
                                querySkuDetailsAsync(BillingClient.SkuType.SUBS, subs)
                            }
                        }
                        .flatMap { productsList ->
                            //We have the products details from Google Play Store.
                            Timber.d("querySkuDetailsAsync > " + productsList)

                            //Creating custom entities in order to be passed in the onBoardingParams.
                            productsList.forEach { this@OnBoardingPresenter.productsList.add(createProduct(it)) }

                            //We create a local entity of this product by checking the subscriptions of the user from the sharedStorage.
                            val purchase = PgaUser.getUserSubscriptionWeight(appStorage.user)

                            //Compare logged user product with the products list, so we can add this product in the current subscription list of the OnBoardingParams.
                            val currentUserProduct: Product? = this@OnBoardingPresenter.productsList.findLast { product ->
                                (product.sku == purchase.sku || product.sku == purchase.skuFreeTrial)
                            }
                            // The user's product is matched by either its paid or its free-trial
                            // SKU, and findLast keeps the last match when several fit. The wrapper
                            // list is null when the user owns none of the offered products.
                            val currentSubscription: List<Product>? = currentUserProduct?.let { arrayListOf(it) }

                            //A non video item only needs the free weight.
                            //Otherwise get the maximum between the user's weight and the minimum required for the content (free without an item).
                            val subscriptionWeight = if (item != null && !item.isVideoItem()) {
                                // Non-video items need only the free weight, so every product
                                // heavier than free is offered, whatever the user already owns.
                                PgaUserSkus.Companion.UserTypesSubscriptionWeight.FREE.weight
                            } else {
                                // Worked example: with a user weight of 2 and an item minimum of
                                // 3, the threshold is 3; with no item, it is max(2, FREE). The
                                // filter keeps only products strictly heavier than the threshold,
                                // so a product equal to it is hidden.
                                Math.max(purchase.weight, item?.getMinimumSubscriptionWeight()
                                        ?: PgaUserSkus.Companion.UserTypesSubscriptionWeight.FREE.weight)
                            }

                            //Comparing the above, with the product weight to see which products are eligible to the user.
                            //If the current subscription of the user is basic_Yearly we will never show the Premium_Monthly product.
                            val productsToShow: List<Product> = this@OnBoardingPresenter.productsList.filter { product ->
                                PgaUserSkus.parse(product.sku).weight > subscriptionWeight && (!(currentUserProduct?.sku == PgaUserSkus.BasicYearly.sku && PgaUserSkus.parse(product.sku).sku == PgaUserSkus.PremiumMonthly.sku))
                            }

                            //We create a map with additional parameters that will be used in the web onBoarding.
                            val userContentCustomData = this@OnBoardingPresenter.buildCustomDataForOnBoardingParams(geolocResponse, isSoftEntitlmentFailed)

                            //Finally we create the onBoardingParams entity that will be passed to the onBoarding framework in order to start the web onBoarding.
                            val dto = OnBoardingParams.Builder()
                                .setTeaserUrl(teaserUrl)
                                .setScheme(config.scheme)
                                .setCustomData(userContentCustomData)
                                .setUserToken(userToken)
                                .setProductList(productsToShow)
                                .setCurrentSubscription(currentSubscription)

                            // The builder is passed on unbuilt so the vocabulary step can still
                            // add the word list; build() is called later on the main thread.
                            return@flatMap Single.just(dto)
                        }
                }.flatMap { param ->

                    //We need a list of words to display on the onBoarding, otherwise we don't show the onBoarding (see catch OnError)
                    return@flatMap (pgaRepository.getVocalbury(vocabularyUrl).flatMap { response ->
                        param.setVocabulary(response.modules.wordList)
                        // If the vocabulary request fails, the error branch below ends the flow.
                        Single.just(param)
                    })
                }
                .subscribeOn(Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(

                    { param ->
                        //We are ready to start the onBoarding flow.
                        view.startOnBoarding(param.build())
                    },
                    { e ->
                        //An error occurred, so we can't show the onBoarding.
                        //We finish the onBoarding with an error.
                        onErrorInitOnBoarding(e, "initOnBoarding error: ${e.message}")
                        // The status is set to ERROR first, and then the router closes the
                        // purchase screen with an error result.
                        router.finishPurchaseWithError()
                    }
                )

        addDisposable(disposable)
    }


    /**
     * We have products from admin, we are ready to query Google Play Store for an update of the products.
     */
    internal fun querySkuDetailsAsync(itemType: String, skuList: List<String>): Single<List<SkuDetails>> {

        // The Single emits from inside the billing callback. If setup ends with a code other than
        // OK, DEVELOPER_ERROR or BILLING_UNAVAILABLE, the runnable never runs and this Single
        // never emits.
        return Single.create { emitter ->

            executeServiceRequest(Runnable {
                // Creating a runnable from the request to use it inside our connection retry policy below
                if (mBillingClientResponseCode == BillingClient.BillingResponse.BILLING_UNAVAILABLE) {
                    // Skip subscription purchases query as they are not supported
                    emitter.onSuccess(emptyList())
                } else {
                    // The SKU type is taken from the caller; initOnBoarding passes SUBS.
                    val params = SkuDetailsParams.newBuilder()
                    params.setSkusList(skuList).setType(itemType)
                    mBillingClient.querySkuDetailsAsync(params.build()) {responseCode, skuDetailsList ->
                        if (responseCode == BillingClient.BillingResponse.OK) {
                            // Success.
                            emitter.onSuccess(skuDetailsList)
                        } else {
                            // A non-OK query result fails the whole initOnBoarding chain.
                            emitter.onError(Exception("BillingClient.querySkuDetailsAsync failed with error code $responseCode"))
                        }
                    }
                }
            });
        }
    }

    private fun createSkuDetails(jsonSkuDetails: String): SkuDetails {
        // Rebuilds the Play Store object from the JSON kept in Product, so a purchase can be
        // launched without querying the store again.
        return SkuDetails(jsonSkuDetails)
    }

    private fun createProduct(skuDetails: SkuDetails): Product {

        val price = skuDetails.price
        val priceAmountMicros = skuDetails.priceAmountMicros
        // Converts micros to a two-decimal amount: 4990000 micros gives 4.990000 and then 4.99,
        // and 1234567 gives 1.234567 and then 1.23 with half-up rounding.
        val priceDecimal = BigDecimal(BigInteger.valueOf(priceAmountMicros), 6).setScale(2, RoundingMode.HALF_UP)
        val description = skuDetails.description
        val title = skuDetails.title
        val sku = skuDetails.sku
        val priceCurrencyCode = skuDetails.priceCurrencyCode

        // Keep the original json representation of the skuDetails
        val gson = Gson()
        val skuDetailsJson = gson.toJsonTree(skuDetails)
        // Gson serializes SkuDetails by reflection, so the raw JSON is read from its field
        // mOriginalJson. createSkuDetails later turns this string back into SkuDetails.
        val skuDetailsString = skuDetailsJson.asJsonObject["mOriginalJson"].asString
        return Product(price, priceDecimal, description, title, sku, priceCurrencyCode, skuDetailsString)
    }

    /**
     * Builds the custom data passed to the web onBoarding.
     */
    internal fun buildCustomDataForOnBoardingParams(geolocResponse: ResponseGeoLocation, isSoftEntitlmentFailed: Boolean): HashMap<String, String> {
        // The keys used are locale, language, onboardingtype and, for logged-in users, uc and
        // isEuropean.
        val customData : HashMap<String, String> = HashMap()
        // locale takes the ISO country code from the geolocation response; language comes from the
        // app config.
        customData["locale"] = geolocResponse.geoLocation.country.isoCode
        customData["language"] = appConfig.language
        // uc and isEuropean are added only for logged-in users, and uc is also left out when no
        // country is stored.
        if (appStorage.isLoggedIn()) {
            appStorage.userCountry?.let {
                customData["uc"] = it
            }
            customData["isEuropean"] = appStorage.user.isEuropean
        }
        // A failed soft entitlement gives the prompt type; any other case gives manual.
        customData["onboardingtype"] = if(isSoftEntitlmentFailed) PROMT else MANUAL

        return customData
    }

    /**
     * Stores the new session, tracks the registration and keeps the item to play after login
     */
    private fun onLoginCompleted() {
        // Increments the stored session count before tracking, so it counts each completed login.
        val newAppSessions = appStorage.appSessions + 1L
        appStorage.storeAppSessions(newAppSessions)
        Timber.i("onLoginCompleted")

        // Send Adobe tracking event
        adobeIAPTracker.trackRegistrationAction(currencyCode)

        // Send Kochava tracking event
        GlobalScope.launch(Dispatchers.Main) {
            // Runs on the main dispatcher because it reads the view's context to link the user
            // identifier and then sends the registration event.
            kochavaTracking.updateIdentityLink(view.requireContext(), appStorage.user.userIdentifier)
            kochavaTracking.sendEvent(KochavaTrackingEvent.REGISTRATION_COMPLETED(appStorage.user.userIdentifier))
        }

        // An item passed in the screen arguments under ITEM is tagged with the user's product tag
        // and access token, then stored so the feed can play it after login.
        view.getArguments()?.let { arguments ->
            val item: Item? = arguments.getParcelable("ITEM")
            item?.let { tmpItem ->
                tmpItem.setLevel(appStorage.user.productTag)
                tmpItem.setEntitlementUser(appStorage.getAccessToken())
                pgaItemAppStorage.setVideoItemToPlayOnFeedLoad(tmpItem)
            }
        }
    }


    fun saveLastPage(lastPageName: String) {
        appStorage.storePageName(lastPageName)
        Timber.d("last page set to storage = [${appStorage.lastPage}]")
    }

    /**
     * Enabling follow links or closing OnBoarding view
     */
    fun enableFollowLinksBackMode(enable: Boolean) {
        // Passing false turns on followed-link mode and shows the back arrow; passing true only
        // clears that mode and leaves the arrow unchanged.
        isLinksDisableFollowCloseMode = enable

        if (!isLinksDisableFollowCloseMode ) {
            getAppBarActivity()?.setHomeHideBackArrowIcon(false)
        }
    }

    /**
     * Null when the host activity is not an AppBarActivity, in which case the arrow updates are
     * skipped.
     */
    fun getAppBarActivity(): AppBarActivity? = view.activity as? AppBarActivity

    fun closeOrGoBack() {
        // In the default mode, the back action closes the hosting activity outright.
        if (isLinksDisableFollowCloseMode) {
            view.getActivity()?.finish()
        } else {
            // Leaves followed-link mode and hides the arrow again before deciding where to go.
            enableFollowLinksBackMode(true)
            getAppBarActivity()?.setHomeHideBackArrowIcon(true)
            // If there is no content available, go back to the initial screen
            if (onBoardingState !is OnBoardingState.CONTENT_AVAILABLE) {
                router.finishPurchaseWithExtras(PurchaseSuccessRedirectState.OPEN_INITIAL_SCREEN)
            } else {
                // With content available, the web view steps back one page.
                view.onBoardingContentView.goBack()
            }
        }
    }

    /**
     * Returns the raw flag: true means the back action closes the screen.
     */
    fun isLinksFollowEnableCloseOnBackpressMode() = isLinksDisableFollowCloseMode

    fun setOnboardingState(state: OnBoardingState) {
        // The new state is combined with the current one through setOnlyState rather than
        // replacing it directly.
        onBoardingState = OnBoardingState.setOnlyState(onBoardingState, state)
    }

    fun getFullUserNameSurname() = "${appStorage.user.firstName} ${appStorage.user.lastName}"

    fun onAnalyticsJsonComeFromIAP(jsonElement : JsonElement) {
        adobeIAPTracker.trackAnalyticsEventFromIAP(jsonElement, currencyCode, selectedProduct)

        // save last page
        val pageName = (jsonElement as JsonObject).get(AdobeAnalyticsContextKeys.PageName.key).asString
        // The element is cast to JsonObject, so any other JSON type throws here. The value under
        // the Adobe PageName key becomes the stored last page.
        saveLastPage(pageName)


        // Refresh the user once the purchase is complete
        if (subscriptionPurchaseComplete) {
            // The refresh runs on every analytics event that arrives while
            // subscriptionPurchaseComplete is true, not just the first one.
            refreshUser()
        }
    }

    fun onPassSelected(productPackageId: String?) {
        // A null id throws NullPointerException here.
        adobeIAPTracker.productPackageId = productPackageId!!
    }


    fun doPurchase(product : Product) {
        // Order matters: this stores selectedProduct and the Payment page before billing starts.
        // The premium flag is set next, so onPurchaseComplete appends the right subscription type.
        trackSubscriptionAnnualOrMonthlyOptionPage(product)

        isSelectedSusbcriptionAPremiumType(product.sku)
        // Retrieve the skudetails.
        val skuDetails = createSkuDetails(product.skuDetails)

        // If the currency code of subscription being purchased does not match with the one that the user
        // has purchased to generate the token, then do not allow the user to purchase the subscription
        if (isCurrencyMismatch(skuDetails)) {
            onErrorCurrencyMismatch()
            view.showErrorCurrencyMismatch()
        } else {
            // Launching the payment flow in executeServiceRequest ensures that the app is connected to Google Play Billing Services
            executeServiceRequest(createBillingRunnable(skuDetails))
        }
    }

    private fun trackSubscriptionAnnualOrMonthlyOptionPage(product: Product) {
        selectedProduct = product
        adobeIAPTracker.trackSubscriptionAnnualOrMonthlyOptionPage(
            currencyCode, selectedProduct
        )

        saveLastPage(AdobeAnalyticsContextValues.Payment.value)
    }

    fun clearVideoNameId() {
        adobeIAPTracker.clearVideoNameId()
    }

    private fun createBillingRunnable(skuDetails: SkuDetails): Runnable {
        // Runs only once the client is connected. The response code is only logged; the purchase
        // result arrives later in onPurchasesUpdated.
        return Runnable {
            val flowParams = BillingFlowParams.newBuilder()
                .setSkuDetails(skuDetails)
                .build()

            val responseCode = mBillingClient.launchBillingFlow(view.getActivity(), flowParams)
            Timber.d("doPurchase -> response =[$responseCode]")
        }
    }

    /**
     * Handles the result of the purchase flow.
     */
    override fun onPurchasesUpdated(responseCode: Int, purchases: MutableList<Purchase>?) {
        Timber.i("AppBilling > Purchases updated: $purchases")
        // A code that matches none of the branches is ignored and leaves the status unchanged.
        when (responseCode) {
            BillingClient.BillingResponse.OK -> {
                Timber.i("BillingResponse SUCCESS [ $responseCode ] purchases[ $purchases ]")
                // An OK code with no purchases is still treated as a failure, because there is no
                // receipt to report.
                if (purchases.isNullOrEmpty()) {
                    onErrorUpdatingPurchases("BillingResponse OK [ $responseCode ] , but purchases is null or have zero size")
                } else {
                    // notifyPurchaseDone hides this dialog when its request ends, whether the
                    // request succeeds or fails.
                    view.showProgressDialog()
                    notifyPurchaseDone(purchases)
                }
            }
            BillingClient.BillingResponse.USER_CANCELED -> {
                // A cancel only logs and leaves the status unchanged, so the user can pick again.
                Timber.w("BillingResponse ERROR [ $responseCode ] USER_CANCELED")
            }
            BillingClient.BillingResponse.SERVICE_UNAVAILABLE -> {
                onErrorUpdatingPurchases("BillingResponse ERROR [ $responseCode ] SERVICE_UNAVAILABLE")
            }
            BillingClient.BillingResponse.BILLING_UNAVAILABLE -> {
                onErrorUpdatingPurchases("BillingResponse ERROR [ $responseCode ] BILLING_UNAVAILABLE")
            }

            BillingClient.BillingResponse.ITEM_UNAVAILABLE -> {
                onErrorUpdatingPurchases("BillingResponse ERROR [ $responseCode ] ITEM_UNAVAILABLE")
            }

            BillingClient.BillingResponse.DEVELOPER_ERROR -> {
                onErrorUpdatingPurchases("BillingResponse ERROR [ $responseCode ] DEVELOPER_ERROR")
            }

            BillingClient.BillingResponse.ERROR -> {
                onErrorUpdatingPurchases("BillingResponse ERROR [ $responseCode ] ERROR")
            }

            BillingClient.BillingResponse.ITEM_ALREADY_OWNED -> {
                onErrorUpdatingPurchases("BillingResponse ERROR [ $responseCode ] ITEM_ALREADY_OWNED")
            }

            BillingClient.BillingResponse.ITEM_NOT_OWNED -> {
                onErrorUpdatingPurchases("BillingResponse ERROR [ $responseCode ] ITEM_NOT_OWNED")
            }

            BillingClient.BillingResponse.FEATURE_NOT_SUPPORTED -> {
                onErrorUpdatingPurchases("BillingResponse ERROR [ $responseCode ] FEATURE_NOT_SUPPORTED")
            }

            BillingClient.BillingResponse.SERVICE_DISCONNECTED -> {
                onErrorUpdatingPurchases("BillingResponse ERROR [ $responseCode ] SERVICE_DISCONNECTED")
            }
        }
    }

    fun onPurchaseComplete(arguments: Bundle?, purchaseState: PurchaseState) {
        // Appends premium or basic to the stored user's subscriptions, based on the flag set in
        // doPurchase.
        addUserSubscriptionTypeAfterSuccessfulPurchase()

        val item: Item? = arguments?.getParcelable("ITEM")

        // The model gets the item and link from the arguments, or null for both when no Bundle is
        // given.
        model.setPurchaseComplete()
        model.item = item
        model.link = arguments?.getParcelable("LINK")

        when (purchaseState) {

            PurchaseState.STATE_START_WATCHING ->
                if (item != null) {
                    if (item.isVideoItem()) {
                        // Tracks the player opening and clears the tracked video name, then builds
                        // a player configuration from the item's extensions.
                        analyticsHelper.trackDivaOpen(item)
                        clearVideoNameId()
                        item.extensions?.let {
                            // If the extensions or the built configuration are null, no route is
                            // taken and the stored feed item is kept.
                            divaConfigurationFactory.configureDiva(it)?.let { divaPlayConfig ->
                                router.finishPurchaseWithExtras(PurchaseSuccessRedirectState.OPEN_VIDEO_PLAY(divaPlayConfig))
                                // The pending feed item stored at login is removed once playback
                                // is opened directly.
                                pgaItemAppStorage.removeVideoItemToPlayOnFeedLoad()
                            }
                        }
                    } else {
                        // Not a video item: open the initial screen
                        router.finishPurchaseWithExtras(PurchaseSuccessRedirectState.OPEN_INITIAL_SCREEN)
                    }
                } else {
                    // No item to play: route the navigation to the initial tab with default screen
                    router.finishPurchaseWithExtras(PurchaseSuccessRedirectState.OPEN_INITIAL_SCREEN)
                }

            PurchaseState.STATE_OPEN_PROFILE ->
                router.finishPurchaseWithExtras(PurchaseSuccessRedirectState.OPEN_PROFILE)
            PurchaseState.EMPTY ->
                // Route the navigation to the initial tab with default screen
                router.finishPurchaseWithExtras(PurchaseSuccessRedirectState.OPEN_INITIAL_SCREEN)

        }
    }

    fun onPurchaseFailed(arguments: Bundle?) {
        // Unlike the success path, the model's item and link are left unchanged when arguments is
        // null.
        clearVideoNameId()
        model.setPurchaseComplete()
        arguments?.let { bundle ->
            model.item = bundle.getParcelable("ITEM")
            model.link = bundle.getParcelable("LINK")
        }

        // The router closes with an error result only after the model is marked complete.
        router.finishPurchaseWithError()
    }

    private fun addUserSubscriptionTypeAfterSuccessfulPurchase(): Boolean {
        val subType = if (isPremiumSubscription) SUBSCRIPTION_PREMIUM else SUBSCRIPTION_BASIC
        // Returns the result of add on the stored user's subscription collection; the user object
        // is changed in place.
        return appStorage.user.subscriptions.add(subType)
    }


    fun refreshUser() {
        refreshUserSubscriptionsHelper.refreshUser()
    }

    fun onBoardingComplete(responseTokenString: String) {
        // The token from the web flow refreshes the user details. Success records the login;
        // failure is logged and passed to processErrorOccurred.
        authenticationInteractor.refreshUserDetails(responseTokenString).subscribe(
            { onLoginCompleted() }, { error ->
            onErrorLogin(error)
        }
        ).apply(this::addDisposable)
    }


    private fun getUrlForPurchaseDoneRequest(): String {
        // Starts from the receipt URL, or an empty string when none is configured.
        var url = appConfig.purchaseConfig.receiptUrl

        if(url == null) {
            url = ""
        }

        // When both tags are non-blank, the translated upgrade URL from the custom parameters JSON
        // replaces the receipt URL; if parsing fails, the receipt URL is kept.
        if ( !appStorage.user.productTag.isBlank() && !appStorage.user.ratePlanTag.isBlank() ) {
            try {
                with(Gson().fromJson(appConfig.customParameters.json, PgaRepository.UpgradeUrl::class.java)) {
                    url =  translation.apply(urlUpgrade)
                }
            } catch (e: Throwable) {
                e.stackTrace
            }
        }
        return url ?: ""
    }

    private fun notifyPurchaseDone(purchases: MutableList<Purchase>) {
        val receiptUrl = getUrlForPurchaseDoneRequest()

        // For each backend response, the EU portability request must complete before the response
        // is passed on. An error in either goes to onErrorNotifyPurchaseDone.
        val disposable = pgaRepository.notifyIABPurchase(purchases, receiptUrl)
            .flatMap {
                euPortabilityHelper.getEUPortabilityResponse(view.getContext())
                    .andThen(Observable.just(it))
            }
            .subscribeOn(Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .doFinally{view.hideProgressDialog()}
            .subscribe(
                { Timber.d("onNext: response=[$it]") },
                { onErrorNotifyPurchaseDone("onError: error=[${it.message}]") },
                {
                    // The payment-complete event and the SUCCESS status are sent only on
                    // completion, not on each response.
                    Timber.i("onComplete")
                    analyticsTopLayer.trackSubscriptionPaymentComplete(selectedProduct);
                    view.setOnboardingStatus(OnBoardingFinalState.SUCCESS)
                }
            )

        disposable.apply(this::addDisposable)
    }

    private fun isSelectedSusbcriptionAPremiumType(selectedSku: String) {
        // A case-insensitive substring test: an SKU containing pro in any case counts as premium,
        // and anything else as basic.
        isPremiumSubscription = selectedSku.contains(SUBSCRIPTION_PREMIUM_KEY, true)
    }

    //region error handlers
    internal fun onErrorConnectingToBillingService(failureMessage : String) {
        // Only logs; the onboarding status is not changed here.
        Timber.w(failureMessage)
        CrashlyticsUtil.logException(context, Exception(failureMessage))
    }

    private fun onErrorUpdatingPurchases(failureMessage : String) {
        Timber.w(failureMessage)
        CrashlyticsUtil.logException(context, Exception(failureMessage))
        // Moves the view to its error state after logging.
        view.setOnboardingStatus(OnBoardingFinalState.ERROR)
    }

    private fun onErrorNotifyPurchaseDone(failureMessage : String) {
        Timber.w(failureMessage)
        CrashlyticsUtil.logException(context, Exception(failureMessage))
        view.setOnboardingStatus(OnBoardingFinalState.ERROR)
    }

    private fun onErrorCurrencyMismatch() {
        val currencyMismatchMessage = "Currency mismatch"
        Timber.w(currencyMismatchMessage)
        CrashlyticsUtil.logException(context, Exception(currencyMismatchMessage))
    }

    private fun onErrorLogin(throwable: Throwable) {
        CrashlyticsUtil.logException(context, throwable)
        processErrorOccurred(throwable)
    }

    private fun onErrorInitOnBoarding(throwable: Throwable, message: String) {
        Timber.e(throwable, message)
        CrashlyticsUtil.logException(context, throwable)
        // Logs with the throwable and moves the view to ERROR; initOnBoarding then also closes the
        // screen.
        view.setOnboardingStatus(OnBoardingFinalState.ERROR)
    }
    // endregion

    // region EXECUTOR HANDLERS
    private fun startServiceConnection(executeOnSuccess: Runnable?) {
        Timber.d(" > connecting Billing service for ${executeOnSuccess?.hashCode()}")
        // The listener's callbacks keep mIsServiceConnected and mBillingClientResponseCode up to
        // date and decide whether the pending request runs.
        mBillingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingServiceDisconnected() {
                // Only clears the flag; the next executeServiceRequest reconnects.
                mIsServiceConnected = false
            }
            override fun onBillingSetupFinished(@BillingClient.BillingResponse billingResponseCode: Int) {
                Timber.d(" > Setup finished. Response code: $billingResponseCode")
                when (billingResponseCode) {
                    BillingClient.BillingResponse.OK -> {
                        mIsServiceConnected = true
                        // Runs the pending request immediately from the setup callback.
                        executeOnSuccess?.run()
                    }
                    BillingClient.BillingResponse.DEVELOPER_ERROR -> {
                        // The request is retried after 500 ms on a new thread through
                        // executeServiceRequest, which opens a fresh connection because the flag
                        // is still false. This repeats for as long as setup keeps returning
                        // DEVELOPER_ERROR.
                        onErrorConnectingToBillingService("billingResponseCode = BillingResponse.DEVELOPER_ERROR : $billingResponseCode")
                        // Retry the request on a new thread after a short delay.
                        executeOnSuccess?.let{
                            thread(start = true){
                                Timber.w(" > Delaying execution 500ms of ${executeOnSuccess.hashCode()}")
                                Thread.sleep(500L)
                                executeServiceRequest(it)
                            }
                        }
                    }
                    BillingClient.BillingResponse.BILLING_UNAVAILABLE -> {
                        onErrorConnectingToBillingService("billingResponseCode = BillingResponse.BILLING_UNAVAILABLE : $billingResponseCode")
                        // Skip subscription purchases query as they are not supported
                        mBillingClientResponseCode = billingResponseCode
                        executeOnSuccess?.run()
                    }
                    else -> {}
                }
                // Keep track of the billing response code.
                mBillingClientResponseCode = billingResponseCode
            }
        })
    }

    /**
     * Runs the billing request when the billing client is connected.
     * If we're not connected, we launch the billing service client connection and perform the request once connected.
     */
    internal fun executeServiceRequest(runnable: Runnable) {
        // When connected, the runnable runs at once on the caller's thread; otherwise it is
        // deferred until setup finishes.
        if (mIsServiceConnected) {
            runnable.run()
        } else {
            // If billing service was disconnected, we try to reconnect.
            startServiceConnection(runnable)
        }
    }
    // endregion
}
