/*
 * Fills a Kodein builder with the Ott framework's object graph. Each type, plus a tag where two
 * instances of one type coexist, maps to a creator that receives the lookup context `this`, so it
 * can fetch its own dependencies from the same container. Nothing is built while these lines run,
 * because Kodein calls a creator only when its type is first retrieved. That means the order of
 * bindings need not follow the order of dependencies. A type that no module binds fails when it is
 * retrieved, not when the container is built. The bindings fall into three lifetime groups: cached
 * singletons, per-lookup providers, and argument-taking factories at the end.
 */
package com.renrovo.android.ottframework.core.injections

import android.app.Activity
import com.google.gson.Gson
import com.google.gson.JsonDeserializer
import com.renrovo.android.foundation.strings.FormatterProcessor
import com.renrovo.android.foundation.strings.StringResolver
import com.renrovo.android.foundation.strings.StringTranslator
import com.renrovo.android.foundation.strings.Translator
import com.renrovo.android.offlinevideo.http.Downloader
import com.renrovo.android.offlinevideo.storage.StorageHelper
import com.renrovo.android.ottframework.core.GlobalEvent
import com.renrovo.android.ottframework.core.analytics.AnalyticsProcessor
import com.renrovo.android.ottframework.core.annotations.TranslateProcessor
import com.renrovo.android.ottframework.core.annotations.TypefaceProcessor
import com.renrovo.android.ottframework.core.api.FeedConverter
import com.renrovo.android.ottframework.core.api.FeedFilter
import com.renrovo.android.ottframework.core.api.ScheduledVideoConverter
import com.renrovo.android.ottframework.core.api.reponses.ResponseVocabulary
import com.renrovo.android.ottframework.core.api.reponses.config.CustomParameters
import com.renrovo.android.ottframework.core.api.rxjava.fakefeed.FakeFeeds
import com.renrovo.android.ottframework.core.api.rxjava.fakefeed.FakeQualitiesHelper
import com.renrovo.android.ottframework.core.api.rxjava.repository.EntitlementErrorParser
import com.renrovo.android.ottframework.core.api.rxjava.repository.Repository
import com.renrovo.android.ottframework.core.download.DownloadManager
import com.renrovo.android.ottframework.core.download.DownloadRequestBuilder
import com.renrovo.android.ottframework.core.dto.AppConfig
import com.renrovo.android.ottframework.core.interactors.AccountInteractor
import com.renrovo.android.ottframework.core.interactors.AnalyticsHelper
import com.renrovo.android.ottframework.core.interactors.AppConfigWrapper
import com.renrovo.android.ottframework.core.interactors.AuthenticationInteractor
import com.renrovo.android.ottframework.core.interactors.ConfigInteractor
import com.renrovo.android.ottframework.core.interactors.ConfigProvider
import com.renrovo.android.ottframework.core.interactors.DeeplinkInteractor
import com.renrovo.android.ottframework.core.interactors.DeviceInfoProvider
import com.renrovo.android.ottframework.core.interactors.DivaTrackingHelper
import com.renrovo.android.ottframework.core.interactors.DownloadInteractor
import com.renrovo.android.ottframework.core.interactors.DownloadPermissionInteractor
import com.renrovo.android.ottframework.core.interactors.EnvironmentInteractor
import com.renrovo.android.ottframework.core.interactors.ErrorHelper
import com.renrovo.android.ottframework.core.interactors.FavoriteTeamInteractor
import com.renrovo.android.ottframework.core.interactors.FeedInteractor
import com.renrovo.android.ottframework.core.interactors.FeedRefreshTimer
import com.renrovo.android.ottframework.core.interactors.FileSystemInteractor
import com.renrovo.android.ottframework.core.interactors.MarketInteractor
import com.renrovo.android.ottframework.core.interactors.MenuInteractor
import com.renrovo.android.ottframework.core.interactors.PermissionsInteractor
import com.renrovo.android.ottframework.core.interactors.PreloadFeedInteractor
import com.renrovo.android.ottframework.core.interactors.PrinciplePartnersInteractor
import com.renrovo.android.ottframework.core.interactors.RateAppDialogInteractor
import com.renrovo.android.ottframework.core.interactors.ReLoginInteractor
import com.renrovo.android.ottframework.core.interactors.RefreshUserDetailsInteractor
import com.renrovo.android.ottframework.core.interactors.ScheduledDownloadInteractor
import com.renrovo.android.ottframework.core.interactors.SettingsInteractor
import com.renrovo.android.ottframework.core.interactors.SimpleLoginInterceptor
import com.renrovo.android.ottframework.core.interactors.VideoChecker
import com.renrovo.android.ottframework.core.model.ItemModel
import com.renrovo.android.ottframework.core.model.StateModel
import com.renrovo.android.ottframework.core.model.cache.realm.RealmCache
import com.renrovo.android.ottframework.core.player.DivaConfigurationFactory
import com.renrovo.android.ottframework.core.push.PushDataProcessor
import com.renrovo.android.ottframework.core.scheduler.TaskScheduler
import com.renrovo.android.ottframework.core.settings.AppStorage
import com.renrovo.android.ottframework.core.settings.SecuredStorage
import com.renrovo.android.ottframework.core.translations.DefaultResolutionsProvider
import com.renrovo.android.ottframework.core.translations.TimeLabelManager
import com.renrovo.android.ottframework.core.utils.IntentHelper
import com.renrovo.android.ottframework.core.utils.ScrollValuesCalculator
import com.renrovo.android.ottframework.core.utils.ToastHelper
import com.renrovo.android.ottframework.ui.base.GlobalErrorHandler
import com.renrovo.android.ottframework.ui.base.SoftEntitlementProcessor
import com.renrovo.android.ottframework.ui.base.screens.ItemDispatcher
import com.renrovo.android.ottframework.ui.base.screens.pager.BasePagerFragmentFactory
import com.renrovo.android.ottframework.ui.base.screens.pager.PagerMenuHelper
import com.renrovo.android.ottframework.ui.base.screens.router.BaseFeedRouter
import com.renrovo.android.ottframework.ui.base.screens.view.BaseView
import com.renrovo.android.ottframework.ui.feed.elements.CategoryViewProcessor
import com.renrovo.android.ottframework.ui.feed.elements.ItemViewProcessor
import com.renrovo.android.ottframework.ui.feed.elements.SectionViewHolderProcessor
import java.util.Locale
import okhttp3.OkHttpClient
import org.kodein.di.Kodein
import org.kodein.di.Multi2
import org.kodein.di.generic.bind
import org.kodein.di.generic.factory
import org.kodein.di.generic.provider
import org.kodein.di.generic.singleton
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The body of the Ott module: one binding per creator object in this package. Two values are
 * tagged ("locale", "configName") and the plain HTTP stack is bound a second time under
 * "SIMPLE_CLIENT" / "SIMPLE_RETROFIT". The Gson deserializers are bound by their JsonDeserializer
 * type. Singletons are built once, providers on every lookup, and the two factories take their
 * argument at lookup. The app module adds the Context, the system services, LoginInterceptor,
 * NotificationInteractor and the other app types these creators resolve.
 */
