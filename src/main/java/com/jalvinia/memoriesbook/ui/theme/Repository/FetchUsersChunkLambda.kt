/*
 * Runs one Users query for documents whose IDs are in the chunk. No splitting happens here, so the
 * caller must keep the chunk within Firestore's whereIn limit.
 */
package com.jalvinia.memoriesbook.ui.theme.Repository

import com.google.firebase.firestore.FieldPath
import com.google.firebase.firestore.QuerySnapshot
import kotlinx.coroutines.tasks.await

/** One `Users` query for a `whereIn` on document IDs. */
internal class FetchUsersChunkLambda(
    private val repository: HomeRepository,
    private val chunk: List<String>
) {
    suspend operator fun invoke(): QuerySnapshot =
        repository.firestore.collection("Users")
            .whereIn(FieldPath.documentId(), chunk)
            .get()
            .await()
}
