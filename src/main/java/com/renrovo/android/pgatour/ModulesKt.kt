/*
 * Declares two Kodein modules: an app module and a FreeWheel ad module that binds a tagged network
 * id, one shared ad manager and a factory of ad contexts. Resolving an IAdContext first pulls the
 * singleton IAdManager, which in turn needs a Context binding plus the Int tagged "AdNetworkId".
 */
package com.renrovo.android.pgatour

import android.app.Activity
import android.content.Context
import org.kodein.di.TypeReference
import org.kodein.di.bindings.Factory
import org.kodein.di.bindings.Singleton
import org.kodein.di.TT
import org.kodein.di.Kodein
import tv.freewheel.ad.AdManager
import tv.freewheel.ad.interfaces.IAdContext
import tv.freewheel.ad.interfaces.IAdManager

/**
 * Its bindings come entirely from appModuleInit.
 */
val appModule = Kodein.Module("App module", init = appModuleInit)

val adFreeWheelModule = Kodein.Module("FreeWheel AD module") {
    // FreeWheel network id, bound as a singleton under the "AdNetworkId" tag
    Bind(TT(object : TypeReference<Int>() {}), "AdNetworkId", null) with Singleton(scope, contextType, TT(object : TypeReference<Int>() {}), null, true) { 42015 }
    // Single ad manager built from the context and the tagged network id
    Bind(TT(object : TypeReference<IAdManager>() {}), null, null) with Singleton(scope, contextType, TT(object : TypeReference<IAdManager>() {}), null, true) {
        // Runs once, on the first IAdManager request; the container must also supply a Context
        // binding.
        buildAdManager(dkodein.Instance(TT(object : TypeReference<Context>() {}), null), dkodein.Instance(TT(object : TypeReference<Int>() {}), "AdNetworkId"))
    }
    // A new ad context for every context passed in
    Bind(TT(object : TypeReference<IAdContext>() {}), null, null) with Factory(contextType, TT(object : TypeReference<Context>() {}), TT(object : TypeReference<IAdContext>() {})) { activity: Context ->
        buildAdContext(dkodein.Instance(TT(object : TypeReference<IAdManager>() {}), null), activity)
    }
}

fun buildAdManager(context: Context, networkId: Int): IAdManager {
    val adManager = AdManager.getInstance(context)
    // The network id is applied before the manager is handed out, so every context created from it
    // shares that network.
    adManager.setNetwork(networkId)
    return adManager
}

fun buildAdContext(manager: IAdManager, context: Context): IAdContext {
    val adContext = manager.newContext()
    // Only an Activity is attached; any other Context, such as an application context, leaves the
    // ad context without an activity.
    if (context is Activity) {
        adContext.setActivity(context)
    }
    return adContext
}
