/*
 * Converts between Kotlin collections and Realm lists. Map entries become RealmMapElement
 * key/value pairs, and reading them back keeps the last value of a repeated key. A null list
 * becomes an empty RealmList.
 */
package com.renrovo.android.ottframework.core.utils

import com.renrovo.android.ottframework.core.model.cache.realm.primitives.RealmMapElement

import io.realm.RealmList

fun RealmList<RealmMapElement>.toMap(): Map<String, String> {
    val map: MutableMap<String, String> = HashMap(this.size)
    this.forEach {
        map[it.key] = it.value
    }
    return map
}

fun Map<String, String>.toRealm(): RealmList<RealmMapElement> {
    val list: MutableList<RealmMapElement> = ArrayList(this.size)
    this.forEach {
        list.add(RealmMapElement(it.key, it.value))
    }
    return RealmList(*list.toTypedArray())
}

inline fun <reified T> toRealm(list: List<T>?): RealmList<T> {
    return if (list != null) {
        RealmList(*list.toTypedArray())
    } else {
        RealmList()
    }
}
