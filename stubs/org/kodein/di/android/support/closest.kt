// Stand-in for Kodein-DI's android support module (org.kodein.di:kodein-di-framework-android-support 6.5.5),
// which Maven Central doesn't serve: the Kodein of a support Fragment's closest KodeinAware parent
// fragment, else of its activity.
package org.kodein.di.android.support

import android.support.v4.app.Fragment
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.android.KodeinPropertyDelegateProvider
import org.kodein.di.android.kodeinOf
import kotlin.reflect.KProperty

fun closestKodein(): KodeinPropertyDelegateProvider<Fragment> = object : KodeinPropertyDelegateProvider<Fragment> {
    override fun provideDelegate(thisRef: Fragment, prop: KProperty<*>?): Lazy<Kodein> = lazy {
        var parent = thisRef.parentFragment
        while (parent != null && parent !is KodeinAware) parent = parent.parentFragment
        (parent as? KodeinAware)?.kodein
            ?: kodeinOf(thisRef.requireContext())
    }
}

fun kodein(): KodeinPropertyDelegateProvider<Fragment> = closestKodein()

/** The Kodein closest to the given fragment, for a delegate held by another object (a presenter). */
fun closestKodein(fragment: Fragment): KodeinPropertyDelegateProvider<Any?> = object : KodeinPropertyDelegateProvider<Any?> {
    override fun provideDelegate(thisRef: Any?, prop: KProperty<*>?): Lazy<Kodein> = closestKodein().provideDelegate(fragment, prop)
}
