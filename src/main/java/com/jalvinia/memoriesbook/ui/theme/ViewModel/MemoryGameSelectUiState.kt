package com.jalvinia.memoriesbook.ui.theme.ViewModel

import com.jalvinia.memoriesbook.ui.theme.Model.Posts
import com.jalvinia.memoriesbook.ui.theme.Model.Users

/**
 * Starts loading with no selection; isSending and isUnavailable are separate flags from isLoading.
 */
data class MemoryGameSelectUiState(
    val isLoading: Boolean = true,
    val isSending: Boolean = false,
    val friendProfile: Users? = null,
    val commonMemories: List<Posts> = emptyList(),
    val selectedPostId: String? = null,
    val errorMessage: String? = null,
    val isUnavailable: Boolean = false,
)
