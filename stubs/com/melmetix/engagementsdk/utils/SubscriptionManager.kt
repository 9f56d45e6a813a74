// Stand-in for the subscription manager of the MelmeTix engagement SDK core (not rebuilt): it keeps
// the current value and hands each new one to its observers.
package com.melmetix.engagementsdk.utils

import com.melmetix.engagementsdk.Stream

open class SubscriptionManager<T> : Stream<T> {
    private val observers = LinkedHashMap<Any, (T?) -> Unit>()
    private var currentData: T? = null

    fun getCurrentData(): T? = currentData

    fun onNext(data: T?) {
        currentData = data
        observers.values.toList().forEach { it(data) }
    }

    override fun subscribe(key: Any, observer: (T?) -> Unit) {
        observers[key] = observer
        observer(currentData)
    }

    override fun unsubscribe(key: Any) {
        observers.remove(key)
    }

    override fun latest(): T? = currentData
}
