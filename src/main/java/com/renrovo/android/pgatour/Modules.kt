/*
 * Registers the app's Kodein bindings, which pair concrete PGA classes with the framework
 * interfaces they serve. Classes built from a Context are bound as factories, and their interfaces
 * resolve through those factories with the same argument. Singletons are built once per container
 * on first request, providers build a new object on each lookup, and factories build one per call
 * with the given argument.
 */
package com.renrovo.android.pgatour

import android.content.Context
import com.renrovo.android.pgatour.screens.pager.PgaPagerTabsHelper
import org.kodein.di.Kodein
import org.kodein.di.bindings.subTypes
import org.kodein.di.generic.bind
import org.kodein.di.generic.factory
import org.kodein.di.generic.instance
import org.kodein.di.generic.provider
import org.kodein.di.generic.singleton
import org.kodein.di.generic.with

val appModule = Kodein.Module {
    bind() from factory { context: Context -> PgaFeedUrlResolver(context, instance()) }
    bind() from factory { context: Context -> PgaUserManager(context) }
    // Resolves through the concrete factory above instead of constructing again, so changing how
    // PgaFeedUrlResolver is built changes both lookups.
    bind<IFeedUrlResolver>() with factory { context: Context -> instance<Context, PgaFeedUrlResolver>(arg = context) }
    bind<UserManager>() with factory { context: Context -> instance<Context, PgaUserManager>(arg = context) }
    bind() from factory { context: Context -> PgaBookmarkedVideoManager(context, instance()) }

    // Every subtype of the bound type is resolved through the binding built here
    bind<BookmarkManager>(overrides = true).subTypes() with { provider { instance<Context, PgaBookmarkedVideoManager>(arg = instance()) } }

    bind() from singleton { pgaConfiguration }
    bind() from singleton { PgaErrorTracker(instance()) }
    // With overrides = true, Kodein requires an existing ErrorTracker binding to replace and a
    // container that permits overriding; the overrides = false bindings further down forbid any
    // earlier binding of their types.
    bind<ErrorTracker>(overrides = true) with singleton { instance<PgaErrorTracker>() }
    bind<OnTapItemEventInvoker>() with singleton { OnTapProviderImpl(instance()) }

    bind() from singleton { PgaRemoteConfigGateway() }
    bind<RemoteConfigGateway>() with singleton { instance<PgaRemoteConfigGateway>() }
    bind<FeedsAction>() with singleton { PgaFeedsAction(instance()) }
    bind<AppEventObservable>(overrides = true) with singleton { PgaAppEventObservable(instance()) }
    bind<PlayerEventObservable>(overrides = true) with singleton { PgaPlayerEventObservable(instance()) }
    bind<FragmentProvider>(overrides = true) with singleton { PgaFragmentProvider() }

    bind<PgaItemsContextProviderActions>(overrides = true) with factory { args: ContextArgs, context: Context ->
        PgaElementActionsHandler(args, context, instance(), instance())
    }

    bind<TvNavigationRail>().subTypes() with { provider { TvNavigationRailImpl(instance(), pgaConfiguration.tvNavRail) } }

    // Built when the module body runs during import, before any lookup, unlike the other
    // singletons, which are built lazily.
    val pagerTabsHelper = PgaPagerTabsHelper()
    bind<PgaPagerTabsHelper>(overrides = true) with singleton { pagerTabsHelper }

    bind<ItemFilter>() with singleton { TagBasedItemFilter(instance(), icon = R.drawable.filter_orange) }
    bind<TypefaceResolver>(overrides = true) with singleton { PgaTypefaceResolver(instance()) }
    bind<MediaRouterProvider>() with singleton { GoogleMediaRouterProvider(instance()) }
    // Only lookups that pass this tag receive this resolver, and it holds the application context
    // rather than an activity context.
    bind(tag = "PgaStringResolver") from singleton { KodeinStringResolver(instance<Context>().applicationContext) }
    bind<PlaybackService>() with singleton { PgaPlaybackService(instance()) }
    bind<Crashlytics>() with singleton { CrashlyticsImpl() }

    bind() from singleton { PgaRemoteConfigService(instance()) }
    bind<RemoteConfigServiceContract>(overrides = true) with singleton { instance<PgaRemoteConfigService>() }

    // Throws ClassCastException when the activity context found for the given context is not a
    // PgaActivity.
    bind() from factory { context: Context -> context.getPgaActivityContext() as PgaActivity }
    // Because this is a singleton, navigation is taken from whichever activity the container's
    // Context resolves to on the first request, and it is kept after that.
    bind<Navigation>(overrides = true) with singleton { instance<Context, PgaActivity>(arg = instance()).navigation }

    bind<AdsEventObservable>(overrides = false) with singleton { PgaAdsEventObservable() }
    bind<BackToHomeEventObservable>(overrides = false) with singleton { BackToHomeEventObservable() }
    bind<RxAppExtensionsObservable>(overrides = false) with singleton { RxAppExtensionsObservable() }
    bind<LastUpdateEventObservable>(overrides = false) with singleton { LastUpdateEventObservable() }

    bind() from singleton { PgaAppLayoutsOverrides(instance()) }
    bind() from singleton { PgaItemsLookup() }
    // This is a provider, so each lookup builds a new PgaStandings.
    bind() from provider { PgaStandings(instance()) }
}
