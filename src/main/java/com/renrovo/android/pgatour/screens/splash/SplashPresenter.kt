/*
 * Runs the splash screen's start-up. loadConfig shows the loading layout and starts an
 * AppStartInteractor, whose results come back through AppStartListenerImpl into the onAppStart and
 * update methods here. On success, an unsupported device gets a dialog that quits the app.
 * Otherwise any slug in the launching intent is resolved first, then connectivity and the
 * geolocation country are checked. Only a country missing from the block list leads to refreshing
 * the user and opening the main screen through the router.
 */
package com.renrovo.android.pgatour.screens.splash

import android.content.pm.PackageManager
import android.os.Build
import android.view.View
import com.renrovo.android.ottframework.core.api.FeedConverter
import com.renrovo.android.ottframework.core.api.reponses.geolocation.ResponseGeoLocation
import com.renrovo.android.ottframework.core.dto.AppConfig
import com.renrovo.android.ottframework.core.interactors.AppStartInteractor
import com.renrovo.android.ottframework.core.interactors.DeeplinkInteractor
import com.renrovo.android.ottframework.ui.base.screens.presenter.BasePresenter
import com.renrovo.android.pgatour.BuildConfig
import com.renrovo.android.pgatour.R
import com.renrovo.android.pgatour.backendUrl
import com.renrovo.android.pgatour.core.deeplinks.extructSlugName
import com.renrovo.android.pgatour.core.storage.PgaItemAppStorage
import com.renrovo.android.pgatour.screens.dialog.DialogView
import com.renrovo.android.pgatour.utils.RefreshUserSubscriptionsHelper
import com.renrovo.android.pgatour.utils.debug.isKindleFire
import com.renrovo.android.pgatour.utils.debug.isManufacturerSupported
import com.renrovo.android.pgatour.utils.debug.quitApp
import com.renrovo.android.pgatour.utils.isNetworkAvailable
import com.github.kittinunf.fuel.httpGet
import com.github.kittinunf.result.Result
import com.google.gson.Gson
import com.google.gson.JsonParseException
import timber.log.Timber
import org.kodein.di.Kodein
import org.kodein.di.android.support.closestKodein
import org.kodein.di.generic.instance

class SplashPresenter(view: SplashView, router: SplashRouter) : BasePresenter<SplashView, SplashPresenter, SplashRouter>(view, router) {

    override val kodein: Kodein by closestKodein(view)

    private val appConfig by instance<AppConfig>()
    /**
     * The listener holds this presenter, so every interactor callback lands on one of the public
     * methods below.
     */
    private val appStartListener: AppStartListenerImpl = AppStartListenerImpl(this)
    private val deeplinkInteractor by instance<DeeplinkInteractor>()
    private val pgaItemAppStorage by instance<PgaItemAppStorage>()
    private val feedConverter by instance<FeedConverter>()
    internal val refreshUserSubscriptionsHelper by instance<RefreshUserSubscriptionsHelper>()

    /**
     * Set only by createAppStartInteractor and null until loadConfig runs; while it is null,
     * onOptionalUpdate does nothing.
     */
    private var appStartInteractor: AppStartInteractor? = null

    /**
     * Each call builds a new interactor and replaces the stored one, so later callbacks act on the
     * latest instance.
     */
    private fun createAppStartInteractor(): AppStartInteractor =
            AppStartInteractor(appStartListener, kodein).also { appStartInteractor = it }

    private fun isDeviceInBlackListedCountryOrOpenMainActivity() {
        if (isNetworkAvailable(context)) {
            // A failed request and an unparsable body both show the generic error dialog, whose OK
            // button quits the app.
            appConfig.geoLocationUrl.httpGet().responseString { _, _, result ->
                when (result) {
                    is Result.Failure -> {
                        showErrorDialogError(R.string.generic_message_error)
                    }
                    is Result.Success -> {
                        val isBlackListed = try {
                            isUserCountryLocationBlackListed(result.get())
                        } catch (e: JsonParseException) {
                            Timber.e(e)
                            showErrorDialogError(R.string.generic_message_error)
                            // This returns only from the response lambda, so after a parse error
                            // neither the block-list dialog nor the main screen follows.
                            return@responseString
                        }
                        if (isBlackListed) {
                            showErrorDialogError(R.string.black_listed_country_message_error)
                        } else {
                            // The main screen opens only from the refresh completion callback,
                            // never directly from the geolocation result.
                            refreshUserSubscriptionsHelper.refreshUser(true) {
                                router.openMainScreen()
                            }
                        }
                    }
                }
            }
        } else {
            // The no-internet dialog's OK button reruns this whole check, so the user can retry
            // until a connection is present.
            showNoInternetDialog()
        }
    }

