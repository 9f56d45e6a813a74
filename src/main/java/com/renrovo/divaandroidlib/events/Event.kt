/*
 * Implements an event stream that remembers its latest value, plus combine functions that merge
 * several streams into tuples. Each Event changes its subscription list, strong-target map and
 * last value under synchronized(this). Handlers and disposables are called outside that lock, on a
 * snapshot. Subscriptions hold their target through Weak, and trigger prunes any subscription
 * whose target reads null. Each combine function subscribes to all of its sources and emits a
 * tuple of every source's last value whenever one fires. Disposing every source disposes the
 * combined stream.
 */
package com.renrovo.divaandroidlib.events

import com.renrovo.divaandroidlib.utils.DivaHandlers

/**
 * A stream of values: handlers subscribe with a weakly held target (or strongly), trigger hands a
 * value to every live handler, last gives the latest value, and dispose releases the handlers and
 * the disposables that belong to the stream.
 */
open class Event<T> : Disposable {
    var debugKey: String? = null
    /**
     * combine appends source subscriptions and cleanup hooks to this list, and removes its hooks
     * from a source's list under synchronized(source).
     */
    var disposables = emptyList<Disposable>()

    /**
     * The list is replaced on every change, never mutated, so the snapshot that trigger takes
     * stays unchanged while handlers run.
     */
    private var subscriptions = emptyList<Subscription<T>>()
    /**
     * Keeps the targets of strong subscriptions reachable from this event, because the
     * Subscription itself only holds them through Weak.
     */
    private val strongTargets = mutableMapOf<Subscription<T>, Any>()
    /**
     * Tells "never triggered" apart from "triggered with null", which lastValue alone cannot do.
     */
    private var hasValue = false
    private var lastValue: T? = null

    /**
     * Every event is registered with AllocationTracker here, and dispose applies the matching
     * minus.
     */
    init {
        AllocationTracker + this
    }

    fun subscribe(target: Any, handler: (T) -> Unit): Subscription<T> = subscribe(target, false, handler)

    /**
     * The registration with AllocationTracker happens after the lock is released.
     */
    fun subscribe(target: Any, strong: Boolean, handler: (T) -> Unit): Subscription<T> {
        val subscription = Subscription(Weak(target), this, strong, handler)
        synchronized(this) {
            subscriptions += subscription
            if (strong) strongTargets[subscription] = target
        }
        AllocationTracker + subscription
        return subscription
    }

    /**
     * The handler doubles as its own target, so unsubscribe(target) only matches when given that
     * same lambda instance.
     */
    fun subscribe(handler: (T) -> Unit): Subscription<T> = subscribe(handler, false, handler)

    fun subscribe(strong: Boolean, handler: (T) -> Unit): Subscription<T> = subscribe(handler, strong, handler)

    /**
     * Matches are collected by identity under the lock, then each is removed through
     * unsubscribe(subscription). A target with no subscriptions changes nothing.
     */
    fun unsubscribe(target: Any) {
        val gone = synchronized(this) { subscriptions.filter { it.owner.get() === target } }
        gone.forEach { unsubscribe(it) }
    }

    /**
     * Removal is by identity, so an unknown or already removed subscription leaves the list as it
     * was. trigger also calls this once a target is gone.
     */
    fun unsubscribe(subscription: Subscription<*>) {
        synchronized(this) {
            subscriptions = subscriptions.filter { it !== subscription }
            strongTargets.remove(subscription)
        }
        AllocationTracker - subscription
    }

    /**
     * Callers may trigger null into a stream of a non-null type; handlers then get null, which
     * subscribeCompletion filters out.
     */
    @Suppress("UNCHECKED_CAST")
    open fun trigger(value: T?) {
        // Only the value and the list reference are taken under the lock. A subscription added
        // during delivery first sees the next trigger, and one removed during delivery still gets
        // this value.
        val current = synchronized(this) {
            lastValue = value
            hasValue = true
            subscriptions
        }
        for (subscription in current) {
            // A target that reads null is treated as collected, so its subscription is removed
            // instead of called.
            if (subscription.owner.get() == null) {
                unsubscribe(subscription)
            } else {
                // An exception from a handler leaves trigger, and later subscriptions in the
                // snapshot miss this value.
                subscription.handler(value as T)
            }
        }
    }

    /** Calling an event triggers it. */
    operator fun invoke(value: T?) = trigger(value)

