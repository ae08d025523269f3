/*
 * Runs two Firestore post queries at the same time and returns both snapshots in the order
 * requested. The first holds posts the current user wrote that tag the friend. The second holds
 * the friend's posts that tag the current user. Each list is newest first.
 */
package com.jalvinia.memoriesbook.ui.theme.Repository

import com.google.firebase.firestore.Query
import com.google.firebase.firestore.QuerySnapshot
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.tasks.await

internal suspend fun CoroutineScope.queryResults(
    repository: MemoryGameRepository,
    currentUserId: String,
    friendId: String
): List<QuerySnapshot> = awaitAll(
    async {
        repository.firestore.collection("posts")
            .whereEqualTo("authorId", currentUserId)
            .whereArrayContains("taggedUserIds", friendId)
            .orderBy("date", Query.Direction.DESCENDING)
            .get()
            .await()
    },
    async {
        // Only the friend's posts are filtered to public visibility; the current user's own posts
        // come back whatever their visibility.
        repository.firestore.collection("posts")
            .whereEqualTo("authorId", friendId)
            .whereArrayContains("taggedUserIds", currentUserId)
            .whereEqualTo("visibility", "public")
            .orderBy("date", Query.Direction.DESCENDING)
            .get()
            .await()
    }
)
