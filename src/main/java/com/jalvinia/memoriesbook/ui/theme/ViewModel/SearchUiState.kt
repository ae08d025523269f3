package com.jalvinia.memoriesbook.ui.theme.ViewModel

import com.jalvinia.memoriesbook.ui.theme.Model.ForYouFeed
import com.jalvinia.memoriesbook.ui.theme.Model.RecentSearchItem
import com.jalvinia.memoriesbook.ui.theme.Model.SearchPostResult
import com.jalvinia.memoriesbook.ui.theme.Model.SearchUserResult

/**
 * Search screen state; results stay empty and hasMoreUsers false until a search fills them, and
 * errorMessage is null when there is nothing to show.
 */
data class SearchUiState(
    val query: String = "",
    val selectedTab: Int = 0,
    val recentSearches: List<RecentSearchItem> = emptyList(),
    val isLoading: Boolean = false,
    val userResults: List<SearchUserResult> = emptyList(),
    val postResults: List<SearchPostResult> = emptyList(),
    val placeResults: List<SearchPostResult> = emptyList(),
    val forYouFeed: ForYouFeed? = null,
    val isLoadingMore: Boolean = false,
    val hasMoreUsers: Boolean = false,
    val errorMessage: String? = null
)
