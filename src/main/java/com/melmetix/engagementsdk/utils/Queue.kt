/*
 * A first-in-first-out queue over a public mutable list; dequeue and peek read index 0 and return
 * null when it is empty.
 */
package com.melmetix.engagementsdk.utils

class Queue<T> {

    val elements = mutableListOf<T>()

    fun count() = elements.size

    fun dequeue(): T? = if (!isEmpty()) elements.removeAt(0) else null

    fun enqueue(item: T) = elements.add(item)

    fun isEmpty() = elements.isEmpty()

    fun peek(): T? {
        return if (!isEmpty()) {
            elements[0]
        } else {
            null
        }
    }

    override fun toString() = elements.toString()
}

/**
 * Enqueues the items in the collection's iteration order.
 */
fun <T> Queue<T>.push(items: Collection<T>) = items.forEach(this::enqueue)
