/*
 * Runs the app start sequence: it loads the remote config, installs the translations, checks the
 * app version against the config's minimum and current versions, and then refreshes the user
 * session and the menu in parallel. A shared progress counter goes up by one after each completed
 * stage and is sent to the listener. All results and failures reach the caller only through
 * AppStartListener callbacks.
 */
package com.renrovo.android.ottframework.core.interactors

import com.renrovo.android.foundation.strings.StringResolver
import com.renrovo.android.foundation.strings.StringTranslator
import com.renrovo.android.ottframework.core.api.rxjava.repository.Repository
import com.renrovo.android.ottframework.core.dto.AppConfig
import com.renrovo.android.ottframework.core.settings.AppStorage
import com.renrovo.android.ottframework.core.utils.updateUserResolutions
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.generic.instance
import java.util.concurrent.atomic.AtomicInteger

class AppStartInteractor(private val listener: AppStartListener, override val kodein: Kodein): KodeinAware {
    private val stringResolver by instance<StringResolver>()
    private val stringTranslator by instance<StringTranslator>()
    private val configProvider by instance<ConfigProvider>()
    private val repository by instance<Repository>()
    private val settingsInteractor by instance<SettingsInteractor>()
    private val appStorage by instance<AppStorage>()
    private val scheduledDownloadInteractor by instance<ScheduledDownloadInteractor>()
    private val refreshUserDetailsInteractor by instance<RefreshUserDetailsInteractor>()
    private val reLoginInteractor by instance<ReLoginInteractor>()

    /**
     * Progress on the full path goes 1 at start, 2 after translations, 3 and 4 after user data and
     * menu (in either order), and 5 on success.
     */
    private var progress = AtomicInteger(0)

    fun loadConfig(configUrl: String, appVersion: Int) : Disposable {
        progress = AtomicInteger(1)
        listener.setProgress(progress.get())
        // The same composite also takes the refreshData subscription added later, so disposing the
        // returned value cancels both stages.
        val parentDisposable = CompositeDisposable()
        parentDisposable.add(configProvider.loadConfig(configUrl)
                .flatMap { config -> wrapWithProgress(updateTranslations(config)).toSingleDefault(config) }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    val minVersion = it.customParameters.minVersion
                    val currentVersion = it.customParameters.currentVersion
                    // With minVersion 6, appVersion 5 asks for a required update. With minVersion
                    // 4, currentVersion 7 and appVersion 5, it offers an optional update, and
                    // refreshData is not started in that branch. With appVersion 7, it refreshes
                    // data.
                    when {
                        appVersion < minVersion -> listener.onUpdateNeeded()
                        minVersion <= appVersion && currentVersion > appVersion  -> listener.onOptionalUpdate()
                        else -> parentDisposable.add(refreshData())
                    }
                }, {
                    listener.onCriticalError(it)
                }))
        return parentDisposable
    }

    fun refreshData(): Disposable {
        // Completable.merge runs both tasks at once and fails on the first error, which reaches
        // onCriticalError. Success runs only after both have completed.
        return listOf(refreshUserData(), updateMenu())
                .map { c -> wrapWithProgress(c) }
                .run { Completable.merge(this) }
                .subscribe({
                    // The session token is kept only when auto-login is enabled.
                    if (!settingsInteractor.isAutoLogin)
                        settingsInteractor.clearToken()

                    stringResolver.updateUserResolutions(appStorage)
                    scheduledDownloadInteractor.requestAndDownloadIfAvailable()

                    listener.setProgress(progress.incrementAndGet())
                    listener.onSuccess()
                }, {
                    listener.onCriticalError(it)
                })
    }

    private val menuInteractor by instance<MenuInteractor>()

    private fun refreshUserData() : Completable {
        return when {
            appStorage.isLoggedIn() -> {
                // An empty relogin result counts as false. A successful relogin refreshes user
                // details with the stored token, and a failed one only updates resolutions.
                reLoginInteractor.relogin()
                        .toMaybe()
                        .switchIfEmpty(Single.just(false))
                        .flatMapCompletable { reloginSuccessful ->
                            if (reloginSuccessful) {
                                refreshUserDetailsInteractor.refreshUserData(appStorage.token)
                            } else {
                                refreshUserDetailsInteractor.updateUserResolutions()
                            }
                        }
            }
            else -> Completable.complete()
        }
    }

    private fun updateMenu(): Completable {
        // A failed request becomes an empty list, so a failure and an empty menu both take the
        // same path. The thrown exception also fails the merge in refreshData, which calls
        // onCriticalError again with that exception.
        return menuInteractor.getMenu(true)
                .onErrorReturn { emptyList() }
                .doOnSuccess { options ->
                    if (options.isEmpty()) {
                        listener.onCriticalError()
                        throw RuntimeException("Menu is empty!")
                    }
                }.ignoreElement()
    }

    private fun updateTranslations(config: AppConfig): Completable {
        // The language is added before the URL is resolved, so the resolver already holds it when
        // it resolves the URL.
        stringResolver.add("d.Language", config.language)
        return repository.getVocabulary(stringResolver.resolve(config.translationUrl))
                .doOnSuccess { translations ->
                    when (translations.isEmpty()) {
                        // An empty vocabulary fails the loadConfig chain and ends in
                        // onCriticalError.
                        true -> throw RuntimeException("Cannot get translation!")
                        false -> stringTranslator.setTranslations(translations)
                    }
                }.ignoreElement()
    }

    private fun wrapWithProgress(completable: Completable): Completable {
        // Progress goes up only on successful completion; an error leaves the counter unchanged.
        return completable.doOnComplete {
            listener.setProgress(progress.incrementAndGet())
        }
    }

    interface AppStartListener {
        fun onUpdateNeeded()

        fun onOptionalUpdate()

        fun onSuccess()

        fun onError(error: Throwable)

        fun onCriticalError(error: Throwable? = null)

        fun setProgress(progress: Int)
    }
}
