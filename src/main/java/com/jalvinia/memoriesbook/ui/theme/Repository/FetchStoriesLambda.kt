/*
 * Reads stories for the given users with one query per ID chunk, run concurrently in the caller's
 * scope. Each query returns stories newer than the cutoff, newest first. The snapshots come back
 * in chunk order and are not merged.
 */
package com.jalvinia.memoriesbook.ui.theme.Repository

import com.google.firebase.Timestamp
import com.google.firebase.firestore.Query
import com.google.firebase.firestore.QuerySnapshot
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.tasks.await

/** Loads stories for the provided authors in parallel chunks (24h window). */
internal class FetchStoriesLambda(
    private val targetUserIds: List<String>,
    private val repository: HomeRepository,
    private val twentyFourHoursAgo: Timestamp
) {
    suspend operator fun invoke(scope: CoroutineScope): List<QuerySnapshot> =
        chunkFirestoreWhereInIds(targetUserIds).map { chunk ->
            scope.async {
                // Firestore needs a composite index to combine whereIn on userId with a range
                // filter and ordering on timestamp.
                repository.firestore
                    .collection("stories")
                    .whereIn("userId", chunk)
                    .whereGreaterThan("timestamp", twentyFourHoursAgo)
                    .orderBy("timestamp", Query.Direction.DESCENDING)
                    .get()
                    .await()
            }
        }.awaitAll()
}
