package com.renrovo.android.pgatour

import com.renrovo.android.ottframework.core.settings.AppStorage
import h.b.a.U
import h.b.a.W
import h.b.a.b.G
import h.b.a.fa
import h.b.a.q

/**
 * Both branches build G from the same builder values and AppStorage token; only the final factory
 * differs.
 */
internal class AppStorageBindingFactory(private val builder: q.b_2): (W<out AppStorage>) -> G<Any, out AppStorage> {

    /**
     * The class test is plain equality, so a subclass of AppStorage takes the ResolveAppStorage
     * branch.
     */
    override fun invoke(requestedType: W<out AppStorage>):G<Any, out AppStorage> {
        // A request for exactly AppStorage gets a singleton from AppStorageCreator; any other type resolves the bound AppStorage
        return if (fa.a(requestedType) == AppStorage::class.java) {
                G(
                    builder.b(),
                    builder.a(),
                    fa.a(object : U<AppStorage>() {}),
                    null,
                    true,
                    AppStorageCreator
                )
            } else {
                G(
                    builder.b(),
                    builder.a(),
                    fa.a(object : U<AppStorage>() {}),
                    null,
                    true,
                    ResolveAppStorage
                )
            }
        }
    }
