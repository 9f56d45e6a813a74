/*
 * Presenter for the account profile screen. It loads the user account through a reactive chain,
 * caches it, and turns it into display strings and visibility flags for the view. loadUserAccount
 * must run first, because the getters and show* checks read only the cached account. The load
 * fetches country codes, then the account, then an optional EU portability check; an unauthorized
 * response triggers a re-login with stored credentials and another load. Logout, upgrade and
 * analytics tracking go through the router, storage and analytics processor, and every
 * subscription is handed to addDisposable.
 */
package com.renrovo.android.pgatour.screens.profile

import com.renrovo.android.foundation.strings.Translator
import com.renrovo.android.ottframework.core.analytics.AnalyticsEvent
import com.renrovo.android.ottframework.core.analytics.AnalyticsProcessor
import com.renrovo.android.ottframework.core.interactors.AuthenticationInteractor
import com.renrovo.android.ottframework.ui.base.screens.presenter.BasePresenter
import com.renrovo.android.pgatour.R
import com.renrovo.android.pgatour.core.analytics.AdobeAnalyticsContextKeys
import com.renrovo.android.pgatour.core.analytics.kochaba.KochavaTracking
import com.renrovo.android.pgatour.core.dto.NetworkResponse
import com.renrovo.android.pgatour.core.dto.PgaUserSubscriptions
import com.renrovo.android.pgatour.core.dto.UserAccount
import com.renrovo.android.pgatour.core.interactors.PgaUserAccountInteractor
import com.renrovo.android.pgatour.core.storage.PgaAppStorage
import com.renrovo.android.pgatour.holders.EuPortabilityHelper
import com.renrovo.android.pgatour.utils.CrashlyticsUtil

import io.reactivex.Single

import org.kodein.di.generic.instance

@Suppress("MemberVisibilityCanPrivate", "ClassName", "SimplifyBooleanWithConstants")
class ProfilePresenter(view: ProfileView, router: ProfileRouter) : BasePresenter<ProfileView, ProfilePresenter, ProfileRouter>(view, router) {

    /**
     * Set only by onUserAccountLoaded when the response is not unauthorized, so it stays null
     * until the first successful load.
     */
    private var account: UserAccount? = null

    private val authenticationInteractor: AuthenticationInteractor by instance()
    internal val userAccountInteractor: PgaUserAccountInteractor by instance()
    private val analyticsProcessor by instance<AnalyticsProcessor>()
    private val appStorage by instance<PgaAppStorage>()
    private val kochavaTracking by instance<KochavaTracking>()
    /**
     * Resolves the same PgaAppStorage type as appStorage; this one is used only to clear the video
     * name id on upgrade.
     */
    private val storage by instance<PgaAppStorage>()
    /**
     * Used as both page name and page section in analytics, and stored as the current page name.
     */
    private val profileName = "account"

    internal val euPortabilityHelper by instance<EuPortabilityHelper>()

    private fun createAnalyticsEvent(data: Map<String, String>): AnalyticsEvent =
            AnalyticsEvent(dataBundle = data)

    private fun createMap(): MutableMap<String, String> = mutableMapOf()

    /**
     * Unlike the other error handlers, this one also logs the exception to Crashlytics.
     */
    private fun onLoginError(error: Throwable) {
        CrashlyticsUtil.logException(context, error)
        view.hideProgressDialog()
        processErrorOccurred(error)
    }

    private fun onLogoutError(error: Throwable) {
        view.hideProgressDialog()
        processErrorOccurred(error)
    }

    private fun onLogoutCompleted() {
        view.hideProgressDialog()
        router.openLastScreen()
        kochavaTracking.clearIdentityLink()
    }

    /**
     * The dialog is hidden right away even in the re-login branch; the reload then calls
     * showProgressDialog again.
     */
    private fun onUserAccountLoaded(account: UserAccount) {

        // An unauthorized status means the session expired, so the code logs in again with the
        // stored login and password and reloads the account instead of showing this response.
        if (account.httpStatusCode == NetworkResponse.UNAUTHORIZED_STATUSCODE) {
            authenticationInteractor.login(appStorage.login, appStorage.password, true)
                    .subscribe({
                        loadUserAccount()
                    }, { onLoginError(it) })
                    .let { addDisposable(it) }

        } else {
            this.account = account
            view.onAccountLoaded(account)
        }
        view.hideProgressDialog()
    }

    private fun onUserAccountError(error: Throwable) {
        view.hideProgressDialog()
        processErrorOccurred(error)
    }

