// Stand-in for Realm Java's io.realm.RealmList: a list field of a stored class.
package io.realm

class RealmList<E>() : ArrayList<E>() {
    constructor(vararg objects: E) : this() {
        addAll(objects)
    }
}
