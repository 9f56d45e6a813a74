package com.renrovo.android.pgatour

import com.renrovo.android.ottframework.core.settings.AppStorage
import org.kodein.di.TypeReference
import org.kodein.di.TypeToken
import org.kodein.di.jvmType
import org.kodein.di.bindings.Singleton
import org.kodein.di.TT
import org.kodein.di.Kodein

/**
 * Both branches build a Singleton from the same builder values and AppStorage token; only the final factory
 * differs.
 */
internal class AppStorageBindingFactory(private val builder: Kodein.Builder): (TypeToken<out AppStorage>) -> Singleton<Any, out AppStorage> {

    /**
     * The class test is plain equality, so a subclass of AppStorage takes the ResolveAppStorage
     * branch.
     */
    override fun invoke(requestedType: TypeToken<out AppStorage>):Singleton<Any, out AppStorage> {
        // A request for exactly AppStorage gets a singleton from AppStorageCreator; any other type resolves the bound AppStorage
        return if (requestedType.jvmType == AppStorage::class.java) {
                Singleton(
                    builder.scope,
                    builder.contextType,
                    TT(object : TypeReference<AppStorage>() {}),
                    null,
                    true,
                    AppStorageCreator
                )
            } else {
                Singleton(
                    builder.scope,
                    builder.contextType,
                    TT(object : TypeReference<AppStorage>() {}),
                    null,
                    true,
                    ResolveAppStorage
                )
            }
        }
    }