    private fun isDeviceNotSupported(): Boolean {
        // The non-short-circuit or evaluates all three checks, and a null isTelevision counts as
        // not a television.
        return ((isTelevision == true) or context.isKindleFire() or !context.isManufacturerSupported())
    }

    private val isTelevision: Boolean?
        get() {
            val pm = context.packageManager
            if (pm != null) {
                // From Lollipop on, either leanback or television support marks a TV; older
                // versions check only the television feature.
                return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    pm.hasSystemFeature(PackageManager.FEATURE_LEANBACK) or pm.hasSystemFeature(PackageManager.FEATURE_TELEVISION)
                } else {
                    pm.hasSystemFeature(PackageManager.FEATURE_TELEVISION)
                }
            }
            // A missing package manager gives null rather than false, leaving the decision to the
            // caller.
            return null
        }

    internal fun isUserCountryLocationBlackListed(response: String): Boolean {
        // An empty response makes Gson return null, which becomes a JsonParseException that the
        // caller catches.
        val location = Gson().fromJson(response, ResponseGeoLocation::class.java)
                ?: throw JsonParseException("Empty geolocation response")
        val array = context.resources.getStringArray(R.array.black_list_country_codes)
        // The code has to exactly match one entry of the string array to count as blocked.
        return array.contains(location.countryCode)
    }

    internal fun showErrorDialogError(message: Int? = null) {
        // With no message given, the device-not-supported text is used; in every case OK quits the
        // app.
        DialogView.getInstance(message ?: R.string.dialog_message_devicenotsupported,
                R.string.ok,
                View.OnClickListener { context.quitApp() })
                .show(view.fragmentManager, context.getString(R.string.not_supported_fragment_tag))
    }

    private fun showNoInternetDialog() {
        DialogView.getInstance(R.string.no_internet_message_error, R.string.ok,
                View.OnClickListener { isDeviceInBlackListedCountryOrOpenMainActivity() })
                .show(view.fragmentManager, context.getString(R.string.not_supported_fragment_tag))
    }

    fun loadConfig() {
        view.showLoadingLayout()

        // The build's version code goes with the config request, and progress, errors and update
        // results come back through appStartListener.
        addDisposable(createAppStartInteractor().loadConfig(backendUrl("https://ott-config.example/api/en/content/configurations/mobile/v3/config"), BuildConfig.VERSION_CODE))
    }

    fun onAppStartCriticalError(error: Throwable?) {
        Timber.e(error)
        if (view != null && view.view != null) {
            // The error layout is shown only while the fragment has a view; true is passed when no
            // network is available.
            view.showErrorLayout(!isNetworkAvailable(view.requireContext()))
        }
    }

    fun onAppStartError(error: Throwable) {
        processErrorOccurred(error)
    }

    /** The app's version is under the configuration's minimum: the start stops at the update dialog. */
    fun onUpdateNeeded() {
        DialogView.showMandatoryUpdateDialog(view)
    }

    /** A newer version is offered: the start carries on (the home screen offers the update). */
    fun onOptionalUpdate() {
        // Lets the start continue by asking the stored interactor to refresh its data.
        appStartInteractor?.let { addDisposable(it.refreshData()) }
    }

    fun onAppStartSetProgress(progress: Int) {
        view.setProgress(progress)
    }

    fun onAppStartSuccess() {
        val isTablet = isDeviceNotSupported()

        //Check if the device is not supported
        if (isTablet) {
            showErrorDialogError()
        } else {
            // When a slug is present, the downloaded item is looked up first and the country check
            // runs only in its completion callback.
            val slugName = view.activity?.intent.extructSlugName()
            if (slugName.isNullOrEmpty()) {
                isDeviceInBlackListedCountryOrOpenMainActivity()
            } else {
                pgaItemAppStorage.getDownloadVideoItemBySlug(slugName, deeplinkInteractor, feedConverter) {
                    isDeviceInBlackListedCountryOrOpenMainActivity()
                }
            }
        }
    }

}
