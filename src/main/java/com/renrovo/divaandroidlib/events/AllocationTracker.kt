/*
 * Counts outstanding Subscription and Event objects per creation site to find leaks. When DEBUG is
 * true, plus builds a key from the caller's stack frames, stores it in the object's debugKey and
 * increments that key's count. Minus decrements the count and clears debugKey. Report then prints
 * every key whose count is not zero.
 */
package com.renrovo.divaandroidlib.events

object AllocationTracker {

    val DEBUG: Boolean = false

    var map: MutableMap<String, Int> = mutableMapOf<String, Int>()

    // Short caller trace (up to 8 frames) used as a debug key
    inline fun generate(): String {
        val stackTrace = Thread.currentThread().stackTrace
        return (2 until minOf(stackTrace.size, 10))
            .map {
                val item = stackTrace[it]
                // With no dot, lastIndexOf gives -1, so substring(0) keeps the whole class name.
                val c2 = item.className.lastIndexOf(".");
                var clNam = item.className.substring(c2+ 1)
                "${clNam}.${item.methodName}:${item.lineNumber}"
            }
            .joinToString(
                separator = "\n  "
            )
    }

    operator fun plus(key: String) {
        val prev = map.getOrElse(key) { 0 }
        map[key] = prev + 1
    }

    operator fun minus(key: String) {
        // Keys that were never added are ignored rather than stored as -1.
        map[key]?.let {
            map[key] = it - 1
        }
    }

    fun report(throwIfLeak:Boolean = false) : Int {

        var hasLeaks = false;
        var leaks = 0;
        map.forEach { (key, value) ->
            if ( value != 0) {
                leaks++;
                hasLeaks = true;
                println(key)
            }
        }

        if ( hasLeaks ){
            println("leaking stream handlers" );
            if ( throwIfLeak ){
                // Counts are wiped before throwing, so a later report starts from empty.
                map.clear()
                throw IllegalStateException("leaking stream handlers")
            }
        }

        return leaks;
    }

    operator fun plus(sub: Subscription<*>) {
        if (DEBUG == false) {
            return
        }
        val key = "Subscription "+generate()
        sub.debugKey = key
        this + (key)
    }

    operator fun minus(sub: Subscription<*>) {
        if (DEBUG == false) {
            return
        }
        sub.debugKey?.let {
            this - (it)
            // Clearing the key makes a repeated minus on the same object a no-op.
            sub.debugKey = null
        }
    }

    operator fun plus(sub: Event<*>) {
        if (DEBUG == false) {
            return
        }
        val key = "Stream "+generate()
        sub.debugKey = key
        this + (key)
    }

    operator fun minus(sub: Event<*>) {
        if (DEBUG == false) {
            return
        }
        sub.debugKey?.let {
            AllocationTracker - (it)
            sub.debugKey = null
        }
    }
}
