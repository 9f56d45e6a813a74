package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.ottframework.core.interactors.ScheduledDownloadInteractor

import org.kodein.di.bindings.NoArgBindingKodein

internal object ScheduledDownloadInteractorFactory : (NoArgBindingKodein<out Any>) -> ScheduledDownloadInteractor {
    override fun invoke(container: NoArgBindingKodein<out Any>): ScheduledDownloadInteractor {
        // Passes container.kodein whole rather than resolving dependencies here.
        return ScheduledDownloadInteractor(container.kodein)
    }
}
