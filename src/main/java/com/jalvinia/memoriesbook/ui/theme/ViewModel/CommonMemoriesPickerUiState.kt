/*
 * State for the picker screen: starts loading, with no memories and no error.
 */
package com.jalvinia.memoriesbook.ui.theme.ViewModel

import com.jalvinia.memoriesbook.ui.theme.Model.Posts

data class CommonMemoriesPickerUiState(
    val isLoading: Boolean = true,
    val commonMemories: List<Posts> = emptyList(),
    val errorMessage: String? = null
)
