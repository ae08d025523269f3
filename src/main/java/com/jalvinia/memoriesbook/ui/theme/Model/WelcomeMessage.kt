/*
 * Holds welcome message data, inactive and empty by default, with sure defaulting to 5.
 */
package com.jalvinia.memoriesbook.ui.theme.Model

data class WelcomeMessage(
    val aktif: Boolean = false,
    val baslik: String = "",
    val mesaj: String = "",
    val sure: Long = 5L,
    val fotograflar: List<String> = emptyList()
)