    private fun setAccountPageContextData(contextData: MutableMap<String, String>) {
        contextData[AdobeAnalyticsContextKeys.PageName.key] = profileName
        contextData[AdobeAnalyticsContextKeys.PageSection.key] = profileName
        contextData[AdobeAnalyticsContextKeys.PageType.key] = "index"
    }

    /**
     * With first name "Ann" and last name "Lee" this gives "Ann Lee"; with only "Lee" it gives "
     * Lee" with a leading space; with both blank it gives null.
     */
    fun getAccountName(): String? {
        var accountName: String? = null

        if(!account?.identityProfile?.firstName.isNullOrBlank()) {
            accountName = account?.identityProfile?.firstName
        }

        if(!account?.identityProfile?.lastName.isNullOrBlank()){
            accountName = "${accountName ?: ""} ${account?.identityProfile?.lastName}"
        }

        return accountName
    }

    /**
     * Month "07" and year "29" give "07/29"; a blank month gives "/29"; a blank year leaves just
     * the month.
     */
    fun getCardExpirationDate(): String? {

        var cardExpirationDate: String? = null

        if(!account?.billing?.creditCardExpirationMonth.isNullOrBlank()){
            cardExpirationDate = account?.billing?.creditCardExpirationMonth
        }

        if(!account?.billing?.creditCardExpirationYear.isNullOrBlank()){
            cardExpirationDate = "${cardExpirationDate ?: ""}/${account?.billing?.creditCardExpirationYear}"
        }

        return cardExpirationDate
    }

    /**
     * A voucher's titleSlug wins over the first subscription's ratePlanTag; either is wrapped in
     * square brackets, the same form getSubscriptionName passes to the translator, and "" is
     * returned when neither exists.
     */
    fun getPlanNameForTranslator(): String {
        return account?.subscriptionVoucher
                ?.let { "[${it.titleSlug}]" } ?:
                account?.subscriptions?.firstOrNull()?.ratePlanTag
                ?.let { "[${it}]" } ?: ""
    }

    fun getSubscriptionEndDate(): String? {
        // The voucher end date takes precedence over the first subscription's end date.
        return account?.subscriptionVoucher?.voucherEndDate ?: account?.subscriptions?.firstOrNull()?.endDate
    }

    fun getNextBillingPriceWithCurrency(): String {
        // The roll-to-pay amount wins over the payment option price; symbol "$" with amount "9.99"
        // gives "$9.99".
        return "${account?.paymentOption?.symbol}${account?.voucherSubscription?.customAttributes?.voucherSubscriptionInfo?.rollToPaySubscriptionInfo?.paymentAmount ?: account?.paymentOption?.price}"
    }

    fun getLastBilledDate(): String? {
        // During an active free trial only the voucher's last payment date is used; otherwise the
        // subscription's billed date is preferred and the voucher date is the fallback.
        return if(account?.firstSubscription?.isFreetrialPeriodActive == true) {
            account?.voucherSubscription?.lastPaymentDate
        } else {
            account?.firstSubscription?.billedDate ?: account?.voucherSubscription?.lastPaymentDate
        }
    }

    fun getUserEmail(): String? = account?.profile?.email

    fun getEuPortabilityCountry(): String? = account?.fullUserCountry

    fun getEuPortabilityStatus(translator: Translator): String? =
            translator.apply(if (account?.identityProfile?.isEuPortabilityVerified == true)
                view.getString(R.string.enabled)
            else "")

    fun getSubscriptionName(translator: Translator): String? {
        return if (account?.hasSubscriptions() == true)
            translator.apply("[${account?.subscriptions?.firstOrNull()?.productTag}]")
        else translator.apply(view.getString(R.string.my_account_nosubscription_label))
    }

    /**
     * Country codes are loaded first, so each account can be matched against them before the
     * portability step.
     */
    fun loadUserAccount() {
        view.showProgressDialog()

        userAccountInteractor
                .loadCountriesCodes()
                .flatMap { countries ->
                    userAccountInteractor.loadAccount()
                            .map {
                                // Country codes are compared ignoring case; with no match
                                // fullUserCountry becomes null, which hides the country row in
                                // showEuPortabilityCountry.
                                it.fullUserCountry = countries.firstOrNull { country -> country.countryCode.equals(it?.identityProfile?.countryCode, true) }?.countryName
                                it
                            }
                            .flatMap {
                                // The portability request runs only for subscribers who are not
                                // yet verified; andThen waits for it to complete before passing
                                // the account on.
                                if (it.hasSubscriptions() == true && it?.identityProfile?.isEuPortabilityVerified != true) {
                                    euPortabilityHelper.getEUPortabilityResponse(view.context)
                                            .andThen(Single.just(it))
                                } else {
                                    Single.just(it)
                                }
                            }
                }
                .subscribe({
                    // A successful result stored by the helper marks the account verified locally,
                    // so the EU portability section can be shown without another account request.
                    if (it?.identityProfile?.isEuPortabilityVerified != true && euPortabilityHelper.euPortability?.isSuccess == true) {
                        it?.identityProfile?.isEuPortabilityVerified = true
                    }

                    onUserAccountLoaded(it)
                }, { onUserAccountError(it) })
                .let { addDisposable(it) }

    }

