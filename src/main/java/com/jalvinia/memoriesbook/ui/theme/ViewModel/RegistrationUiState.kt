/*
 * Idle comes first, Loading lasts while a request runs, and then comes Success or Error with the
 * message to show.
 */
package com.jalvinia.memoriesbook.ui.theme.ViewModel

/** The states of the registration screen; Error carries the text its toast shows. */
sealed interface RegistrationUiState {
    object Idle : RegistrationUiState
    object Loading : RegistrationUiState
    object Success : RegistrationUiState
    data class Error(val message: String) : RegistrationUiState
}
