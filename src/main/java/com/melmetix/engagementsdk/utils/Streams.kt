/*
 * Stream operators that each create a new SubscriptionManager, subscribe to the source and forward
 * transformed or delayed values into it.
 */
package com.melmetix.engagementsdk.utils

import android.os.Handler
import android.os.Looper
import com.melmetix.engagementsdk.Stream

fun <X, Y> Stream<X>.combineLatestOnce(other: Stream<Y>): Stream<Pair<X, Y>> {
    val compositeStream = SubscriptionManager<Pair<X, Y>>()
    // The subscription key is other's hash, so the unsubscribe can find it; after the first
    // non-null X, it switches to waiting for a non-null Y and emits that pair.
    this.subscribe(other.hashCode(), { t ->
        t?.let {
            this.unsubscribe(other.hashCode())
            other.subscribe(this.hashCode(), { u ->
                u?.let {
                    other.unsubscribe(this.hashCode())
                    compositeStream.onNext(t to u)
                }
            })
        }
    })
    return compositeStream
}

fun <T> SubscriptionManager<T>.debounce(duration: Long = 1000): SubscriptionManager<T> {
    val source = this
    val manager = SubscriptionManager<T>()
    val handler = Handler(Looper.getMainLooper())
    var flag: Boolean = false

    val runnable = {
        Runnable {
            flag = false
            manager.onNext(source.getCurrentData())
        }
    }
    // Only one delayed emission is scheduled while a previous one is pending
    source.subscribe(source::class.java.simpleName) {
        // While flag is set, further source updates are ignored; the delayed runnable clears flag
        // and emits the source's current data, not the value that triggered it.
        if (!flag) {
            flag = true
            handler.removeCallbacks(runnable())
            handler.postDelayed(runnable(), duration)
        }
    }

    return manager
}

fun <X, Y> Stream<X>.map(applyTransformation: (X) -> Y): Stream<Y> {
    val outputStream = SubscriptionManager<Y>()
    // Null items are dropped rather than mapped.
    subscribe(outputStream.hashCode()) { item ->
        item?.let {
            outputStream.onNext(applyTransformation.invoke(it))
        }
    }

    return outputStream
}
