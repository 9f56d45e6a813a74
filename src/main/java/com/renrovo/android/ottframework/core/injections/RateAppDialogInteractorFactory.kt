/*
 * Assembles a RateAppDialogInteractor from three untagged dependencies looked up by type in the
 * binding's direct Kodein view: app configuration, storage and device information.
 */
package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.ottframework.core.dto.AppConfig
import com.renrovo.android.ottframework.core.interactors.DeviceInfoProvider
import com.renrovo.android.ottframework.core.interactors.RateAppDialogInteractor
import com.renrovo.android.ottframework.core.settings.AppStorage
import org.kodein.di.TypeReference
import org.kodein.di.TT
import org.kodein.di.bindings.NoArgSimpleBindingKodein

internal object RateAppDialogInteractorFactory : (NoArgSimpleBindingKodein<*>) -> RateAppDialogInteractor {
    override fun invoke(p1: NoArgSimpleBindingKodein<*>): RateAppDialogInteractor {
        val appConfig = p1.dkodein.Instance(TT(object : TypeReference<AppConfig>() {}), null)
        // The AppStorage instance is held under the name appSettings and passed as the
        // constructor's second argument.
        val appSettings = p1.dkodein.Instance(TT(object : TypeReference<AppStorage>() {}), null)
        // DeviceInfoProvider is itself a bound type, so resolving it here goes through its own
        // binding in the same container.
        val deviceInfoProvider = p1.dkodein.Instance(TT(object : TypeReference<DeviceInfoProvider>() {}), null)

        return RateAppDialogInteractor(appConfig, appSettings, deviceInfoProvider)
    }
}
