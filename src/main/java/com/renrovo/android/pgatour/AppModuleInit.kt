package com.renrovo.android.pgatour

import com.renrovo.android.ottframework.core.notifications.NotificationUpcomingProcessor
import com.renrovo.android.ottframework.core.scheduler.TaskScheduler
import com.renrovo.android.ottframework.ui.base.screens.router.BaseFeedRouter
import com.renrovo.android.ottframework.ui.base.screens.view.BaseView
import com.renrovo.android.pgatour.core.interactors.PgaNotificationUpcomingProcessor
import com.renrovo.android.pgatour.screens.pager.PgaPagerTabsHelper
import org.kodein.di.Kodein
import org.kodein.di.TT
import org.kodein.di.TypeReference
import org.kodein.di.bindings.Factory
import org.kodein.di.bindings.Provider
import org.kodein.di.bindings.Singleton
import org.kodein.di.bindings.subTypes

/**
 * The body of appModule (ModulesKt.kt): the app's singletons, the framework types they stand for,
 * the AppStorage and AppDisplayTypeHelper sub-type bindings, and the View -> Presenter factories.
 * The bindings that replace the framework's (ottModule) say so (overrides = true).
 */
val appModuleInit: Kodein.Builder.() -> Unit = {
    @Suppress("UNCHECKED_CAST")
    fun <T : Any> single(type: org.kodein.di.TypeReference<T>, creator: (org.kodein.di.bindings.NoArgSimpleBindingKodein<Any>) -> T) =
        Singleton(scope, contextType, TT(type), null, true) { creator(this as org.kodein.di.bindings.NoArgSimpleBindingKodein<Any>) }

    Bind(TT(PgaAppStorageType()), null, null) with single(PgaAppStorageType(), PgaAppStorageFactory)
    Bind(TT(PgaRepositorySingletonType()), null, null) with single(PgaRepositorySingletonType(), PgaRepositoryFactory)
    Bind(TT(PgaRateControllerSingletonType()), null, null) with single(PgaRateControllerSingletonType(), PgaRateControllerFactory)
    Bind(TT(PgaOfferControllerSingletonType()), null, null) with single(PgaOfferControllerSingletonType(), PgaOfferControllerFactory)
    Bind(TT(PgaRefreshUserDetailsInteractorSingletonType()), null, null) with single(PgaRefreshUserDetailsInteractorSingletonType(), PgaRefreshUserDetailsInteractorFactory)
    // the framework asks for RefreshUserDetailsInteractor and gets the same instance
    Bind(TT(RefreshUserDetailsInteractorTypeRef()), null, true) with
            single(RefreshUserDetailsInteractorTypeRef()) { it.dkodein.Instance(TT(PgaRefreshUserDetailsInteractorSingletonType()), null) }
    Bind(TT(PgaUserAccountInteractorSingletonType()), null, null) with single(PgaUserAccountInteractorSingletonType(), PgaUserAccountInteractorFactory)
    Bind(TT(FeedFragmentCreatorTypeRef()), null, null) with single(PgaFeedFragmentCreatorSingletonType(), PgaFeedFragmentCreatorFactory)
    Bind(TT(TypefaceResolverTypeRef()), null, null) with single(PgaTypefaceResolverSingletonType(), PgaTypefaceResolverFactory)
    Bind(TT(ItemViewProcessorTypeRef()), null, true) with single(PgaItemViewProcessorSingletonType(), ItemViewProcessorProvider)
    Bind(TT(SectionViewHolderProcessorTypeRef()), null, true) with single(PgaSectionViewProcessorSingletonType(), SectionViewProcessorProvider)
    Bind(TT(CategoryViewProcessorTypeRef()), null, true) with single(PgaCategoryViewProcessorSingletonType(), CategoryViewProcessorProvider)
    Bind(TT(PagerMenuHelperTypeRef()), null, true) with single(PgaPagerTabsHelperSingletonType(), PagerTabsHelperProvider(PgaPagerTabsHelper()))
    Bind(TT(AppLayoutsOverridesTypeRef()), null, null) with single(PgaAppLayoutsOverridesSingletonType(), AppLayoutsOverridesProvider)
    Bind(TT(LoginInterceptorSingletonType()), null, null) with single(LoginInterceptorSingletonType(), LoginInterceptorProvider)
    Bind(TT(DivaExtensionsResolverSingletonType()), null, null) with single(DivaExtensionsResolverSingletonType(), DivaExtensionsResolverProvider)
    Bind(TT(StringResolverSingletonType()), "PgaStringResolver", null) with single(StringResolverSingletonType(), StringResolverProvider)
    Bind(TT(VideoAnalyticsProviderSingletonType()), null, null) with single(VideoAnalyticsProviderSingletonType(), VideoAnalyticsProviderProvider)
    Bind(TT(DivaAnalyticsListenerTypeRef()), null, null) with single(AdobeDivaAnalyticsListenerSingletonType(), AdobeDivaAnalyticsListenerFactory)
    Bind(TT(PgaNotificationInteractorSingletonType()), null, null) with single(PgaNotificationInteractorSingletonType(), PgaNotificationInteractorFactory)
    Bind(TT(object : TypeReference<NotificationUpcomingProcessor>() {}), null, null) with
            single(object : TypeReference<NotificationUpcomingProcessor>() {}) { PgaNotificationUpcomingProcessor(it.dkodein.Instance(TT(object : TypeReference<TaskScheduler>() {}), null)) }
    Bind(TT(ConfigInteractorTypeRef()), null, true) with single(PgaConfigInteractorSingletonType(), PgaConfigInteractorFactory)
    Bind(TT(ResponseVocabularyDeserializerTypeRef()), null, true) with single(ResponseVocabularyPlainJsonAdapterSingletonType(), ResponseVocabularyPlainJsonAdapterFactory)
    Bind(TT(KochavaTrackingSingletonType()), null, null) with single(KochavaTrackingSingletonType(), KochavaTrackingFactory)
    Bind(TT(PanicModeSingletonType()), null, null) with single(PanicModeSingletonType(), PanicModeFactory)
    Bind(TT(AdobeIAPTrackerSingletonType()), null, null) with single(AdobeIAPTrackerSingletonType(), AdobeIAPTrackerFactory)
    Bind(TT(AnalyticsTopLayerSingletonType()), null, null) with single(AnalyticsTopLayerSingletonType(), AnalyticsTopLayerFactory)
    Bind(TT(PgaItemAppStorageSingletonType()), null, null) with single(PgaItemAppStorageSingletonType(), PgaItemAppStorageFactory)
    Bind(TT(RefreshUserSubscriptionsHelperSingletonType()), null, null) with single(RefreshUserSubscriptionsHelperSingletonType(), RefreshUserSubscriptionsHelperFactory)

    Bind(TT(EuPortabilityHelperTypeRef()), null, null) with Provider(contextType, TT(EuPortabilityHelperTypeRef())) { EuPortabilityHelperFactory(this) }

    Bind(TT(AppStorageSubTypesType()), null, true).subTypes().With(TT(AppStorageSubTypesContextType()), TT(AppStorageSubTypesArgType()), TT(AppStorageSubTypesType()), AppStorageBindingFactory(this))
    Bind(TT(AppDisplayTypeHelperSubTypesType()), null, null).subTypes().With(TT(AppDisplayTypeHelperSubTypesContextType()), TT(AppDisplayTypeHelperSubTypesArgType()), TT(AppDisplayTypeHelperSubTypesType()), AppDisplayTypeHelperBinding(this))

    Bind(TT(OnBoardingPresenterTypeRef()), null, null) with
            Factory(contextType, TT(OnBoardingViewTypeRef()), TT(OnBoardingPresenterTypeRef())) { view -> @Suppress("UNCHECKED_CAST") OnBoardingPresenterFactory(this as org.kodein.di.bindings.BindingKodein<Any>, view) }
    Bind(TT(RestorePasswordPresenterTypeRef()), null, null) with
            Factory(contextType, TT(RestorePasswordViewTypeRef()), TT(RestorePasswordPresenterTypeRef())) { view -> RestorePasswordPresenterProvider(this, view) }
    Bind(TT(FeedPresenterFactoryType()), null, null) with
            Factory(contextType, TT(FeedViewTypeRef()), TT(FeedPresenterFactoryType())) { view -> FeedPresenterFactory(this, view) }
    Bind(TT(MenuFeedPresenterFactoryType()), null, null) with
            Factory(contextType, TT(MenuFeedPresenterViewType()), TT(MenuFeedPresenterFactoryType())) { view -> FeedPresenterMenuFactory(this, view) }
    Bind(TT(PlayVideoModalPresenterTypeRef()), null, null) with
            Factory(contextType, TT(PlayVideoModalViewTypeRef()), TT(PlayVideoModalPresenterTypeRef())) { view -> PlayVideoModalPresenterFactory(this, view) }
    Bind(TT(PgaPagerPresenterTypeRef()), null, null) with
            Factory(contextType, TT(PagerViewTypeRef()), TT(PgaPagerPresenterTypeRef())) { view -> PgaPagerPresenterFactory(this, view) }
    Bind(TT(ItemDispatcherTypeRef()), null, true) with
            Factory(contextType, TT(RouterViewPairTypeRef()), TT(ItemDispatcherTypeRef()), ArgPairCreator { router, view ->
                ItemDispatcherProvider(this, router as BaseFeedRouter<*>, view as BaseView<*, *, *>)
            })
}
