/*
 * Creates a ScheduledDownloadInteractor for a Kodein no-argument binding, handing it the binding's
 * whole container instead of resolving individual dependencies here.
 */
package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.ottframework.core.interactors.ScheduledDownloadInteractor

import org.kodein.di.bindings.NoArgBindingKodein

internal object ScheduledDownloadInteractorFactory : (NoArgBindingKodein<*>) -> ScheduledDownloadInteractor {
    override fun invoke(container: NoArgBindingKodein<*>): ScheduledDownloadInteractor {
        return ScheduledDownloadInteractor(container.kodein)
    }
}
