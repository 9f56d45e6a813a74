// Stand-in for Realm Java's io.realm.internal.RealmObjectProxy, the interface of Realm's generated
// managed proxies; this store keeps plain objects, so no class implements it here.
package io.realm.internal

interface RealmObjectProxy {
    fun `realm$injectObjectContext`()
}
