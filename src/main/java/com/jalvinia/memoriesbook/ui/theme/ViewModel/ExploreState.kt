/*
 * Immutable snapshot of the explore screen's data, which starts in a loading state with empty
 * lists, no error and no follow feedback.
 */
package com.jalvinia.memoriesbook.ui.theme.ViewModel

import com.jalvinia.memoriesbook.ui.theme.Model.Posts
import com.jalvinia.memoriesbook.ui.theme.Model.Users

/**
 * Being a data class, each update is made with copy(), which keeps every unchanged field.
 */
data class ExploreState(
    val trendingPosts: List<Posts> = emptyList(),
    val nearbyPosts: List<Posts> = emptyList(),
    val suggestedAccounts: List<Users> = emptyList(),
    val hashtagSections: Map<String, List<Posts>> = emptyMap(),
    val isLoading: Boolean = true,
    val errorMessage: String? = null,
    val showConfetti: Boolean = false,
    val followedUsername: String? = null,
    val followedUserIds: Set<String> = emptySet()
)
