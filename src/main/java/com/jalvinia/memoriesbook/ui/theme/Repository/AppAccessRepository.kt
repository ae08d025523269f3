/*
 * Streams and writes one Firestore settings document holding the app's access configuration.
 * observeAccessConfig wraps a snapshot listener in a callbackFlow, so collectors get a config on
 * every change to the document. saveAccessConfig overwrites that same document and reports the
 * outcome as a Result.
 */
package com.jalvinia.memoriesbook.ui.theme.Repository

import com.jalvinia.memoriesbook.ui.theme.Model.AppAccessConfig
import com.google.firebase.Firebase
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FirebaseFirestoreException
import com.google.firebase.firestore.firestore
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.tasks.await

class AppAccessRepository {
    private val doc = Firebase.firestore.collection("Settings").document("ErisimYonetimi")

    fun observeAccessConfig(): Flow<AppAccessConfig> = callbackFlow {
        val listener = doc.addSnapshotListener { snapshot: DocumentSnapshot?, error: FirebaseFirestoreException? ->
            if (error != null || snapshot == null) {
                // Errors and null snapshots emit AppAccessConfig(true) instead of closing the
                // flow, so collectors keep receiving values.
                trySend(AppAccessConfig(true))
                return@addSnapshotListener
            }

            val config = if (snapshot.exists()) {
                // A null mapping falls back to the no-argument default, which is not necessarily
                // the same as AppAccessConfig(true).
                snapshot.toObject(AppAccessConfig::class.java) ?: AppAccessConfig()
            } else {
                AppAccessConfig(true)
            }
            trySend(config)
        }

        // Keeps the flow open until the collector cancels, then detaches the listener.
        awaitClose { listener.remove() }
    }

    suspend fun saveAccessConfig(config: AppAccessConfig): Result<Unit> {
        return try {
            doc.set(config).await()
            Result.success(Unit)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
}