    /** Calls cb with the latest triggered value; nothing is called before the first trigger. */
    fun last(cb: (T) -> Unit) {
        // Both fields are read in one locked block so they come from the same trigger, and cb then
        // runs unlocked.
        val has: Boolean
        val value: T?
        synchronized(this) { has = hasValue; value = lastValue }
        @Suppress("UNCHECKED_CAST")
        if (has) cb(value as T)
    }

    override fun dispose() {
        // disposables are swapped out and subscriptions cleared under the lock, then the old
        // disposables run outside it. A disposable that calls back into this event finds both
        // lists empty. A second dispose has nothing to release but still applies AllocationTracker
        // minus.
        val current = synchronized(this) {
            val all = disposables
            disposables = emptyList()
            subscriptions.forEach { AllocationTracker - it }
            subscriptions = emptyList()
            strongTargets.clear()
            all
        }
        current.forEach { it.dispose() }
        AllocationTracker - this
    }
}

/** Calling an event of no value triggers it. */
operator fun Event<Unit>.invoke() = trigger(Unit)

/**
 * Emits only after both sources have fired at least once. If a fires 1 first, nothing is emitted.
 * When b then fires "x", (1, "x") is emitted, and a later a of 2 gives (2, "x").
 */
fun <A, B> combine(a:Event<A>, b:Event<B>):Event<Tuple2<A, B>> {
    val stream = Event<Tuple2<A, B>>()
    // The closures below reach the stream only through streamWeak, so they do not hold it
    // strongly.
    val streamWeak = Weak(stream)

    val trigger: () -> Unit  =  {
        a.last({ va ->
            b.last({ vb ->
                streamWeak.get()?.trigger(Tuple2(va, vb))
            })
        })
    }

    // Kept in stream.disposables so that disposing the combined stream also disposes these source
    // subscriptions.
    stream.disposables += a.subscribe { trigger() }
    stream.disposables += b.subscribe { trigger() }

    // Counts the sources not yet disposed. It is decremented under synchronized(streamWeak), and
    // the stream is disposed at zero.
    var count = 2

    // Disposes the combined stream once every source has been disposed
    val disposeStream = {
        val reachedZero = synchronized(streamWeak) { --count == 0 }
        if (reachedZero) {
            streamWeak.get()?.dispose()
        }
    }
    // Each source gets its own Disposable object, so each hook can be removed from its own
    // source's list below.
    val disposeA = disposableFun(disposeStream)
    val disposeB = disposableFun(disposeStream)
    a.disposables += disposeA
    b.disposables += disposeB
    // Disposing the combined stream pulls its hooks out of the sources, so a source disposed later
    // no longer counts down for it.
    stream.disposables += disposableFun { synchronized(a) { a.disposables -= disposeA } }
    stream.disposables += disposableFun { synchronized(b) { b.disposables -= disposeB } }

    return stream
}

/**
 * Adapts a lambda to Disposable. Each call to dispose runs the function again.
 */
fun disposableFun(function: () -> Unit): Disposable {
    return object: Disposable { override fun dispose() = function() }
}

/**
 * The wrapped handler is posted to DivaHandlers.main rather than run on the triggering thread, and
 * null values are dropped there. The handler therefore only ever sees non-null values.
 */
fun <T> Event<T>.subscribeCompletion(target: Any, handler: ((T) -> Unit)): Subscription<T> {

    val handlerWrapper: (T) -> Unit = { arg: T ->
        DivaHandlers.main.post {
            arg?.let { handler.invoke(it) }
        }
    }

    val subscription = subscribe(target, handlerWrapper)
    AllocationTracker.minus(subscription)
    AllocationTracker.plus(subscription)
    return subscription
}

/**
 * Same scheme for three sources: a Tuple3 is emitted only once all three have a value, then on
 * every later trigger of any of them.
 */
fun<A, B, C> combine(a:Event<A>, b:Event<B>, c:Event<C>):Event<Tuple3<A, B, C>> {
    val stream = Event<Tuple3<A, B, C>>()
    val streamWeak = Weak(stream)

    val trigger: () -> Unit  =  {
        a.last({ va ->
            b.last({ vb ->
                c.last {  vc ->
                    streamWeak.get()?.trigger(Tuple3(va, vb, vc))
                }
            })
        })
    }

    stream.disposables += a.subscribe { trigger() }
    stream.disposables += b.subscribe { trigger() }
    stream.disposables += c.subscribe { trigger() }

    // Counts the sources left to dispose. The third source disposal brings it to zero and disposes
    // the stream if it is still reachable.
    var count = 3

    // Disposes the combined stream once every source has been disposed
    val disposeStream = {
        count--
        if (count == 0) {
            streamWeak.get()?.dispose()
        }
    }
    a.disposables += disposableFun(disposeStream)
    b.disposables += disposableFun(disposeStream)
    c.disposables += disposableFun(disposeStream)

    return stream
}


