/*
 * Holds the GIF picker's screen state as one immutable value, so each change is a copy with new
 * fields.
 */
package com.jalvinia.memoriesbook.ui.theme.Model

/**
 * With all defaults it is an empty, idle state on the explore section, nothing pending, and
 * canLoadMore true.
 */
data class GifPickerUiState(
    val searchQuery: String = "",
    val remoteGifs: List<TenorResult> = emptyList(),
    val favoriteGifs: List<SavedGifItem> = emptyList(),
    val collections: List<GifCollectionWithItems> = emptyList(),
    val selectedSection: GifLibrarySection = GifLibrarySection.EXPLORE,
    val selectedCollectionId: String? = null,
    val isInitialLoading: Boolean = false,
    val isLoadingMore: Boolean = false,
    val canLoadMore: Boolean = true,
    val errorMessage: String? = null,
    val pendingFavoriteGifIds: Set<String> = emptySet(),
    val pendingCollectionMemberships: Set<GifCollectionMembershipKey> = emptySet(),
    val pendingCollectionIds: Set<String> = emptySet()
)
