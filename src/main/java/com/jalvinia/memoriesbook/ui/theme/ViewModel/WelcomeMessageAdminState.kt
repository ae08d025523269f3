/*
 * Holds the welcome message editor's state: three progress flags and the editable fields, starting
 * in the loading state with sure set to 5.
 */
package com.jalvinia.memoriesbook.ui.theme.ViewModel

data class WelcomeMessageAdminState(
    val isLoading: Boolean = true,
    val isSaving: Boolean = false,
    val isUploadingPhoto: Boolean = false,
    val aktif: Boolean = false,
    val baslik: String = "",
    val mesaj: String = "",
    val sure: Long = 5L,
    val fotograflar: List<String> = emptyList()
)
