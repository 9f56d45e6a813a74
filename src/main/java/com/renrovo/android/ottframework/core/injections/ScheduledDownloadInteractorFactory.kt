package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.ottframework.core.interactors.ScheduledDownloadInteractor

import h.b.a.b.m

internal object ScheduledDownloadInteractorFactory : (m<out Any>) -> ScheduledDownloadInteractor {
    override fun invoke(container: m<out Any>): ScheduledDownloadInteractor {
        // Passes container.kodein whole rather than resolving dependencies here.
        return ScheduledDownloadInteractor(container.kodein)
    }
}
