/*
 * Runs the login screen: it checks input, signs the user in through the authentication interactor,
 * and handles password reset and the terms-acceptance path. Both a direct login and a login
 * retried after saving accepted subscriptions end in onLoginCompleted on success or onLoginError
 * on failure. onLoginCompleted records analytics, updates stored counters, restores the pending
 * item and link from the bundle and routes back to the last screen. onLoginError opens the privacy
 * dialog when terms were not accepted and otherwise passes the error to processErrorOccurred.
 * initPassedVideoItem has to run before a login completes, or no video is queued.
 */
package com.renrovo.android.pgatour.screens.login

import android.content.Context
import android.os.Bundle
import com.renrovo.android.ottframework.core.dto.Item
import com.renrovo.android.ottframework.core.dto.Link
import com.renrovo.android.ottframework.core.dto.setEntitlementUser
import com.renrovo.android.ottframework.core.dto.setLevel
import com.renrovo.android.ottframework.core.interactors.AuthenticationInteractor
import com.renrovo.android.ottframework.core.interactors.EnvironmentInteractor
import com.renrovo.android.ottframework.core.model.ItemModel
import com.renrovo.android.ottframework.ui.base.screens.presenter.BasePresenter
import com.renrovo.android.pgatour.core.UserNotAcceptedTocException
import com.renrovo.android.pgatour.core.analytics.AdobeIAPTracker
import com.renrovo.android.pgatour.core.analytics.kochaba.KochavaTracking
import com.renrovo.android.pgatour.core.analytics.kochaba.KochavaTrackingEvent
import com.renrovo.android.pgatour.core.api.PgaRepository
import com.renrovo.android.pgatour.core.storage.PgaAppStorage
import com.renrovo.android.pgatour.core.storage.PgaItemAppStorage
import com.renrovo.android.pgatour.screens.dialogprivacy.DialogPrivacyDismissArgs
import com.renrovo.android.pgatour.screens.panicmode.PanicMode
import com.renrovo.android.pgatour.utils.CrashlyticsUtil
import com.renrovo.android.pgatour.utils.setAdId
import com.renrovo.android.pgatour.utils.validateEmail
import com.renrovo.android.pgatour.utils.validatePassword
import com.renrovo.android.pgatour.utils.toCurrencyCode
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.kodein.di.generic.instance
import timber.log.Timber

