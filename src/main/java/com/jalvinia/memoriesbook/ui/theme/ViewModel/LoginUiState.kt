/*
 * Closed set of login screen states; only Error carries data, a message string.
 */
package com.jalvinia.memoriesbook.ui.theme.ViewModel

sealed interface LoginUiState {
    object Idle : LoginUiState
    object Loading : LoginUiState
    object Success : LoginUiState
    object PasswordResetEmailSent : LoginUiState
    data class Error(val message: String) : LoginUiState
}
