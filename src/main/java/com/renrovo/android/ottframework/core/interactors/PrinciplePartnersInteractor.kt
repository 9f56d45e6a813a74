package com.renrovo.android.ottframework.core.interactors

import com.renrovo.android.ottframework.core.api.rxjava.repository.Repository

import e.a.a.b.b_2

class PrinciplePartnersInteractor(private val repository: Repository) {

    fun getPrinciplePartners() =
            repository.getPrinciplePartners()
                    .b(e.a.i.b_2.b())
                    .a(b_2.a())

}
