package com.renrovo.android.pgatour

import com.renrovo.android.ottframework.core.dto.AppDisplayTypeHelper
import com.renrovo.android.pgatour.sections.PgaSectionTypeHelper

import h.b.a.W
import h.b.a.b.G
import h.b.a.fa
import h.b.a.q

class AppDisplayTypeHelperBinding(private val builder: q.b_2) : (W<out AppDisplayTypeHelper>) -> G<Any, out AppDisplayTypeHelper> {

    // Section type helpers get their own singleton; every other display type gets the app-wide helper.
    override fun invoke(typeToken: W<out AppDisplayTypeHelper>): G<Any, out AppDisplayTypeHelper> {
        // The first branch is taken only on equality with PgaSectionTypeHelper::class.java. Every
        // other display type falls through to else.
        return when(fa.a(typeToken)) {
            PgaSectionTypeHelper::class.java -> {
                // Both branches pass the same builder values, null and true. Only the singleton
                // token and factory differ, and each token must agree with its factory's return
                // type.
                G(
                    builder.b(),
                    builder.a(),
                    fa.a(SectionTypeHelperSingletonType()),
                    null,
                    true,
                    SectionTypeHelperFactory
                )
            }
            else -> {
                // This branch supplies a PgaAppDisplayTypeHelper whatever other
                // AppDisplayTypeHelper type was asked for.
                G(
                    builder.b(),
                    builder.a(),
                    fa.a(AppDisplayTypeHelperSingletonType()),
                    null,
                    true,
                    AppDisplayTypeHelperFactory
                )
            }
        }
    }
}
