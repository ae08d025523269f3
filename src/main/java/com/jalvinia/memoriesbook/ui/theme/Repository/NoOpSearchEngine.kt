/*
 * Provides a SearchEngine that never returns results. Both user search and post search throw
 * IllegalStateException whatever the query, so a caller gets an exception rather than an empty
 * list.
 */
package com.jalvinia.memoriesbook.ui.theme.Repository

import com.jalvinia.memoriesbook.ui.theme.Model.SearchPostResult
import com.jalvinia.memoriesbook.ui.theme.Model.SearchUserResult

internal object NoOpSearchEngine : SearchEngine {
    override suspend fun searchUsers(query: String, hitsPerPage: Int): List<SearchUserResult> =
        throw IllegalStateException("Search engine is not configured.")

    override suspend fun searchPosts(
        query: String,
        hitsPerPage: Int,
        restrictToLocation: Boolean
    ): List<SearchPostResult> =
        throw IllegalStateException("Search engine is not configured.")
}
