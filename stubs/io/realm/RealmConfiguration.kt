// Stand-in for Realm Java's io.realm.RealmConfiguration: names the file a Realm is kept in and its schema version.
package io.realm

class RealmConfiguration private constructor(
    val realmFileName: String,
    val schemaVersion: Long,
    val deleteIfMigrationNeeded: Boolean,
    val modules: List<Any>
) {
    /**
     * Unlike Realm's builder, this one accepts an empty name or a negative schema version without
     * throwing IllegalArgumentException.
     */
    class Builder {
        private var name = "default.realm"
        private var schemaVersion = 0L
        private var deleteIfMigrationNeeded = false
        private val modules = ArrayList<Any>()

        fun name(filename: String) = apply { name = filename }

        fun schemaVersion(schemaVersion: Long) = apply { this.schemaVersion = schemaVersion }

        fun deleteRealmIfMigrationNeeded() = apply { deleteIfMigrationNeeded = true }

        fun modules(baseModule: Any, vararg additionalModules: Any) = apply {
            modules.add(baseModule); modules.addAll(additionalModules)
        }

        fun build() = RealmConfiguration(name, schemaVersion, deleteIfMigrationNeeded, modules)
    }
}