    fun onLogoutClick() {
        view.showProgressDialog()
        authenticationInteractor.logout().subscribe({
            onLogoutCompleted()
        }, {
            onLogoutError(it)
        }).let { addDisposable(it) }
    }

    fun onUpgradeClick() {
        // The video name id is cleared before onboarding opens.
        storage.clearVideoNameId()
        view.showProgressDialog()
        router.openOnboarding()
    }

    fun showAutoRenewStatus(): Boolean {
        // Without a voucher, the status shows whenever isAutorenew is known, true or false; with a
        // voucher, it shows only when hideAutoRenewal is explicitly false.
        return ((account?.subscriptionVoucher == null && account?.firstSubscription?.isAutorenew != null) ||
                ((account?.subscriptionVoucher != null && account?.subscriptionVoucher?.hideAutoRenewal == false)))
    }

    fun showBillingSection(): Boolean {
        return account?.hasSubscriptions() == true
    }

    fun showEuPortabilityCountry(): Boolean = !account?.fullUserCountry.isNullOrEmpty()

    /**
     * Without a voucher, a non-blank card number is required; with one, the voucher's hideCardInfo
     * must be explicitly false.
     */
    fun showCreditCardSection(): Boolean =
            ((account?.subscriptionVoucher == null && !account?.billing?.creditCardNumber.isNullOrBlank()) ||
                    ((account?.subscriptionVoucher != null && account?.subscriptionVoucher?.hideCardInfo == false)))

    fun showUpgradeButton(): Boolean =
            PgaUserSubscriptions.isEnabledToUpgrade(account?.subscriptions?.filterNotNull()) &&
                    account?.subscriptionVoucher == null &&
                    account?.isSubscriptionMax == false

    fun showLastBillingDate(): Boolean {
        // Because && binds tighter than ||, this is (no voucher and a billed date) or (voucher and
        // hideLastBilledDate false).
        val allowedToShow =
                (account?.subscriptionVoucher == null &&
                        !account?.firstSubscription?.billedDate.isNullOrEmpty()) ||
                        account?.subscriptionVoucher != null &&
                        account?.subscriptionVoucher?.hideLastBilledDate == false

        return getLastBilledDate() != null && allowedToShow
    }

    fun showNextBillingDate(): Boolean {
        // A null isRollToPay counts as roll-to-pay here, since only an explicit false is rejected.
        if(!account?.subscriptionVoucher?.voucherEndDate.isNullOrEmpty() &&
                account?.voucherSubscription?.customAttributes?.voucherSubscriptionInfo?.isRollToPay != false &&
                account?.isNewUser == true){
            return true
        }
        return account?.accountAutoRenew == true
    }

    fun showNextBillingPrice(): Boolean {
        // When the roll-to-pay amount is empty and the price is null, the inner return exits with
        // false; a price of 0.0 also gives false.
        return !account?.voucherSubscription?.customAttributes?.voucherSubscriptionInfo?.rollToPaySubscriptionInfo?.paymentAmount.isNullOrEmpty() ||
                (account?.paymentOption?.price ?: return false) != 0.0
    }

    fun showEuPortabilitySection(): Boolean {
        // Both the stored user's European flag and the account's verification must be true.
        return appStorage.user.isEuropean.toBoolean() && account?.identityProfile?.isEuPortabilityVerified == true
    }

    fun trackPageLoaded() {
        // The page name is stored before the event is built and tracked.
        appStorage.storePageName(profileName)
        val props = createMap()
        props["user_context"] = "true"
        props["page_context"] = "true"
        setAccountPageContextData(props)
        val event = createAnalyticsEvent(props)
        analyticsProcessor.track(event)
    }

    fun trackSubscriptionPlatformError() {
        val props = createMap()

        props["custom_event"] = "user_error"
        props["user_context"] = "true"
        props["page_context"] = "true"
        props["error_type"] = "no_cross_platform_upgrade"

        setAccountPageContextData(props)

        // track_action is set only on this error event, not on the page-load event.
        props["track_action"] = "true"
        val event = createAnalyticsEvent(props)
        analyticsProcessor.track(event)

    }
}
