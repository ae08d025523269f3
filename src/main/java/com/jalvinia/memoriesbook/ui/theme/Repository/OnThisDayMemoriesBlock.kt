/*
 * Runs one day-window query per entry in years concurrently and merges the results into a single
 * list of posts. Each post carries its document id and snapshot.
 */
package com.jalvinia.memoriesbook.ui.theme.Repository

import com.jalvinia.memoriesbook.ui.theme.Model.Posts
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.supervisorScope

/**
 * [HomeRepository.getOnThisDayMemories] içindeki blok.
 */
internal suspend fun HomeRepository.onThisDayMemoriesBlock(
    years: List<Int>,
    userId: String
): List<Posts> = supervisorScope {
    val deferredTasks = years.map { yearsAgo ->
        async { memoryChecksQuery(yearsAgo, userId) }
    }
    // Results follow the order of years, and documents that do not map to Posts are skipped.
    deferredTasks.awaitAll().flatMap { snapshot ->
        snapshot.documents.mapNotNull { d ->
            d.toObject(Posts::class.java)?.copy(documentId = d.id, documentSnapshot = d)
        }
    }
}
