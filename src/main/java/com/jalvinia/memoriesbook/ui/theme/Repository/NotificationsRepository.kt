/*
 * Tracks and clears an unseen-notification counter stored in the unseenCount field of the
 * signed-in user's document in Users. getUnseenCountFlow streams the counter live through a
 * snapshot listener, and resetUnseenCount writes it back to zero. Both use the user id read once
 * when the repository is built.
 */
package com.jalvinia.memoriesbook.ui.theme.Repository

import com.google.firebase.Firebase
import com.google.firebase.auth.auth
import com.google.firebase.firestore.SetOptions
import com.google.firebase.firestore.firestore
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.tasks.await

class NotificationsRepository {
    private val firestore = Firebase.firestore
    /**
     * Read once, so a later sign-in or sign-out goes unnoticed; when it is null, the flow emits 0
     * and closes, and the reset does nothing.
     */
    private val currentUserId = Firebase.auth.currentUser?.uid

    // Görülmemiş bildirim sayısının akışı
    fun getUnseenCountFlow(): Flow<Int> = callbackFlow {
        if (currentUserId == null) {
            trySend(0)
            close()
            return@callbackFlow
        }

        // unseenCount alanı için kullanıcı dokümanını takip et
        val registration = firestore.collection("Users").document(currentUserId)
            .addSnapshotListener { snapshot, e ->
                if (e != null) {
                    trySend(0)
                    return@addSnapshotListener
                }
                // A missing document or field yields 0 instead of an error.
                val count = snapshot?.getLong("unseenCount")?.toInt() ?: 0
                trySend(count)
            }
        // Keeps the flow open until the collector cancels, then detaches the listener.
        awaitClose { registration.remove() }
    }

    // Görülmemiş bildirim sayacını sıfırlar
    suspend fun resetUnseenCount() {
        if (currentUserId == null) return

        // The merge changes only unseenCount and creates the document if it is absent.
        firestore.collection("Users").document(currentUserId)
            .set(mapOf("unseenCount" to 0), SetOptions.merge())
            .await()
    }
}
