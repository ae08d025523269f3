package com.jalvinia.memoriesbook.ui.theme.ViewModel

import com.jalvinia.memoriesbook.ui.theme.Model.Posts
import com.jalvinia.memoriesbook.ui.theme.Model.Users

/**
 * Starts loading with no selection; isSubmitting and isGameUnavailable are separate flags from isLoading.
 */
data class MemoryGameSelectUiState(
    val isLoading: Boolean = true,
    val isSubmitting: Boolean = false,
    val friend: Users? = null,
    val commonMemories: List<Posts> = emptyList(),
    val selectedPostId: String? = null,
    val errorMessage: String? = null,
    val isGameUnavailable: Boolean = false,
)
