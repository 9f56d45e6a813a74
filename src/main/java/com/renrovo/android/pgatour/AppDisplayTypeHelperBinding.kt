/*
 * Maps a requested AppDisplayTypeHelper type token to a Kodein singleton binding built from the
 * given builder's scope and context type. A request whose JVM type is PgaSectionTypeHelper gets a
 * singleton created by SectionTypeHelperFactory. Any other type gets one created by
 * AppDisplayTypeHelperFactory. The two branches differ only in their created-type token and
 * factory.
 */
package com.renrovo.android.pgatour

import com.renrovo.android.ottframework.core.dto.AppDisplayTypeHelper
import com.renrovo.android.pgatour.sections.PgaSectionTypeHelper

import org.kodein.di.TypeToken
import org.kodein.di.jvmType
import org.kodein.di.bindings.Singleton
import org.kodein.di.TT
import org.kodein.di.Kodein

class AppDisplayTypeHelperBinding(private val builder: Kodein.Builder) : (TypeToken<out AppDisplayTypeHelper>) -> Singleton<Any, out AppDisplayTypeHelper> {

    // Section type helpers get their own singleton; every other display type gets the app-wide helper.
    override fun invoke(typeToken: TypeToken<out AppDisplayTypeHelper>): Singleton<Any, out AppDisplayTypeHelper> {
        // Matching is by exact JVM class, so a subclass of PgaSectionTypeHelper falls through to
        // the else branch and gets the app-wide helper.
        return when(typeToken.jvmType) {
            PgaSectionTypeHelper::class.java -> {
                Singleton(
                    builder.scope,
                    builder.contextType,
                    TT(SectionTypeHelperSingletonType()),
                    null,
                    true,
                    SectionTypeHelperFactory
                )
            }
            else -> {
                Singleton(
                    builder.scope,
                    builder.contextType,
                    TT(AppDisplayTypeHelperSingletonType()),
                    null,
                    true,
                    AppDisplayTypeHelperFactory
                )
            }
        }
    }
}
