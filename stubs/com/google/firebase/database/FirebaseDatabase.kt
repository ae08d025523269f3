// Stand-in for the Firebase Realtime Database (not served by the registry): one JSON-like tree in
// memory in the app's process, with value listeners that fire when added and on every change
// under their path. onDisconnect writes are kept until goOffline(), when they run.
package com.google.firebase.database

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.firebase.Firebase

val Firebase.database: FirebaseDatabase
    get() = FirebaseDatabase.getInstance()

class FirebaseDatabase private constructor() {
    internal var root: Any? = null
    private val listeners = mutableListOf<Pair<String, ValueEventListener>>()
    private val onDisconnectWrites = LinkedHashMap<String, Any?>()

    fun getReference(): DatabaseReference = DatabaseReference(this, "")
    fun getReference(path: String): DatabaseReference = DatabaseReference(this, normalize(path))

    fun goOffline() {
        val writes = synchronized(this) { onDisconnectWrites.toMap().also { onDisconnectWrites.clear() } }
        writes.forEach { (path, value) -> write(path, value) }
    }

    internal fun read(path: String): Any? = synchronized(this) { valueAt(root, path) }

    internal fun write(path: String, value: Any?) {
        val interested = synchronized(this) {
            root = replaced(root, segments(path), resolve(value))
            listeners.filter { (p, _) -> p.startsWith(path) || path.startsWith(p) }
        }
        // Listeners run at once on the writing thread, before setValue returns, while the real SDK
        // calls them later on the main thread.
        interested.forEach { (p, listener) -> listener.onDataChange(DataSnapshot(p.substringAfterLast('/'), read(p))) }
    }

    internal fun listen(path: String, listener: ValueEventListener) {
        synchronized(this) { listeners += path to listener }
        listener.onDataChange(DataSnapshot(path.substringAfterLast('/'), read(path)))
    }

    internal fun stopListening(path: String, listener: ValueEventListener) = synchronized(this) {
        listeners.removeAll { it.first == path && it.second === listener }
    }

    internal fun onDisconnect(path: String, value: Any?) = synchronized(this) { onDisconnectWrites[path] = value }
    internal fun cancelOnDisconnect(path: String) = synchronized(this) { onDisconnectWrites.keys.removeAll { it.startsWith(path) } }

    companion object {
        private val sharedInstance by lazy { FirebaseDatabase() }

        @JvmStatic
        fun getInstance(): FirebaseDatabase = sharedInstance
    }
}

internal fun normalize(path: String) = path.split('/').filter { it.isNotEmpty() }.joinToString("/")
private fun segments(path: String) = if (path.isEmpty()) emptyList() else path.split('/')

internal fun valueAt(node: Any?, path: String): Any? =
    segments(path).fold(node) { current, key -> (current as? Map<*, *>)?.get(key) }

private fun replaced(node: Any?, keys: List<String>, value: Any?): Any? {
    if (keys.isEmpty()) return value
    val map = LinkedHashMap((node as? Map<*, *>)?.entries?.associate { it.key.toString() to it.value } ?: emptyMap())
    val child = replaced(map[keys.first()], keys.drop(1), value)
    if (child == null) map.remove(keys.first()) else map[keys.first()] = child
    return map.ifEmpty { null }
}

/** Stored form: Long and Double numbers, maps without nulls, ServerValue.TIMESTAMP resolved. */
private fun resolve(value: Any?): Any? = when (value) {
    ServerValue.TIMESTAMP -> System.currentTimeMillis()
    is Int -> value.toLong()
    is Float -> value.toDouble()
    is Map<*, *> -> value.entries.mapNotNull { (k, v) -> resolve(v)?.let { k.toString() to it } }.toMap().ifEmpty { null }
    is List<*> -> value.mapIndexedNotNull { i, v -> resolve(v)?.let { i.toString() to it } }.toMap().ifEmpty { null }
    else -> value
}

class DatabaseReference internal constructor(private val database: FirebaseDatabase, private val path: String) {
    val key: String? get() = path.substringAfterLast('/').ifEmpty { null }

    fun child(pathString: String): DatabaseReference = DatabaseReference(database, normalize("$path/$pathString"))

    fun setValue(value: Any?): Task<Void> = done { database.write(path, value) }

    fun removeValue(): Task<Void> = setValue(null)

    fun addValueEventListener(listener: ValueEventListener): ValueEventListener = listener.also { database.listen(path, it) }

    fun removeEventListener(listener: ValueEventListener) {
        database.stopListening(path, listener)
    }

    fun onDisconnect(): OnDisconnect = OnDisconnect(database, path)

    private fun done(block: () -> Unit): Task<Void> = TaskCompletionSource<Void>().apply {
        block()
        setResult(null)
    }.task
}

class OnDisconnect internal constructor(private val database: FirebaseDatabase, private val path: String) {
    fun setValue(value: Any?): Task<Void> = done { database.onDisconnect(path, value) }
    fun removeValue(): Task<Void> = setValue(null)
    fun cancel(): Task<Void> = done { database.cancelOnDisconnect(path) }

    private fun done(block: () -> Unit): Task<Void> = TaskCompletionSource<Void>().apply {
        block()
        setResult(null)
    }.task
}

class DataSnapshot internal constructor(val key: String?, val value: Any?) {
    fun exists(): Boolean = value != null
    fun child(path: String): DataSnapshot = DataSnapshot(normalize(path).substringAfterLast('/'), valueAt(value, normalize(path)))

    /** Accepts boxed and primitive class tokens (Boolean::class.java is boolean). */
    @Suppress("UNCHECKED_CAST")
    fun <T> getValue(valueType: Class<T>): T? = when (valueType) {
        // Any other class gets the stored value unchanged, and String gets toString of any value.
        // The real SDK maps nested data onto a model class and fails when a non-string is read as
        // String.
        java.lang.Long::class.java, java.lang.Long.TYPE -> (value as? Number)?.toLong()
        Integer::class.java, Integer.TYPE -> (value as? Number)?.toInt()
        java.lang.Double::class.java, java.lang.Double.TYPE -> (value as? Number)?.toDouble()
        java.lang.Boolean::class.java, java.lang.Boolean.TYPE -> value as? Boolean
        String::class.java -> value?.toString()
        else -> value
    } as T?
}

interface ValueEventListener {
    fun onDataChange(snapshot: DataSnapshot)
    /**
     * Never called here, since no read is refused, while the real SDK calls it when a listener
     * loses permission.
     */
    fun onCancelled(error: DatabaseError)
}

class DatabaseError internal constructor(val code: Int, val message: String) {
}

object ServerValue {
    @JvmField
    val TIMESTAMP: Map<String, String> = mapOf(".sv" to "timestamp")
}
