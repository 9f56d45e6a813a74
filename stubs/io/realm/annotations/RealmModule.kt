// Stand-in for Realm Java's io.realm.annotations.RealmModule: marks the set of classes a library stores.
package io.realm.annotations

@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class RealmModule(val library: Boolean = false, val allClasses: Boolean = false)