class LoginPresenter(view: LoginView, router: LoginRouter) :
    BasePresenter<LoginView, LoginPresenter, LoginRouter>(view, router) {

  private val authenticationInteractor: AuthenticationInteractor by instance()
  private val itemModel: ItemModel by instance()
  private val appStorage: PgaAppStorage by instance()
  private val pgaItemAppStorage: PgaItemAppStorage by instance()
  private val pgaRepository: PgaRepository by instance()
  private val kochavaTracking: KochavaTracking by instance()
  private val panicMode: PanicMode by instance()
  private val environmentInteractor: EnvironmentInteractor by instance()
  private val adobeIAPTracker: AdobeIAPTracker by instance()

  private var passedVideoItem: Item? = null

  /**
   * Gets the geolocation, validates its country code through the repository and maps that code to
   * a currency code for the splash-page tracker. A null country code gives a null currency code.
   * If any step fails, the splash page is still tracked without a currency before the error is
   * processed.
   */
  fun getCurrencyCodeAndTrackPageLoaded() {
    addDisposable(
        environmentInteractor.getGeoLocation()
            .flatMap { geoLocation -> pgaRepository.validateCountryCode(geoLocation) }
            .map { geoLocationResponse -> geoLocationResponse.getCountryCode()?.toCurrencyCode() }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ currencyCode: String? -> adobeIAPTracker.trackIAPSplashPage(currencyCode) },
                { error ->
                  adobeIAPTracker.trackIAPSplashPage()
                  processErrorOccurred(error)
                }))
  }

  fun initPassedVideoItem(context: Context?, arguments: Bundle?) {
    // Reads the video item under the key "ITEM". With no bundle or no such entry it stays null,
    // and onLoginCompleted then queues nothing.
    passedVideoItem = arguments?.getParcelable("ITEM")
    passedVideoItem?.setAdId(context)
  }

  fun isInPanicMode(): Boolean {
    return panicMode.isInPanicMode
  }

  fun onLoginClick(login: String, password: String, arguments: Bundle?) {
    // The dialog shown here is hidden by onLoginCompleted or onLoginError, whichever the login
    // reaches.
    view.showProgressDialog()
    addDisposable(
        authenticationInteractor.login(login, password, true).subscribe({
          onLoginCompleted(arguments)
        }, { error -> onLoginError(error, arguments) }))
  }

  /**
   * A response whose errorCode is not 0 is turned into an error of the form "[code] details". This
   * way both request failures and API-level failures reach showResetPasswordError. The dialog is
   * shown on subscribe and hidden when the chain ends.
   */
  fun onRecoverClick(login: String, arguments: Bundle?) {
    addDisposable(
        pgaRepository.resetGigyaPassword(login)
            .flatMap { gigyaResponse ->
              if (gigyaResponse.errorCode == 0) Single.just(gigyaResponse)
              else Single.error(Exception("[${gigyaResponse.errorCode}] ${gigyaResponse.errorDetails}"))
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe{ view.showProgressDialog() }
            .doFinally{ view.hideProgressDialog() }
            .doOnError{ view.hideProgressDialog() }
            .subscribe({ gigyaResponse ->
              Timber.i(gigyaResponse.toString())
              view.showResetPasswordSuccess()
            }, { error ->
              Timber.e(error)
              view.showResetPasswordError()
            }))
  }

  fun onSubscribe() = router.openOnboardingScreen(view)

  fun openLastScreen() = router.openLastScreen()

  /**
   * Called after the privacy dialog. It saves the accepted subscriptions for uid, then logs in
   * again only when the save reports errorCode 0. For example, errorCode 400 with details "x"
   * becomes the error "[400] x" and goes to onLoginError.
   */
  fun saveSubscriptionsAndLogin(
      loginArguments: Bundle?,
      acceptedSubscriptions: DialogPrivacyDismissArgs,
      uid: String,
      login: String,
      password: String
  ) {
    view.showProgressDialog()

    addDisposable(
        pgaRepository.setGigyaAccountInfo(uid, acceptedSubscriptions).flatMapCompletable{ gigyaResponse ->
          if (gigyaResponse.errorCode == 0)
            authenticationInteractor.login(login, password, true)
          else
            Completable.error(Exception("[${gigyaResponse.errorCode}] ${gigyaResponse.errorDetails}"))
        }.subscribe({ onLoginCompleted(loginArguments) }, { error ->
          onLoginError(error, loginArguments)
        }))
  }

  private fun onLoginCompleted(loginArguments: Bundle?) {
    // Analytics run in a coroutine on the main dispatcher, so the steps below do not wait for
    // them. The identity link is set first, and the login event with the same identifier is sent
    // one second later.
    GlobalScope.launch(Dispatchers.Main) {
      kochavaTracking.updateIdentityLink(view.requireContext(), appStorage.user.userIdentifier)

      Timber.d(" ----- id set----- userId=${appStorage.user.userIdentifier}")

      delay(1000)
      kochavaTracking.sendEvent(KochavaTrackingEvent.LOGIN_COMPLETED(appStorage.user.userIdentifier))

      Timber.d(" ----- event set----- userId=${appStorage.user.userIdentifier}")
    }

    view.hideProgressDialog()

    appStorage.timedMessageTimestamp = 0

    itemModel.setLoginSuccessful()

    if (loginArguments != null) {
      // When a bundle is given, both values are overwritten, even if the keys are missing and the
      // result is null.
      itemModel.item = loginArguments.getParcelable<Item>("ITEM")
      itemModel.link = loginArguments.getParcelable<Link>("LINK")
    }

    // Adds one session per successful login, so 4 becomes 5.
    appStorage.storeAppSessions(appStorage.appSessions + 1L)

    router.openLastScreen()

    // Runs after routing. The item is tagged with the user's product tag and access token and then
    // stored through setVideoItemToPlayOnFeedLoad.
    passedVideoItem?.let {
      it.setLevel(appStorage.user.productTag)
      it.setEntitlementUser(appStorage.getAccessToken())
      pgaItemAppStorage.setVideoItemToPlayOnFeedLoad(it)
    }
  }

  private fun onLoginError(error: Throwable, loginArguments: Bundle?) {
    // Every login error is logged before branching, including the terms-not-accepted case.
    CrashlyticsUtil.logException(context, error)

    view.hideProgressDialog()

    if (error is UserNotAcceptedTocException) {
      // The exception's uid and the original bundle are passed on, so saveSubscriptionsAndLogin
      // can retry and still restore the item and link.
      view.showPrivacyDialog(loginArguments, error.uid)
    } else {
      processErrorOccurred(error)
    }
  }

  /**
   * Converts the CharSequence to a String for the String extension validators.
   */
  fun validateEmail(email: CharSequence) = email.toString().validateEmail()

  fun validatePassword(password: CharSequence) = password.toString().validatePassword()
}
