// Stand-in for Kodein-DI's android module (org.kodein.di:kodein-di-framework-android-core 6.5.5), which
// Maven Central doesn't serve: finds the Kodein of the closest KodeinAware context (the context itself,
// the contexts it wraps, then the application).
package org.kodein.di.android

import android.content.Context
import android.content.ContextWrapper
import android.view.View
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import kotlin.reflect.KProperty

interface KodeinPropertyDelegateProvider<in T> {
    operator fun provideDelegate(thisRef: T, prop: KProperty<*>?): Lazy<Kodein>
}

internal fun kodeinOf(context: Context): Kodein {
    var current: Context? = context
    while (current != null) {
        if (current is KodeinAware) return current.kodein
        current = (current as? ContextWrapper)?.baseContext
    }
    return (context.applicationContext as KodeinAware).kodein
}

private class ContextKodeinProvider(private val context: (Any?) -> Context) : KodeinPropertyDelegateProvider<Any?> {
    override fun provideDelegate(thisRef: Any?, prop: KProperty<*>?): Lazy<Kodein> = lazy {
        val start = context(thisRef)
        // the context asking for its own Kodein looks past itself
        if (start === thisRef && start is ContextWrapper && start.baseContext != null) kodeinOf(start.baseContext)
        else if (start === thisRef) (start.applicationContext as KodeinAware).kodein
        else kodeinOf(start)
    }
}

/** The Kodein of the closest context, for a property of a Context. */
fun closestKodein(): KodeinPropertyDelegateProvider<Context> = ContextKodeinProvider { it as Context }

fun closestKodein(context: Context): KodeinPropertyDelegateProvider<Any?> = ContextKodeinProvider { context }

fun closestKodein(view: View): KodeinPropertyDelegateProvider<Any?> = ContextKodeinProvider { view.context }

@JvmName("viewClosestKodein")
fun View.closestKodein(): KodeinPropertyDelegateProvider<Any?> = closestKodein(this)

/** The Kodein of the closest context, for a property of a Context (same as [closestKodein]). */
fun kodein(): KodeinPropertyDelegateProvider<Context> = closestKodein()
