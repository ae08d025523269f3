/*
 * Profile update states: idle, loading, success, or error carrying a message.
 */
package com.jalvinia.memoriesbook.ui.theme.ViewModel

sealed interface UpdateProfileUiState {
    object Idle : UpdateProfileUiState
    object Loading : UpdateProfileUiState
    object Success : UpdateProfileUiState
    data class Error(val message: String) : UpdateProfileUiState
}
