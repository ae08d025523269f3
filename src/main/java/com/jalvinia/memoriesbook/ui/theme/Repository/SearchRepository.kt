package com.jalvinia.memoriesbook.ui.theme.Repository

import com.jalvinia.memoriesbook.ui.theme.Model.ForYouFeed
import com.jalvinia.memoriesbook.ui.theme.Model.SearchPostResult
import com.jalvinia.memoriesbook.ui.theme.Model.SearchUserResult

/**
 * Limits are Long here while SearchEngine takes Int page sizes.
 */
interface SearchRepository {
    suspend fun searchUsers(query: String, limit: Long = 10L): List<SearchUserResult>

    /**
     * Cursor-paginated next page.
     * Pass [query] + [afterUsername] (the last username you already have) to skip
     * all previously-loaded results and fetch the next [limit] documents.
     */
    suspend fun loadMoreUsers(
        query: String,
        afterUsername: String,
        limit: Long = 10L
    ): List<SearchUserResult>

    suspend fun getForYouFeed(): ForYouFeed
    /**
     * Returns at most limit posts, 20 by default.
     */
    suspend fun searchPosts(query: String, limit: Long = 20L): List<SearchPostResult>
    /**
     * Same shape as searchPosts but for location matches; the SearchEngine call for this is
     * searchPosts with restrictToLocation set.
     */
    suspend fun searchPostsByLocation(query: String, limit: Long = 20L): List<SearchPostResult>
    suspend fun followUser(targetUid: String)
    suspend fun unfollowUser(targetUid: String)
}
