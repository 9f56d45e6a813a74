package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.ottframework.core.api.rxjava.repository.Repository
import com.renrovo.android.ottframework.core.interactors.EnvironmentInteractor
import h.b.a.U
import h.b.a.fa
import h.b.a.b.p

/**
 * Needs only the repository: one lookup per call, and a new EnvironmentInteractor each time.
 */
internal object EnvironmentInteractorFactory : (p<Any>) -> EnvironmentInteractor {
    override fun invoke(p1: p<Any>): EnvironmentInteractor {
        val repository = p1.a().a(fa.a(object : U<Repository>() {}), null)

        return EnvironmentInteractor(repository)
    }
}