internal object OttModuleInit : (Kodein.Builder) -> Unit {
    /**
     * Because the object is itself a (Kodein.Builder) -> Unit, it can be passed wherever a builder
     * block is expected. invoke applies every binding through with, and the expression body
     * returns the Unit of the last bind call. Kodein rejects a second binding for the same type
     * and tag unless overriding is allowed. Running this twice on one builder, or binding one of
     * these types again untagged elsewhere, throws an overriding error.
     */
    override fun invoke(builder: Kodein.Builder) = with(builder) {
        // These two are keyed by tag as well as by type. A lookup of Locale or String without
        // TAG_LOCALE or TAG_CONFIG_NAME does not reach them, and other Locale or String bindings
        // can sit beside them without clashing.
        bind<Locale>(tag = TAG_LOCALE) with singleton { FirstLocaleFactory(this) }
        bind<String>(tag = TAG_CONFIG_NAME) with singleton { ConfigNameFactory(this) }

        // The generic bind keeps the full type argument in the key, so
        // JsonDeserializer<CustomParameters> and JsonDeserializer<ResponseVocabulary> are two
        // distinct bindings. A lookup must use the exact parameterised type; a differently
        // parameterised JsonDeserializer request matches neither.
        bind<JsonDeserializer<CustomParameters>>() with singleton { CustomParameterJsonAdapterProvider(this) }
        bind<JsonDeserializer<ResponseVocabulary>>() with singleton { ResponseVocabularyJsonAdapterProvider(this) }

        // One Gson, one converter factory and one call-adapter factory are cached per container.
        // Every creator that resolves one of these types receives the same object, so a change to
        // how one is built affects every place that uses it.
        bind<Gson>() with singleton { GsonProvider(this) }
        bind<GsonConverterFactory>() with singleton { GsonConverterFactoryProvider(this) }
        bind<RxJava2CallAdapterFactory>() with singleton { RxJava2CallAdapterFactoryProvider(this) }
        // No untagged OkHttpClient is bound in this block, so a plain instance<OkHttpClient>()
        // lookup has to be satisfied by another module or it fails at retrieval.
        bind<OkHttpClient>(tag = TAG_SIMPLE_CLIENT) with singleton { SimpleClientFactory(this) }
        bind<Retrofit>(tag = TAG_SIMPLE_RETROFIT) with singleton { SimpleRetrofitFactory(this) }
        // The untagged Retrofit and the tagged one on the line above are separate keys. A plain
        // instance<Retrofit>() lookup always gets the one from OttRetrofitProvider, while the
        // simple one is reachable only by naming TAG_SIMPLE_RETROFIT.
        bind<Retrofit>() with singleton { OttRetrofitProvider(this) }
        bind<SecuredStorage>() with singleton { SecuredStorageProvider(this) }
        // The Provider or Factory suffix on a creator's name says nothing about its lifetime.
        // Scope comes only from the singleton, provider or factory keyword after with.
        // AppStorageFactory, for example, still yields one cached AppStorage.
        bind<AppStorage>() with singleton { AppStorageFactory(this) }
        // Singletons live as long as the container. The state and item models built here are
        // therefore shared by every screen and interactor that resolves them, rather than being
        // created per screen.
        bind<StateModel>() with singleton { StateModelProvider(this) }
        bind<ItemModel>() with singleton { ItemModelProvider(this) }
        bind<GlobalEvent>() with singleton { GlobalEventProvider(this) }
        bind<FormatterProcessor>() with singleton { FormatterProcessorProvider(this) }
        bind<DefaultResolutionsProvider>() with singleton { DefaultResolutionsProviderFactory(this) }
        bind<StringResolver>() with singleton { StringResolverProvider(this) }
        bind<StringTranslator>() with singleton { StringTranslatorProvider(this) }
        bind<Translator>() with singleton { TranslatorProvider(this) }
        bind<TranslateProcessor>() with singleton { TranslateProcessorProvider(this) }
        bind<TypefaceProcessor>() with singleton { TypefaceProcessorProvider(this) }
        bind<DeviceInfoProvider>() with singleton { DeviceInfoProviderFactory(this) }
        bind<ScrollValuesCalculator>() with singleton { ScrollValuesCalculatorProvider(this) }
        bind<RealmCache>() with singleton { RealmCacheFactory(this) }
        bind<FakeFeeds>() with singleton { FakeFeedsFactory(this) }
        bind<FakeQualitiesHelper>() with singleton { FakeQualitiesHelperProvider(this) }
        bind<EntitlementErrorParser>() with singleton { EntitlementErrorParserProvider(this) }
        bind<ConfigInteractor>() with singleton { ConfigInteractorFactory(this) }
        bind<ConfigProvider>() with singleton { ConfigProviderFactory(this) }
        // As a singleton, the AppConfig returned by its creator at first lookup is served
        // unchanged for the container's lifetime. A later lookup does not rebuild it, so fresh
        // values reach callers only if that same object is updated.
        bind<AppConfig>() with singleton { AppConfigFactory(this) }
        bind<AppConfigWrapper>() with singleton { AppConfigWrapperFactory(this) }
        bind<Repository>() with singleton { RepositoryProvider(this) }
        bind<FeedConverter>() with singleton { FeedConverterFactory(this) }
        bind<FeedFilter>() with singleton { FeedFilterFactory(this) }
        bind<FeedInteractor>() with singleton { FeedInteractorFactory(this) }
        bind<MenuInteractor>() with singleton { MenuInteractorFactory(this) }
        bind<PreloadFeedInteractor>() with singleton { PreloadFeedInteractorFactory(this) }
        bind<EnvironmentInteractor>() with singleton { EnvironmentInteractorFactory(this) }
        bind<AccountInteractor>() with singleton { AccountInteractorProvider(this) }
        bind<PrinciplePartnersInteractor>() with singleton { PrinciplePartnersInteractorProvider(this) }
        bind<DeeplinkInteractor>() with singleton { DeeplinkInteractorProvider(this) }
        bind<FavoriteTeamInteractor>() with singleton { FavoriteTeamInteractorFactory(this) }
        bind<SimpleLoginInterceptor>() with singleton { SimpleLoginInterceptorProvider(this) }
        bind<RefreshUserDetailsInteractor>() with singleton { RefreshUserDetailsInteractorFactory(this) }
        bind<ReLoginInteractor>() with singleton { ReLoginInteractorProvider(this) }
        bind<AuthenticationInteractor>() with singleton { AuthenticationInteractorProvider(this) }
        bind<AnalyticsProcessor>() with singleton { AnalyticsProcessorFactory(this) }
        bind<AnalyticsHelper>() with singleton { AnalyticsHelperProvider(this) }
        bind<RateAppDialogInteractor>() with singleton { RateAppDialogInteractorFactory(this) }
        bind<MarketInteractor>() with singleton { MarketInteractorFactory(this) }
        bind<TimeLabelManager>() with singleton { TimeLabelManagerFactory(this) }
        bind<PermissionsInteractor>() with singleton { PermissionsInteractorProvider(this) }
        bind<IntentHelper>() with singleton { IntentHelperProvider(this) }
        bind<ToastHelper>() with singleton { ToastHelperProvider(this) }
        bind<ErrorHelper>() with singleton { ErrorHelperProvider(this) }
        bind<VideoChecker>() with singleton { VideoCheckerProvider(this) }
        bind<DivaConfigurationFactory>() with singleton { DivaConfigurationFactoryProvider(this) }
        bind<StorageHelper>() with singleton { StorageHelperProvider(this) }
        bind<Downloader>() with singleton { DownloaderFactory(this) }
        bind<DownloadRequestBuilder>() with singleton { DownloadRequestBuilderFactory(this) }
        bind<ScheduledVideoConverter>() with singleton { ScheduledVideoConverterFactory(this) }
        bind<FileSystemInteractor>() with singleton { FileSystemInteractorFactory(this) }
        bind<SettingsInteractor>() with singleton { SettingsInteractorFactory(this) }
        bind<PagerMenuHelper>() with singleton { PagerMenuHelperProvider(this) }
        bind<BasePagerFragmentFactory>() with singleton { BasePagerFragmentFactoryProvider(this) }
        bind<CategoryViewProcessor>() with singleton { CategoryViewProcessorFactory(this) }
        bind<ItemViewProcessor>() with singleton { ItemViewProcessorFactory(this) }
        // These UI processors are singletons too, so one instance serves every list and screen
        // that resolves it. Any state a caller needs per screen cannot be kept in them through
        // this binding.
        bind<SectionViewHolderProcessor>() with singleton { SectionViewHolderProcessorFactory(this) }

        // Provider bindings run their creator on every lookup, so each caller of these types gets
        // a fresh instance. A singleton whose creator resolves one of them keeps the single
        // instance it received when it was first built, not a new one per use.
        bind<DivaTrackingHelper>() with provider { DivaTrackingHelperFactory(this) }
        bind<SoftEntitlementProcessor>() with provider { SoftEntitlementProcessorFactory(this) }
        bind<DownloadManager>() with provider { DownloadManagerFactory(this) }
        bind<DownloadInteractor>() with provider { DownloadInteractorFactory(this) }
        bind<DownloadPermissionInteractor>() with provider { DownloadPermissionInteractorFactory(this) }
        bind<ScheduledDownloadInteractor>() with provider { ScheduledDownloadInteractorFactory(this) }
        // Each lookup yields a separate TaskScheduler, PushDataProcessor or FeedRefreshTimer.
        // State held inside one of them is not seen by a caller that performed its own lookup.
        bind<TaskScheduler>() with provider { TaskSchedulerProvider(this) }
        bind<PushDataProcessor>() with provider { PushDataProcessorProvider(this) }
        bind<FeedRefreshTimer>() with provider { FeedRefreshTimerProvider(this) }

        // A factory binding takes its argument on every retrieval and does not cache the result.
        // Each call builds a new GlobalErrorHandler for the Activity it is given, and the
        // container holds no reference to that Activity afterwards.
        bind<GlobalErrorHandler>() with factory { activity: Activity -> GlobalErrorHandlerProvider(this, activity) }
        // Multi2 packs two arguments into the single argument a factory accepts. Callers pass
        // M(router, view), and a1 and a2 are handed to ItemDispatcherFactory in that order. The
        // lookup key includes the argument type Multi2<BaseFeedRouter<*>, BaseView<*, *, *>>, so a
        // request with a differently typed argument does not match. Each call creates a new
        // ItemDispatcher.
        bind<ItemDispatcher>() with factory { args: Multi2<BaseFeedRouter<*>, BaseView<*, *, *>> ->
            ItemDispatcherFactory(this, args.a1, args.a2)
        }
    }
}
