/*
 * Manages the signed-in user's block list, which is stored as the blockedUsers array on their
 * Users document. Blocking and unblocking use arrayUnion and arrayRemove, so repeating either call
 * is harmless, and blocking then also tries to unfollow. Two callback flows listen to that same
 * document: one emits the blocked ids, the other loads the blocked users' profiles. With no
 * signed-in user, every operation does nothing or emits an empty value.
 */
package com.jalvinia.memoriesbook.ui.theme.Repository

import com.jalvinia.memoriesbook.ui.theme.Model.Users
import com.google.firebase.Firebase
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.auth
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.firestore
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.tasks.await

class UserBlockRepository {
    private val firestore = Firebase.firestore
    private val auth = Firebase.auth
    private val connectionsRepository = ConnectionsRepository()

    fun getCurrentUserId(): String? = auth.currentUser?.uid

    suspend fun blockUser(targetUserId: String) {
        val currentUserId = getCurrentUserId() ?: return
        // Blocking yourself is ignored; unblock needs no such check because removing an absent id
        // changes nothing.
        if (currentUserId == targetUserId) return

        firestore.collection("Users")
            .document(currentUserId)
            .update("blockedUsers", FieldValue.arrayUnion(targetUserId))
            .await()

        // A failed unfollow does not undo the block
        runCatching {
            connectionsRepository.unfollowUser(currentUserId, targetUserId)
        }
    }

    suspend fun unblockUser(targetUserId: String) {
        val currentUserId = getCurrentUserId() ?: return

        firestore.collection("Users")
            .document(currentUserId)
            .update("blockedUsers", FieldValue.arrayRemove(targetUserId))
            .await()
    }

    fun observeBlockedUserIds(): Flow<Set<String>> = callbackFlow {
        val currentUserId = getCurrentUserId()
        // With no user, emit one empty set and close, so collectors finish instead of waiting
        // forever.
        if (currentUserId == null) {
            trySend(emptySet())
            close()
            return@callbackFlow
        }

        val listener = firestore.collection("Users")
            .document(currentUserId)
            .addSnapshotListener { snapshot, error ->
                if (error != null || snapshot == null || !snapshot.exists()) {
                    // Errors, null snapshots and a missing document are all reported as an empty
                    // set instead of failing the flow.
                    trySend(emptySet())
                    return@addSnapshotListener
                }
                // A missing or non-list field also gives an empty set; the cast is unchecked, so
                // element types are not verified.
                trySend((snapshot.get("blockedUsers") as? List<String> ?: emptyList()).toSet())
            }

        // Detaches the Firestore listener when the collector cancels or the flow closes.
        awaitClose { listener.remove() }
    }

    fun getBlockedUsers(): Flow<List<Users>> = callbackFlow {
        val currentUserId = getCurrentUserId()
        if (currentUserId == null) {
            trySend(emptyList())
            close()
            return@callbackFlow
        }

        val listener = firestore.collection("Users")
            .document(currentUserId)
            .addSnapshotListener { snapshot, error ->
                if (error != null || snapshot == null || !snapshot.exists()) {
                    trySend(emptyList())
                    return@addSnapshotListener
                }

                val blockedIds = snapshot.get("blockedUsers") as? List<String> ?: emptyList()
                if (blockedIds.isEmpty()) {
                    trySend(emptyList())
                    return@addSnapshotListener
                }

                // Only the first 30 blocked ids are queried, and each snapshot starts a fresh
                // one-shot query whose result is sent when it completes.
                firestore.collection("Users")
                    .whereIn("uid", blockedIds.take(30))
                    .get()
                    .addOnSuccessListener { result ->
                        trySend(result.documents.mapNotNull { it.toObject(Users::class.java) })
                    }
                    .addOnFailureListener {
                        // A failed profile lookup emits an empty list, the same as having no
                        // blocked users.
                        trySend(emptyList())
                    }
            }

        awaitClose { listener.remove() }
    }
}
