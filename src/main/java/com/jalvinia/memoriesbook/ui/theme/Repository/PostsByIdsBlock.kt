/*
 * Fetches every requested post concurrently through postById and returns the ones found.
 */
package com.jalvinia.memoriesbook.ui.theme.Repository

import com.jalvinia.memoriesbook.ui.theme.Model.Posts
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.supervisorScope

/**
 * [HomeRepository.getPostsByIds] içindeki blok.
 */
internal suspend fun HomeRepository.postsByIdsBlock(ids: List<String>): List<Posts> = supervisorScope {
    val deferred = ids.map { id -> async { postById(id) } }
    // Missing or failed posts are null and dropped, so the list keeps the order of ids but may be
    // shorter; duplicate ids give duplicate posts.
    deferred.awaitAll().filterNotNull()
}
