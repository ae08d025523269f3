// Stand-in for Cloud Firestore: the in-memory documents, the write rules (set, merge, update with
// dotted keys, delete, FieldValue sentinels) and the snapshot listeners.
package com.google.firebase.firestore

import com.google.firebase.Timestamp

internal sealed class Write(val path: String) {
    class Set(path: String, val data: Map<String, Any?>, val merge: Boolean) : Write(path)
    class Update(path: String, val fields: Map<String, Any?>) : Write(path)
    class Delete(path: String) : Write(path)
}

internal class DocumentStore {
    /** Document path ("posts/p1/comments/c1") -> stored fields. */
    private val documents = LinkedHashMap<String, Map<String, Any?>>()
    private val listeners = mutableListOf<Listener>()
    private var dispatching = false
    private var again = false

    private class Listener(val read: () -> Any?, val deliver: (Any?) -> Unit) {
        var last: Any? = Unit
    }

    fun read(path: String): Map<String, Any?>? = synchronized(this) { documents[path] }

    /** Documents directly in a collection path, or in every collection with this id when [group]. */
    fun documentsIn(collection: String, group: Boolean): List<Pair<String, Map<String, Any?>>> = synchronized(this) {
        documents.entries.filter { (path, _) ->
            val parent = path.substringBeforeLast('/')
            if (group) parent.substringAfterLast('/') == collection else parent == collection
        }.map { it.key to it.value }
    }

    fun applyWrites(writes: List<Write>) = synchronized(this) {
        for (write in writes) {
            if (write is Write.Update && write.path !in documents && writes.none { it is Write.Set && it.path == write.path }) {
                throw FirebaseFirestoreException("No document to update: ${write.path}", FirebaseFirestoreException.Code.NOT_FOUND)
            }
        }
        for (write in writes) {
            when (write) {
                is Write.Delete -> documents.remove(write.path)
                is Write.Set -> {
                    val base = if (write.merge) documents[write.path] ?: emptyMap() else emptyMap()
                    documents[write.path] = mergeInto(base, write.data)
                }
                is Write.Update -> {
                    var doc = documents[write.path] ?: emptyMap()
                    for ((key, value) in write.fields) doc = setPath(doc, key.split('.'), value)
                    documents[write.path] = doc
                }
            }
        }
    }

    fun commit(writes: List<Write>) {
        applyWrites(writes)
        dispatch()
    }

    fun listen(read: () -> Any?, deliver: (Any?) -> Unit): ListenerRegistration {
        val listener = Listener(read, deliver)
        synchronized(this) { listeners += listener }
        dispatch()
        return ListenerRegistration { synchronized(this) { listeners.remove(listener) } }
    }

    /** Tells every listener whose result changed; a write made by a listener runs another round. */
    fun dispatch() {
        synchronized(this) {
            if (dispatching) {
                again = true
                return
            }
            dispatching = true
        }
        try {
            do {
                synchronized(this) { again = false }
                for (listener in synchronized(this) { listeners.toList() }) {
                    if (synchronized(this) { listener !in listeners }) continue
                    val now = listener.read()
                    if (now != listener.last) {
                        listener.last = now
                        listener.deliver(now)
                    }
                }
            } while (synchronized(this) { again })
        } finally {
            synchronized(this) { dispatching = false }
        }
    }
}

/** set(..., merge): nested maps are merged, other values replaced; sentinels resolve against [base]. */
internal fun mergeInto(base: Map<String, Any?>, data: Map<String, Any?>): Map<String, Any?> {
    val out = LinkedHashMap(base)
    for ((key, value) in data) {
        val old = out[key]
        if (value is Map<*, *> && old is Map<*, *>) {
            @Suppress("UNCHECKED_CAST")
            out[key] = mergeInto(old as Map<String, Any?>, value as Map<String, Any?>)
        } else {
            putResolved(out, key, old, value)
        }
    }
    return out
}

private fun setPath(doc: Map<String, Any?>, keys: List<String>, value: Any?): Map<String, Any?> {
    val out = LinkedHashMap(doc)
    val key = keys.first()
    if (keys.size == 1) {
        putResolved(out, key, out[key], value)
    } else {
        @Suppress("UNCHECKED_CAST")
        val child = out[key] as? Map<String, Any?> ?: emptyMap()
        out[key] = setPath(child, keys.drop(1), value)
    }
    return out
}

private fun putResolved(out: MutableMap<String, Any?>, key: String, old: Any?, value: Any?) {
    when (value) {
        FieldValue.Delete -> out.remove(key)
        // This takes the device clock at write time, while Firestore fills in a server timestamp
        // with the server's own time.
        FieldValue.ServerTimestamp -> out[key] = Timestamp.now()
        is FieldValue.Increment -> out[key] = when {
            old is Long && value.by is Long -> old + value.by
            old is Number -> old.toDouble() + value.by.toDouble()
            else -> value.by
        }
        is FieldValue.ArrayUnion -> {
            val list = (old as? List<*>)?.toMutableList() ?: mutableListOf()
            value.elements.forEach { if (list.none { e -> valuesEqual(e, it) }) list += it }
            out[key] = list
        }
        is FieldValue.ArrayRemove -> out[key] = (old as? List<*>)?.filter { e -> value.elements.none { valuesEqual(e, it) } } ?: emptyList<Any?>()
        is Map<*, *> -> {
            @Suppress("UNCHECKED_CAST")
            out[key] = mergeInto(emptyMap(), value as Map<String, Any?>)
        }
        else -> out[key] = value
    }
}

/** A field read by dotted path ("location.city"). */
internal fun fieldAt(data: Map<String, Any?>, path: String): Any? {
    var current: Any? = data
    for (part in path.split('.')) current = (current as? Map<*, *>)?.get(part) ?: return null
    return current
}

internal fun hasField(data: Map<String, Any?>, path: String): Boolean {
    var current: Any? = data
    for (part in path.split('.')) {
        val map = current as? Map<*, *> ?: return false
        if (!map.containsKey(part)) return false
        current = map[part]
    }
    return true
}

/** Firestore's order across types: null, booleans, numbers, timestamps, strings, references, arrays, maps. */
internal fun compareValues(a: Any?, b: Any?): Int {
    val ra = typeRank(a)
    val rb = typeRank(b)
    if (ra != rb) return ra.compareTo(rb)
    return when (a) {
        null -> 0
        is Boolean -> a.compareTo(b as Boolean)
        is Number -> {
            b as Number
            // NaN compares above every number here, as Double.compareTo orders it, whereas
            // Firestore sorts NaN before all other numbers.
            if (a is Long && b is Long) a.compareTo(b) else a.toDouble().compareTo(b.toDouble())
        }
        is Timestamp -> a.compareTo(b as Timestamp)
        is String -> a.compareTo(b as String)
        is DocumentReference -> a.path.compareTo((b as DocumentReference).path)
        is List<*> -> {
            b as List<*>
            for (i in 0 until minOf(a.size, b.size)) {
                val c = compareValues(a[i], b[i])
                if (c != 0) return c
            }
            a.size.compareTo(b.size)
        }
        else -> a.toString().compareTo(b.toString())
    }
}

private fun typeRank(value: Any?): Int = when (value) {
    null -> 0
    is Boolean -> 1
    is Number -> 2
    is Timestamp -> 3
    is String -> 4
    is DocumentReference -> 5
    is List<*> -> 6
    else -> 7
}

internal fun valuesEqual(a: Any?, b: Any?): Boolean =
    if (a is Number && b is Number) compareValues(a, b) == 0 else a == b
