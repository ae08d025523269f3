// Stand-in for Cloud Firestore: references, queries (filters, ordering, cursors, limits) and
// writes, evaluated on the in-memory documents.
package com.google.firebase.firestore

import com.google.android.gms.tasks.Task

open class Query internal constructor(
    internal val firestore: FirebaseFirestore,
    internal val collectionPath: String,
    internal val isGroup: Boolean = false,
    private val filters: List<Filter> = emptyList(),
    private val orders: List<Pair<String, Direction>> = emptyList(),
    private val limit: Long? = null,
    private val after: DocumentSnapshot? = null,
) {
    enum class Direction { ASCENDING, DESCENDING }

    internal class Filter(val field: String, val op: String, val value: Any?)

    private fun copy(
        filters: List<Filter> = this.filters,
        orders: List<Pair<String, Direction>> = this.orders,
        limit: Long? = this.limit,
        after: DocumentSnapshot? = this.after,
    ) = Query(firestore, collectionPath, isGroup, filters, orders, limit, after)

    private fun where(field: String, op: String, value: Any?) = copy(filters = filters + Filter(field, op, encodeValue(value)))

    fun whereEqualTo(field: String, value: Any?): Query = where(field, "==", value)
    fun whereEqualTo(field: FieldPath, value: Any?): Query = where(field.path, "==", value)
    fun whereNotEqualTo(field: String, value: Any?): Query = where(field, "!=", value)
    fun whereIn(field: String, values: List<Any?>): Query = where(field, "in", values)
    fun whereIn(field: FieldPath, values: List<Any?>): Query = where(field.path, "in", values)
    fun whereArrayContains(field: String, value: Any): Query = where(field, "array-contains", value)
    fun whereGreaterThan(field: String, value: Any): Query = where(field, ">", value)
    fun whereGreaterThanOrEqualTo(field: String, value: Any): Query = where(field, ">=", value)
    fun whereLessThan(field: String, value: Any): Query = where(field, "<", value)
    fun whereLessThanOrEqualTo(field: String, value: Any): Query = where(field, "<=", value)

    fun orderBy(field: String): Query = orderBy(field, Direction.ASCENDING)
    fun orderBy(field: String, direction: Direction): Query = copy(orders = orders + (field to direction))
    fun orderBy(field: FieldPath, direction: Direction): Query = orderBy(field.path, direction)

    fun limit(limit: Long): Query = copy(limit = limit)

    fun startAfter(snapshot: DocumentSnapshot): Query = copy(after = snapshot)

    fun get(): Task<QuerySnapshot> = runTask { QuerySnapshot(this, run()) }

    /**
     * The source is ignored and the in-memory documents are always read, unlike Firestore, where
     * CACHE reads only the local cache and SERVER only the backend.
     */
    fun get(source: Source): Task<QuerySnapshot> = get()

    fun addSnapshotListener(listener: EventListener<QuerySnapshot>): ListenerRegistration =
        firestore.store.listen({ run() }) {
            @Suppress("UNCHECKED_CAST")
            listener.onEvent(QuerySnapshot(this, it as List<DocumentSnapshot>), null)
        }

    /** The matching documents, in the query's order. */
    internal fun run(): List<DocumentSnapshot> {
        // Any mix of filters and orders runs here without a composite index, whereas Firestore
        // rejects a query that needs an index it lacks.
        var docs = firestore.store.documentsIn(collectionPath, isGroup)
            .filter { (path, data) -> filters.all { matches(it, path, data) } }
            .filter { (_, data) -> orders.all { hasField(data, it.first) } }
        val comparator = Comparator<Pair<String, Map<String, Any?>>> { a, b ->
            for ((field, direction) in orders) {
                val c = compareValues(fieldAt(a.second, field), fieldAt(b.second, field))
                if (c != 0) return@Comparator if (direction == Direction.DESCENDING) -c else c
            }
            a.first.compareTo(b.first)
        }
        docs = docs.sortedWith(comparator)
        after?.let { cursor ->
            val key = cursor.reference.path to (cursor.data ?: emptyMap())
            docs = docs.filter { comparator.compare(it, key) > 0 }
        }
        limit?.let { docs = docs.take(it.toInt()) }
        return docs.map { (path, data) -> DocumentSnapshot(DocumentReference(firestore, path), data) }
    }

    private fun matches(filter: Filter, path: String, data: Map<String, Any?>): Boolean {
        if (filter.field == FieldPath.DOCUMENT_ID) {
            val id = path.substringAfterLast('/')
            // A bare id also matches inside a collection group here, while Firestore requires a
            // full document path for a documentId filter on a collection group.
            fun same(v: Any?) = v == id || v == path || (v as? DocumentReference)?.path == path
            return when (filter.op) {
                "==" -> same(filter.value)
                "!=" -> !same(filter.value)
                "in" -> (filter.value as List<*>).any { same(it) }
                else -> false
            }
        }
        if (filter.op == "!=") return hasField(data, filter.field) && !valuesEqual(fieldAt(data, filter.field), filter.value)
        if (!hasField(data, filter.field)) return false
        val value = fieldAt(data, filter.field)
        return when (filter.op) {
            "==" -> valuesEqual(value, filter.value)
            "in" -> (filter.value as List<*>).any { valuesEqual(value, it) }
            "array-contains" -> (value as? List<*>)?.any { valuesEqual(it, filter.value) } ?: false
            else -> {
                if (value == null || !sameKind(value, filter.value)) return false
                val c = compareValues(value, filter.value)
                when (filter.op) {
                    ">" -> c > 0
                    ">=" -> c >= 0
                    "<" -> c < 0
                    else -> c <= 0
                }
            }
        }
    }

    private fun sameKind(a: Any?, b: Any?) = (a is Number && b is Number) || (a != null && b != null && a::class == b::class)
}

