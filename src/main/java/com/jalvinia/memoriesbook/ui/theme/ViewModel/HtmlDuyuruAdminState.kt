/*
 * The HtmlDuyuru admin form fields, plus flags for loading and saving.
 */
package com.jalvinia.memoriesbook.ui.theme.ViewModel

data class HtmlDuyuruAdminState(
    val isLoading: Boolean = true,
    val isSaving: Boolean = false,
    val aktif: Boolean = false,
    val baslik: String = "",
    val mesaj: String = "",
    val url: String = "",
    val butonMetni: String = "Görüntüle"
)
