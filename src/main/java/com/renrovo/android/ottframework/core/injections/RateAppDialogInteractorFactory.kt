package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.ottframework.core.dto.AppConfig
import com.renrovo.android.ottframework.core.interactors.DeviceInfoProvider
import com.renrovo.android.ottframework.core.interactors.RateAppDialogInteractor
import com.renrovo.android.ottframework.core.settings.AppStorage
import h.b.a.U
import h.b.a.fa
import h.b.a.b.p

internal object RateAppDialogInteractorFactory : (p<Any>) -> RateAppDialogInteractor {
    override fun invoke(p1: p<Any>): RateAppDialogInteractor {
        val appConfig = p1.a().a(fa.a(object : U<AppConfig>() {}), null)
        // Fetched by type AppStorage despite the local name appSettings. It fills the second
        // constructor argument, between config and device info.
        val appSettings = p1.a().a(fa.a(object : U<AppStorage>() {}), null)
        val deviceInfoProvider = p1.a().a(fa.a(object : U<DeviceInfoProvider>() {}), null)

        return RateAppDialogInteractor(appConfig, appSettings, deviceInfoProvider)
    }
}