/**
 * Four-source version. Each trigger nests the last lookups a through d, so nothing is emitted
 * until d has fired too.
 */
fun<A, B, C, D> combine(a:Event<A>, b:Event<B>, c:Event<C>, d:Event<D>):Event<Tuple4<A, B, C, D>> {
    val stream = Event<Tuple4<A, B, C, D>>()
    val streamWeak = Weak(stream)

    val trigger: () -> Unit  =  {
        a.last({ va ->
            b.last({ vb ->
                c.last {  vc ->
                    d.last {  vd ->
                        streamWeak.get()?.trigger(Tuple4(va, vb, vc, vd))
                    }
                }
            })
        })
    }

    stream.disposables += a.subscribe { trigger() }
    stream.disposables += b.subscribe { trigger() }
    stream.disposables += c.subscribe { trigger() }
    stream.disposables += d.subscribe { trigger() }

    var count = 4

    // Disposes the combined stream once every source has been disposed
    val disposeStream = {
        count--
        if (count == 0) {
            streamWeak.get()?.dispose()
        }
    }
    a.disposables += disposableFun(disposeStream)
    b.disposables += disposableFun(disposeStream)
    c.disposables += disposableFun(disposeStream)
    d.disposables += disposableFun(disposeStream)

    return stream
}

/**
 * Five-source version. The count starts at 5, one hook per source.
 */
fun<A, B, C, D, E> combine(a:Event<A>, b:Event<B>, c:Event<C>, d:Event<D>, e:Event<E>):Event<Tuple5<A, B, C, D, E>> {
    val stream = Event<Tuple5<A, B, C, D, E>>()
    val streamWeak = Weak(stream)

    val trigger: () -> Unit  =  {
        a.last({ va ->
            b.last({ vb ->
                c.last {  vc ->
                    d.last {  vd ->
                        e.last {  ve ->
                            streamWeak.get()?.trigger(Tuple5(va, vb, vc, vd, ve))
                        }
                    }
                }
            })
        })
    }


    stream.disposables += a.subscribe { trigger() }
    stream.disposables += b.subscribe { trigger() }
    stream.disposables += c.subscribe { trigger() }
    stream.disposables += d.subscribe { trigger() }
    stream.disposables += e.subscribe { trigger() }

    var count = 5

    // Disposes the combined stream once every source has been disposed
    val disposeStream = {
        count--
        if (count == 0) {
            streamWeak.get()?.dispose()
        }
    }
    a.disposables += disposableFun(disposeStream)
    b.disposables += disposableFun(disposeStream)
    c.disposables += disposableFun(disposeStream)
    d.disposables += disposableFun(disposeStream)
    e.disposables += disposableFun(disposeStream)

    return stream
}
/**
 * Six-source version. It subscribes to a through f, and the stream is disposed only after all six
 * sources have been disposed.
 */
fun<A, B, C, D, E, F> combine(a:Event<A>, b:Event<B>, c:Event<C>, d:Event<D>, e:Event<E>, f:Event<F>):Event<Tuple6<A, B, C, D, E, F>> {
    val stream = Event<Tuple6<A, B, C, D, E, F>>()
    val streamWeak = Weak(stream)

    val trigger: () -> Unit  =  {
        a.last({ va ->
            b.last({ vb ->
                c.last {  vc ->
                    d.last {  vd ->
                        e.last {  ve ->
                            f.last { vf ->
                                streamWeak.get()?.trigger(Tuple6(va, vb, vc, vd, ve, vf))
                            }
                        }
                    }
                }
            })
        })
    }

    stream.disposables += a.subscribe { trigger() }
    stream.disposables += b.subscribe { trigger() }
    stream.disposables += c.subscribe { trigger() }
    stream.disposables += d.subscribe { trigger() }
    stream.disposables += e.subscribe { trigger() }
    stream.disposables += f.subscribe { trigger() }

    var count = 6

    // Disposes the combined stream once every source has been disposed
    val disposeStream = {
        count--
        if (count == 0) {
            streamWeak.get()?.dispose()
        }
    }
    a.disposables += disposableFun(disposeStream)
    b.disposables += disposableFun(disposeStream)
    c.disposables += disposableFun(disposeStream)
    d.disposables += disposableFun(disposeStream)
    e.disposables += disposableFun(disposeStream)
    f.disposables += disposableFun(disposeStream)

    return stream
}
