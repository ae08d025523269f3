/*
 * Loads one page of posts for several authors by splitting the cleaned ID list into chunks,
 * querying each chunk concurrently in the caller's scope, then mapping each snapshot to posts and
 * merging the lists newest first with pageSize.
 */
package com.jalvinia.memoriesbook.ui.theme.Repository

import com.jalvinia.memoriesbook.ui.theme.Model.Posts
import com.google.firebase.firestore.DocumentSnapshot
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll

/** Fetches posts for multiple authors in chunks, then merges and sorts by date descending. */
internal class FetchPostsByAuthorIdsLambda(
    private val authorIds: List<String>,
    private val pageSize: Int,
    private val repository: HomeRepository,
    private val lastVisible: DocumentSnapshot?
) {
    suspend operator fun invoke(scope: CoroutineScope): List<Posts> {
        // Blank IDs are dropped and duplicates removed so no author is queried twice; if nothing
        // remains, no query runs.
        val unique = authorIds.filter { it.isNotBlank() }.distinct()
        if (unique.isEmpty()) return emptyList()
        val tasks = chunkFirestoreWhereInIds(unique).map { chunk ->
            scope.async { repository.fetchPostsByAuthorIdsSnapshot(chunk, pageSize, lastVisible) }
        }
        // awaitAll rethrows the first chunk failure, so one failed query fails the whole page.
        val snaps = tasks.awaitAll()
        // Documents that cannot be mapped are skipped; each post keeps its document ID and
        // snapshot.
        val lists = snaps.map { snap ->
            snap.documents.mapNotNull { doc ->
                doc.toObject(Posts::class.java)?.copy(documentId = doc.id, documentSnapshot = doc)
            }
        }
        return mergePostsNewestFirst(lists, pageSize)
    }
}
