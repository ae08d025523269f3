package com.jalvinia.memoriesbook.ui.theme.Model

/**
 * Cached set of suggested users and posts for the feed.
 */
data class ForYouFeed(
    val suggestedUsers: List<SearchUserResult> = emptyList(),
    val suggestedPosts: List<Posts> = emptyList(),
    /** Time the feed was cached, in milliseconds. */
    val cachedAtMs: Long = 0L,
)