class CollectionReference internal constructor(firestore: FirebaseFirestore, val path: String) :
    Query(firestore, path) {
    val id: String get() = path.substringAfterLast('/')

    fun document(): DocumentReference = document(autoId())

    fun document(documentPath: String): DocumentReference = DocumentReference(firestore, "$path/${documentPath.trim('/')}")

    fun add(data: Any): Task<DocumentReference> {
        val ref = document()
        return runTask {
            firestore.store.commit(listOf(Write.Set(ref.path, encodeDocument(data), merge = false)))
            ref
        }
    }
}

class DocumentReference internal constructor(internal val firestore: FirebaseFirestore, val path: String) {
    val id: String get() = path.substringAfterLast('/')

    val parent: CollectionReference get() = CollectionReference(firestore, path.substringBeforeLast('/'))

    fun collection(collectionPath: String): CollectionReference = CollectionReference(firestore, "$path/${collectionPath.trim('/')}")

    fun get(): Task<DocumentSnapshot> = runTask { snapshot() }

    /**
     * The source is ignored here too, while Firestore honours CACHE and SERVER for a single
     * document as well.
     */
    fun get(source: Source): Task<DocumentSnapshot> = get()

    internal fun snapshot() = DocumentSnapshot(this, firestore.store.read(path))

    fun set(data: Any): Task<Void> = write(Write.Set(path, encodeDocument(data), merge = false))

    fun set(data: Any, options: SetOptions): Task<Void> = write(Write.Set(path, encodeDocument(data), options.merge))

    fun update(field: String, value: Any?, vararg moreFieldsAndValues: Any?): Task<Void> {
        val fields = linkedMapOf(field to encodeValue(value))
        moreFieldsAndValues.toList().chunked(2).forEach { (k, v) -> fields[k as String] = encodeValue(v) }
        return write(Write.Update(path, fields))
    }

    fun update(data: Map<String, Any?>): Task<Void> = write(Write.Update(path, data.mapValues { encodeValue(it.value) }))

    fun delete(): Task<Void> = write(Write.Delete(path))

    private fun write(write: Write): Task<Void> = voidTask { firestore.store.commit(listOf(write)) }

    fun addSnapshotListener(listener: EventListener<DocumentSnapshot>): ListenerRegistration =
        firestore.store.listen({ firestore.store.read(path) ?: Missing }) {
            @Suppress("UNCHECKED_CAST")
            listener.onEvent(DocumentSnapshot(this, if (it === Missing) null else it as Map<String, Any?>), null)
        }

    override fun equals(other: Any?) = other is DocumentReference && other.path == path
    override fun hashCode() = path.hashCode()
    override fun toString() = "DocumentReference($path)"

    private object Missing
}

/** The set, update and delete calls that a batch and a transaction share; S is the builder itself. */
abstract class WriteBuilder<S> internal constructor() {
    internal val writes = mutableListOf<Write>()

    @Suppress("UNCHECKED_CAST")
    private fun add(write: Write): S = (this as S).also { writes += write }

    fun set(ref: DocumentReference, data: Any): S = add(Write.Set(ref.path, encodeDocument(data), false))
    fun set(ref: DocumentReference, data: Any, options: SetOptions): S = add(Write.Set(ref.path, encodeDocument(data), options.merge))
    fun update(ref: DocumentReference, field: String, value: Any?): S = add(Write.Update(ref.path, mapOf(field to encodeValue(value))))
    fun update(ref: DocumentReference, data: Map<String, Any?>): S = add(Write.Update(ref.path, data.mapValues { encodeValue(it.value) }))
    fun delete(ref: DocumentReference): S = add(Write.Delete(ref.path))
}

class WriteBatch internal constructor(private val firestore: FirebaseFirestore) : WriteBuilder<WriteBatch>() {
    fun commit(): Task<Void> = voidTask { firestore.store.commit(writes.toList()) }

    fun interface Function {
        fun apply(batch: WriteBatch)
    }
}

class Transaction internal constructor() : WriteBuilder<Transaction>() {
    /**
     * Reads may follow writes here, while Firestore fails a transaction that reads after it has
     * written.
     */
    fun get(ref: DocumentReference): DocumentSnapshot = ref.snapshot()

    fun interface Function<T> {
        fun apply(transaction: Transaction): T
    }
}

private const val ID_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789"

internal fun autoId(): String = (1..20).map { ID_CHARS.random() }.joinToString("")
