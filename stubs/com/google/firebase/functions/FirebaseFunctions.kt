// Stand-in for Cloud Functions for Firebase (not served by the registry): the callables that the
// app calls, doing their server's work in the app's process on the Firestore and Auth stand-ins,
// as the signed-in user. The video service behind createBunnyIngest is not rebuilt: it names a
// new video and plays the uploaded source file as it is.
package com.google.firebase.functions

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.firebase.Firebase
import com.google.firebase.FirebaseException
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.SetOptions
import java.util.UUID

/**
 * Runs each callable synchronously inside call(), so its Task is already complete when returned,
 * unlike the library, which completes it after an HTTPS round trip; region changes nothing here.
 */
val Firebase.functions: FirebaseFunctions
    get() = FirebaseFunctions.getInstance()

class FirebaseFunctions private constructor(val region: String) {
    fun getHttpsCallable(name: String): HttpsCallableReference = HttpsCallableReference(name)

    companion object {
        private val instances = HashMap<String, FirebaseFunctions>()

        @JvmStatic
        fun getInstance(): FirebaseFunctions = getInstance("us-central1")

        @JvmStatic
        fun getInstance(region: String): FirebaseFunctions = synchronized(instances) {
            instances.getOrPut(region) { FirebaseFunctions(region) }
        }
    }
}

class HttpsCallableResult internal constructor(val data: Any?)

class FirebaseFunctionsException(message: String, val code: Code) : FirebaseException(message) {
    /**
     * The library's Code has more values, such as CANCELLED, UNAVAILABLE and PERMISSION_DENIED.
     */
    enum class Code { OK, INVALID_ARGUMENT, NOT_FOUND, UNAUTHENTICATED, INTERNAL }
}

class HttpsCallableReference internal constructor(private val name: String) {
    fun call(data: Any?): Task<HttpsCallableResult> = TaskCompletionSource<HttpsCallableResult>().apply {
        try {
            // Data that is not a Map becomes an empty map here, while the library sends lists,
            // strings and other encodable values as given.
            setResult(HttpsCallableResult(run(data as? Map<*, *> ?: emptyMap<String, Any?>())))
        } catch (e: Exception) {
            setException(e as? FirebaseFunctionsException ?: FirebaseFunctionsException(e.message ?: "INTERNAL", FirebaseFunctionsException.Code.INTERNAL))
        }
    }.task

    private fun run(payload: Map<*, *>): Any? {
        val auth = FirebaseAuth.getInstance()
        val users = FirebaseFirestore.getInstance().collection("Users")
        fun caller(): String = auth.currentUser?.uid
            ?: throw FirebaseFunctionsException("The function must be called while authenticated.", FirebaseFunctionsException.Code.UNAUTHENTICATED)
        fun argument(key: String): Any = payload[key]
            ?: throw FirebaseFunctionsException("Missing argument: $key", FirebaseFunctionsException.Code.INVALID_ARGUMENT)
        return when (name) {
            "toggleFollow" -> {
                val me = caller()
                val target = argument("targetUid") as String
                val follow = argument("follow") as Boolean
                if (target == me) throw FirebaseFunctionsException("You can't follow yourself.", FirebaseFunctionsException.Code.INVALID_ARGUMENT)
                val change = { id: String -> if (follow) FieldValue.arrayUnion(id) else FieldValue.arrayRemove(id) }
                FirebaseFirestore.getInstance().runBatch { batch ->
                    batch.set(users.document(me), mapOf("following" to change(target)), SetOptions.merge())
                    batch.set(users.document(target), mapOf("followers" to change(me)), SetOptions.merge())
                }.result
                mapOf("following" to follow)
            }
            "updateFcmToken" -> {
                users.document(caller()).set(mapOf("fcmToken" to argument("token")), SetOptions.merge()).result
                null
            }
            "reportAppVersion" -> {
                val report = payload.entries.associate { (k, v) -> k.toString() to v } + ("reportedAt" to FieldValue.serverTimestamp())
                users.document(caller()).set(mapOf("appVersion" to report), SetOptions.merge()).result
                null
            }
            "sendCustomPasswordResetEmail" -> {
                val task = auth.sendPasswordResetEmail(argument("email") as String)
                task.exception?.let { throw FirebaseFunctionsException(it.message ?: "NOT_FOUND", FirebaseFunctionsException.Code.NOT_FOUND) }
                null
            }
            "createBunnyIngest" -> {
                caller()
                val source = argument("sourceUrl") as String
                mapOf("videoGuid" to UUID.randomUUID().toString(), "hlsUrl" to source)
            }
            else -> throw FirebaseFunctionsException("Function $name not found.", FirebaseFunctionsException.Code.NOT_FOUND)
        }
    }
}
