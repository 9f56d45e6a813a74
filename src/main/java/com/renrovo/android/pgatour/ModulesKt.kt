package com.renrovo.android.pgatour

import android.app.Activity
import android.content.Context
import org.kodein.di.TypeReference
import h.b.a.b.G
import h.b.a.b.h_2
import org.kodein.di.TT
import h.b.a.q
import tv.freewheel.ad.AdManager
import tv.freewheel.ad.interfaces.IAdContext
import tv.freewheel.ad.interfaces.IAdManager

val appModule = q.h_2("App module", init = appModuleInit)

val adFreeWheelModule = q.h_2("FreeWheel AD module") {
    // FreeWheel network id, bound as a singleton under the "AdNetworkId" tag
    a(TT(object : TypeReference<Int>() {}), "AdNetworkId", null).a(G(b(), a(), TT(object : TypeReference<Int>() {}), null, true) { 42015 })
    // Single ad manager built from the context and the tagged network id
    a(TT(object : TypeReference<IAdManager>() {}), null, null).a(G(b(), a(), TT(object : TypeReference<IAdManager>() {}), null, true) {
        // The "AdNetworkId" tag here must match the tag the Int was bound under above.
        buildAdManager(a().a(TT(object : TypeReference<Context>() {}), null), a().a(TT(object : TypeReference<Int>() {}), "AdNetworkId"))
    })
    // A new ad context for every context passed in
    a(TT(object : TypeReference<IAdContext>() {}), null, null).a(h_2(a(), TT(object : TypeReference<Context>() {}), TT(object : TypeReference<IAdContext>() {})) { activity: Context ->
        buildAdContext(a().a(TT(object : TypeReference<IAdManager>() {}), null), activity)
    })
}

/**
 * Sets the network id on the AdManager.getInstance result before returning it.
 */
fun buildAdManager(context: Context, networkId: Int): IAdManager {
    val adManager = AdManager.getInstance(context)
    adManager.setNetwork(networkId)
    return adManager
}

fun buildAdContext(manager: IAdManager, context: Context): IAdContext {
    val adContext = manager.newContext()
    // A non-Activity context, such as the application context, gives an ad context with no
    // activity set.
    if (context is Activity) {
        adContext.setActivity(context)
    }
    return adContext
}
