package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.ottframework.core.api.rxjava.repository.Repository
import com.renrovo.android.ottframework.core.interactors.AnalyticsHelper
import com.renrovo.android.ottframework.core.interactors.ReLoginInteractor
import com.renrovo.android.ottframework.core.settings.AppStorage
import com.renrovo.android.ottframework.ui.base.SoftEntitlementProcessor
import h.b.a.U
import h.b.a.fa
import h.b.a.b.m

/**
 * Implements the function type so the object itself serves as the factory wherever one taking
 * m<Any> is expected. Each call resolves four dependencies by type and builds a new processor.
 */
internal object SoftEntitlementProcessorFactory : (m<Any>) -> SoftEntitlementProcessor {
    override fun invoke(p1: m<Any>): SoftEntitlementProcessor {
        val analyticsHelper = p1.a().a(fa.a(object : U<AnalyticsHelper>() {}), null)
        val reLoginInteractor = p1.a().a(fa.a(object : U<ReLoginInteractor>() {}), null)
        val repository = p1.a().a(fa.a(object : U<Repository>() {}), null)
        val appstorage = p1.a().a(fa.a(object : U<AppStorage>() {}), null)

        return SoftEntitlementProcessor(analyticsHelper, reLoginInteractor, repository, appstorage)
    }
}
