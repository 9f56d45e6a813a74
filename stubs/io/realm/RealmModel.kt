// Stand-in for Realm Java's io.realm.RealmModel: marks a class whose objects a Realm stores.
package io.realm

interface RealmModel
