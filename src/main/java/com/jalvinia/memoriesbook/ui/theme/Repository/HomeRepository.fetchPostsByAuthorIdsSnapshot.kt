/*
 * Fetches one page of public posts whose authorId is in the given list, newest first by date, at
 * most pageSize documents.
 */
package com.jalvinia.memoriesbook.ui.theme.Repository

import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.Query
import com.google.firebase.firestore.QuerySnapshot
import kotlinx.coroutines.tasks.await

suspend fun HomeRepository.fetchPostsByAuthorIdsSnapshot(
    chunk: List<String>, pageSize: Int, lastVisible: DocumentSnapshot?
): QuerySnapshot {
    var query = firestore.collection("posts")
        .whereIn("authorId", chunk)
        .whereEqualTo("visibility", "public")
        .orderBy("date", Query.Direction.DESCENDING)
        .limit(pageSize.toLong())
    // With a null cursor the page starts at the newest post; otherwise it resumes just after that
    // snapshot.
    if (lastVisible != null) query = query.startAfter(lastVisible)
    return query.get().await()
}
