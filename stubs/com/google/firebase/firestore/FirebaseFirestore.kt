// Stand-in for Cloud Firestore (not served by the registry): an in-memory document database in
// the app's process, with only the members that the app calls. Writes apply at once, every
// asynchronous call returns a completed play-services Task, and snapshot listeners fire when
// they are added and again after every change to what they watch.
package com.google.firebase.firestore

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.firebase.Firebase

val Firebase.firestore: FirebaseFirestore
    get() = FirebaseFirestore.getInstance()

class FirebaseFirestore private constructor() {
    internal val store = DocumentStore()

    fun collection(collectionPath: String): CollectionReference = CollectionReference(this, collectionPath.trim('/'))

    fun collectionGroup(collectionId: String): Query = Query(this, collectionId, isGroup = true)

    fun batch(): WriteBatch = WriteBatch(this)

    fun runBatch(body: WriteBatch.Function): Task<Void> {
        val batch = batch()
        return voidTask {
            body.apply(batch)
            store.commit(batch.writes.toList())
        }
    }

    fun <T> runTransaction(body: Transaction.Function<T>): Task<T> {
        val transaction = Transaction()
        // The body runs exactly once, under the store's lock and on the calling thread, whereas
        // Firestore runs it on a background thread and retries it on contention.
        return synchronized(store) {
            try {
                val result = body.apply(transaction)
                store.applyWrites(transaction.writes)
                completed(result)
            } catch (e: Exception) {
                failed(e)
            }
        }.also { store.dispatch() }
    }

    companion object {
        // The search stand-in answers from these documents, as an index synced from Firestore would.
        private val sharedInstance by lazy {
            FirebaseFirestore().also { com.algolia.standin.AlgoliaSearchStandIn.start(it) }
        }

        @JvmStatic
        fun getInstance(): FirebaseFirestore = sharedInstance
    }
}

/**
 * Tasks here are already complete when they are returned, while Firestore's tasks complete only
 * after the local or server work is done.
 */
internal fun <T> completed(value: T): Task<T> = TaskCompletionSource<T>().apply { setResult(value) }.task

internal fun <T> failed(error: Exception): Task<T> = TaskCompletionSource<T>().apply { setException(error) }.task

internal fun <T> runTask(block: () -> T): Task<T> = try {
    completed(block())
} catch (e: Exception) {
    failed(e)
}

/** A Task<Void> completed on this thread (continueWith would wait for the main looper). */
internal fun voidTask(block: () -> Unit): Task<Void> = TaskCompletionSource<Void>().apply {
    try {
        block()
        setResult(null)
    } catch (e: Exception) {
        setException(e)
    }
}.task

class FirebaseFirestoreException(message: String, val code: Code, cause: Throwable? = null) :
    com.google.firebase.FirebaseException(message, cause ?: Exception(message)) {
    /**
     * Only some of Firestore's codes exist here; codes such as PERMISSION_DENIED or UNAVAILABLE
     * are absent.
     */
    enum class Code { OK, CANCELLED, UNKNOWN, INVALID_ARGUMENT, NOT_FOUND, ALREADY_EXISTS, FAILED_PRECONDITION, ABORTED }
}

fun interface EventListener<T> {
    fun onEvent(value: T?, error: FirebaseFirestoreException?)
}

fun interface ListenerRegistration {
    fun remove()
}

enum class Source { DEFAULT, SERVER, CACHE }

class SetOptions private constructor(internal val merge: Boolean) {
    companion object {
        @JvmStatic
        fun merge(): SetOptions = SetOptions(true)
    }
}

class FieldPath private constructor(internal val path: String) {
    companion object {
        internal const val DOCUMENT_ID = "__name__"

        @JvmStatic
        fun documentId(): FieldPath = FieldPath(DOCUMENT_ID)

    }
}

/** Sentinel values that a write resolves against the stored document. */
sealed class FieldValue {
    internal object Delete : FieldValue()
    internal object ServerTimestamp : FieldValue()
    internal class Increment(val by: Number) : FieldValue()
    internal class ArrayUnion(val elements: List<Any?>) : FieldValue()
    internal class ArrayRemove(val elements: List<Any?>) : FieldValue()

    companion object {
        @JvmStatic fun delete(): FieldValue = Delete
        @JvmStatic fun serverTimestamp(): FieldValue = ServerTimestamp
        @JvmStatic fun increment(l: Long): FieldValue = Increment(l)
        @JvmStatic fun increment(d: Double): FieldValue = Increment(d)
        @JvmStatic fun arrayUnion(vararg elements: Any?): FieldValue = ArrayUnion(elements.map { encodeValue(it) })
        @JvmStatic fun arrayRemove(vararg elements: Any?): FieldValue = ArrayRemove(elements.map { encodeValue(it) })
    }
}

@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FIELD, AnnotationTarget.FUNCTION, AnnotationTarget.PROPERTY_GETTER, AnnotationTarget.PROPERTY_SETTER)
annotation class DocumentId

@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FIELD, AnnotationTarget.FUNCTION, AnnotationTarget.PROPERTY_GETTER, AnnotationTarget.PROPERTY_SETTER)
annotation class Exclude

@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FIELD, AnnotationTarget.FUNCTION, AnnotationTarget.PROPERTY_GETTER, AnnotationTarget.PROPERTY_SETTER)
annotation class PropertyName(val value: String)
