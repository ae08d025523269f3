/*
 * Editable access-settings form state; isLoading starts true until the first config arrives.
 */
package com.jalvinia.memoriesbook.ui.theme.ViewModel

data class AppAccessAdminState(
    val isLoading: Boolean = true,
    val isSaving: Boolean = false,
    val erisimAcik: Boolean = true,
    val baslik: String = "",
    val mesaj: String = ""
)
