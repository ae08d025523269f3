/*
 * Manages follow relationships, follow requests and user suggestions using Firestore and a
 * callable cloud function. Direct follow and unfollow both call "toggleFollow" with a boolean
 * follow flag. Requested follows are documents in "friend_requests": a request is created as
 * "pending" and is later either set to "accepted" or deleted. Accepting a request updates its
 * status and both users' following and followers arrays in one batch. Pending requests are joined
 * with sender profiles from UserRepository, and suggestions are drawn from a small slice of the
 * "Users" collection.
 */
package com.jalvinia.memoriesbook.ui.theme.Repository

import com.jalvinia.memoriesbook.ui.theme.Model.FriendRequest
import com.jalvinia.memoriesbook.ui.theme.Model.PendingRequest
import com.jalvinia.memoriesbook.ui.theme.Model.Users
import com.google.firebase.Firebase
import com.google.firebase.auth.auth
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.SetOptions
import com.google.firebase.firestore.firestore
import com.google.firebase.functions.functions
import kotlinx.coroutines.tasks.await

class ConnectionsRepository {
    private val firestore = Firebase.firestore
    private val auth = Firebase.auth
    private val userRepository = UserRepository()

    // Kullanıcıyı Doğrudan Takip Et (Cloud Function "toggleFollow" üzerinden)
    suspend fun followUserDirectly(currentUserId: String, targetUserId: String) {
        // Only the target uid and the follow flag are sent; unfollowUser calls the same function
        // with false.
        Firebase.functions.getHttpsCallable("toggleFollow")
            .call(mapOf("targetUid" to targetUserId, "follow" to true))
            .await()
    }

    suspend fun unfollowUser(currentUserId: String, targetUserId: String) {
        Firebase.functions.getHttpsCallable("toggleFollow")
            .call(mapOf("targetUid" to targetUserId, "follow" to false))
            .await()
    }
    suspend fun sendFollowRequest(senderId: String, receiverId: String) {
        val requestData = hashMapOf(
            "senderId" to senderId,
            "receiverId" to receiverId,
            "status" to "pending"
        )
        // add() stores the request under a generated id and does not look for an existing pending
        // request, so repeated calls create separate documents.
        firestore.collection("friend_requests").add(requestData).await()
    }

    // Bekleyen Takip Etme İsteğini İptal Et
    suspend fun cancelFollowRequest(senderId: String, receiverId: String) {
        // Matches on sender, receiver and pending status, so an already accepted request is never
        // the one deleted.
        val situation = firestore.collection("friend_requests")
            .whereEqualTo("senderId", senderId)
            .whereEqualTo("receiverId", receiverId)
            .whereEqualTo("status", "pending")
            .limit(1)
            .get()
            .await()

        // With no pending match, cancelling does nothing; with several matches, limit(1) means
        // only the first one returned is deleted.
        if (situation.isEmpty) return
        situation.documents[0].reference.delete().await()
    }

    // Takip Etme İsteğini Kabul Et
    suspend fun acceptFriendRequest(requestId: String) {
        val requestRef = firestore.collection("friend_requests").document(requestId)
        // The request is read before the batch so that its sender and receiver ids are known.
        val request = requestRef.get().await().toObject(FriendRequest::class.java)
        // The sender starts following the receiver in the same batch that accepts the request.
        firestore.runBatch { batch ->
            batch.update(requestRef, "status", "accepted")
            if (request != null) {
                // A merge set with arrayUnion creates the user document if it is missing and adds
                // the id only if it is not already in the array.
                batch.set(firestore.collection("Users").document(request.senderId), mapOf("following" to FieldValue.arrayUnion(request.receiverId)), SetOptions.merge())
                batch.set(firestore.collection("Users").document(request.receiverId), mapOf("followers" to FieldValue.arrayUnion(request.senderId)), SetOptions.merge())
            }
        }.await()
    }

    // Takip Etme İsteğini Reddet veya Sil
    suspend fun declineFriendRequest(requestId: String) {
        firestore.collection("friend_requests").document(requestId).delete().await()
    }

    // Bekleyen (Onay Bekleyen) Takip Etme İsteklerini Çek
    suspend fun getPendingFollowRequests(receiverId: String): List<PendingRequest> {
        val situation = firestore.collection("friend_requests")
            .whereEqualTo("receiverId", receiverId)
            .whereEqualTo("status", "pending")
            .get()
            .await()

        val requests = situation.documents.mapNotNull { doc ->
            val request = doc.toObject(FriendRequest::class.java)
            // documentId is filled in from the snapshot id so callers can pass it to
            // acceptFriendRequest or declineFriendRequest.
            request?.copy(documentId = doc.id)
        }
        if (requests.isEmpty()) return emptyList()

        // distinct() keeps one profile lookup per sender, even when a sender has several pending
        // requests.
        val senderIds = requests.map { it.senderId }.distinct()
        val senders = userRepository.getUsers(senderIds)
        val sendersMap = senders.associateBy { it.uid }

        // Requests whose sender is absent from the returned profiles are dropped.
        return requests.mapNotNull { request ->
            sendersMap[request.senderId]?.let { sender ->
                PendingRequest(request.documentId, sender)
            }
        }
    }

    // Önerilecek Kullanıcıları Getir (Hariç Tutulanlar ve Kendisi Hariç)
    suspend fun getSuggestedUsers(currentUserId: String, excludedUserIds: List<String>, limit: Int = 8): List<Users> {
        val excludedSet = (excludedUserIds + currentUserId).toSet()

        // The query fetches three times the limit (24 for the default of 8) so enough users remain
        // after exclusion, but the result can still be shorter than limit.
        val snapshot = firestore.collection("Users")
            .limit((limit * 3).toLong())
            .get().await()

        // shuffled() only reorders this fetched slice; it does not sample the whole collection.
        return snapshot.toObjects(Users::class.java)
            .filter { it.uid.isNotBlank() && it.uid !in excludedSet }
            .shuffled()
            .take(limit)
    }
}
