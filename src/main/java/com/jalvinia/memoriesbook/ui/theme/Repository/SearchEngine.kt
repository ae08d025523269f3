/*
 * Declares the suspending search contract for finding users and posts by query text, with
 * caller-chosen page sizes and an optional location restriction for posts.
 */
package com.jalvinia.memoriesbook.ui.theme.Repository

import com.jalvinia.memoriesbook.ui.theme.Model.SearchPostResult
import com.jalvinia.memoriesbook.ui.theme.Model.SearchUserResult

/**
 * Contract for the full-text search backend.
 */
interface SearchEngine {
    suspend fun searchUsers(query: String, hitsPerPage: Int = 10): List<SearchUserResult>
    suspend fun searchPosts(query: String, hitsPerPage: Int = 20, restrictToLocation: Boolean = false): List<SearchPostResult>
}
