package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.ottframework.core.api.rxjava.repository.Repository
import com.renrovo.android.ottframework.core.interactors.AnalyticsHelper
import com.renrovo.android.ottframework.core.interactors.ReLoginInteractor
import com.renrovo.android.ottframework.core.settings.AppStorage
import com.renrovo.android.ottframework.ui.base.SoftEntitlementProcessor
import org.kodein.di.TypeReference
import org.kodein.di.TT
import org.kodein.di.bindings.NoArgBindingKodein

/**
 * Implements the function type so the object itself serves as the factory wherever one taking
 * NoArgBindingKodein<*> is expected. Each call resolves four dependencies by type and builds a new processor.
 */
internal object SoftEntitlementProcessorFactory : (NoArgBindingKodein<*>) -> SoftEntitlementProcessor {
    override fun invoke(p1: NoArgBindingKodein<*>): SoftEntitlementProcessor {
        val analyticsHelper = p1.dkodein.Instance(TT(object : TypeReference<AnalyticsHelper>() {}), null)
        val reLoginInteractor = p1.dkodein.Instance(TT(object : TypeReference<ReLoginInteractor>() {}), null)
        val repository = p1.dkodein.Instance(TT(object : TypeReference<Repository>() {}), null)
        val appstorage = p1.dkodein.Instance(TT(object : TypeReference<AppStorage>() {}), null)

        return SoftEntitlementProcessor(analyticsHelper, reLoginInteractor, repository, appstorage)
    }
}
