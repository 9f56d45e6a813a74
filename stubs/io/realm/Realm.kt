// Stand-in for Realm Java (io.realm.Realm), which no registry serves: an object store kept in memory
// per configuration and written to one file per configuration (java serialization) on each commit.
package io.realm

import android.content.Context
import java.io.Closeable
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.Serializable
import java.lang.reflect.Modifier

class Realm private constructor(internal val store: RealmStore) : Closeable {

    fun <E : RealmModel> where(clazz: Class<E>): RealmQuery<E> = RealmQuery(this, clazz)

    /**
     * Transactions nest in this stub, counted by depth, whereas Realm throws IllegalStateException
     * when a write transaction is already open.
     */
    fun beginTransaction() = store.begin()

    fun commitTransaction() = store.commit()

    /**
     * With no open transaction this returns silently, unlike Realm, which throws
     * IllegalStateException.
     */
    fun cancelTransaction() = store.cancel()

    fun isInTransaction(): Boolean = store.inTransaction()

    /**
     * Returns a plain copy rather than a managed proxy, so setting its fields outside a
     * transaction is not refused as it is in Realm.
     */
    fun <E : RealmModel> copyToRealm(obj: E): E = store.add(obj, false)

    fun <E : RealmModel> copyToRealm(objects: Iterable<E>): List<E> = objects.map { copyToRealm(it) }

    fun <E : RealmModel> copyToRealmOrUpdate(obj: E): E = store.add(obj, true)

    fun <E : RealmModel> copyToRealmOrUpdate(objects: Iterable<E>): List<E> = objects.map { copyToRealmOrUpdate(it) }

    fun <E : RealmModel> delete(clazz: Class<E>) = store.removeAll(clazz)

    fun insert(objects: Collection<RealmModel>) = objects.forEach { store.add(it, false) }

    fun insertOrUpdate(obj: RealmModel) { store.add(obj, true) }

    fun insertOrUpdate(objects: Collection<RealmModel>) = objects.forEach { store.add(it, true) }

    /**
     * Does nothing, unlike Realm, after whose close() the instance may no longer be used.
     */
    override fun close() {}

    companion object {
        internal var filesDir: File? = null
        private val stores = HashMap<String, RealmStore>()

        @JvmStatic
        fun init(context: Context) {
            filesDir = context.filesDir
        }

        @JvmStatic
        fun getInstance(configuration: RealmConfiguration): Realm {
            val dir = checkNotNull(filesDir) { "Call Realm.init(context) before getInstance" }
            val file = File(dir, configuration.realmFileName)
            return synchronized(stores) {
                Realm(stores.getOrPut(file.absolutePath) { RealmStore(file, configuration) })
            }
        }
    }
}

/** The objects of one configuration, by class, and the file they are saved in. */
internal class RealmStore(private val file: File, private val configuration: RealmConfiguration) {
    private var tables = HashMap<String, ArrayList<RealmModel>>()
    private var depth = 0
    private var backup: ByteArray? = null

    init {
        if (file.exists()) {
            try {
                ObjectInputStream(FileInputStream(file)).use { input ->
                    val version = input.readLong()
                    @Suppress("UNCHECKED_CAST")
                    val stored = input.readObject() as HashMap<String, ArrayList<RealmModel>>
                    if (version != configuration.schemaVersion && !configuration.deleteIfMigrationNeeded) {
                        // Realm throws RealmMigrationNeededException in this case, while this stub
                        // throws IllegalStateException.
                        throw IllegalStateException("Realm schema version $version needs a migration to ${configuration.schemaVersion}")
                    }
                    if (version == configuration.schemaVersion) tables = stored
                }
            } catch (e: java.io.IOException) {
                if (!configuration.deleteIfMigrationNeeded) throw e
            } catch (e: ClassNotFoundException) {
                if (!configuration.deleteIfMigrationNeeded) throw e
            }
            tables.values.forEach { rows -> rows.forEach { (it as? RealmObject)?.store = this } }
        }
    }

    @Synchronized fun begin() {
        if (depth++ == 0) backup = serialize(tables)
    }

