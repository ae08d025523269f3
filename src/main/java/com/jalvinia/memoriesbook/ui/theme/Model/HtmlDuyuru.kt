/*
 * Immutable value holder; by default it is inactive, with empty text and a preset button label.
 */
package com.jalvinia.memoriesbook.ui.theme.Model

data class HtmlDuyuru(
    val aktif: Boolean = false,
    val baslik: String = "",
    val mesaj: String = "",
    val url: String = "",           // Yönlendirilecek web linki (opsiyonel)
    val butonMetni: String = "Görüntüle"
)