    @Synchronized fun inTransaction() = depth > 0

    @Synchronized fun commit() {
        check(depth > 0) { "Not in a transaction" }
        if (--depth == 0) {
            backup = null
            file.parentFile?.mkdirs()
            ObjectOutputStream(FileOutputStream(file)).use { out ->
                out.writeLong(configuration.schemaVersion)
                out.writeObject(tables)
            }
        }
    }

    @Synchronized fun cancel() {
        val saved = backup ?: return
        @Suppress("UNCHECKED_CAST")
        tables = deserialize(saved) as HashMap<String, ArrayList<RealmModel>>
        depth = 0
        backup = null
    }

    /** Stores a copy of obj and of each object it holds, as Realm does, and returns the stored copy. */
    @Synchronized fun <E : RealmModel> add(obj: E, update: Boolean): E {
        check(depth > 0) { "Cannot modify managed objects outside of a write transaction." }
        @Suppress("UNCHECKED_CAST")
        val copy = deserialize(serialize(obj)) as E
        register(copy, update, java.util.Collections.newSetFromMap(java.util.IdentityHashMap()))
        return copy
    }

    private fun register(obj: RealmModel, update: Boolean, seen: MutableSet<Any>) {
        if (!seen.add(obj)) return
        val rows = table(obj.javaClass)
        val key = primaryKey(obj.javaClass)
        if (key != null) {
            val value = fieldValue(obj, key.name)
            val existing = rows.indexOfFirst { fieldValue(it, key.name) == value }
            if (existing >= 0) {
                if (!update) throw IllegalArgumentException("Primary key value already exists: $value")
                rows[existing] = obj
            } else rows.add(obj)
        } else rows.add(obj)
        (obj as? RealmObject)?.store = this
        fieldsOf(obj.javaClass).forEach { field ->
            when (val value = field.get(obj)) {
                is RealmModel -> register(value, update, seen)
                is RealmList<*> -> value.forEach { if (it is RealmModel) register(it, update, seen) }
            }
        }
    }

    @Synchronized fun <E : RealmModel> rows(clazz: Class<E>): List<E> {
        @Suppress("UNCHECKED_CAST")
        return ArrayList(table(clazz) as List<E>)
    }

    @Synchronized fun remove(obj: RealmModel) {
        check(depth > 0) { "Cannot modify managed objects outside of a write transaction." }
        table(obj.javaClass).removeAll { it === obj }
    }

    @Synchronized fun removeAll(clazz: Class<*>) {
        check(depth > 0) { "Cannot modify managed objects outside of a write transaction." }
        table(clazz).clear()
    }

    private fun table(clazz: Class<*>) = tables.getOrPut(clazz.name) { ArrayList() }

    private fun primaryKey(clazz: Class<*>) =
        fieldsOf(clazz).firstOrNull { it.isAnnotationPresent(io.realm.annotations.PrimaryKey::class.java) }

    private fun serialize(value: Any): ByteArray {
        val bytes = java.io.ByteArrayOutputStream()
        ObjectOutputStream(bytes).use { it.writeObject(value) }
        return bytes.toByteArray()
    }

    private fun deserialize(bytes: ByteArray): Any =
        ObjectInputStream(java.io.ByteArrayInputStream(bytes)).use { it.readObject() }

    companion object {
        fun fieldsOf(clazz: Class<*>): List<java.lang.reflect.Field> {
            val fields = ArrayList<java.lang.reflect.Field>()
            var c: Class<*>? = clazz
            while (c != null && c != RealmObject::class.java && c != Any::class.java) {
                c.declaredFields.filter { !Modifier.isStatic(it.modifiers) && !Modifier.isTransient(it.modifiers) }
                    .forEach { it.isAccessible = true; fields.add(it) }
                c = c.superclass
            }
            return fields
        }

        fun fieldValue(obj: Any, name: String): Any? {
            val field = fieldsOf(obj.javaClass).firstOrNull { it.name == name }
                ?: throw IllegalArgumentException("Invalid field name: '$name' in ${obj.javaClass.simpleName}")
            return field.get(obj)
        }
    }
}
