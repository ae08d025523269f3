/*
 * Serializable image entry; all four string fields are required, with no defaults.
 */
package com.jalvinia.memoriesbook.ui.theme.Model

import kotlinx.serialization.Serializable

@Serializable
data class MemoryItem(
    val id: String,
    val imageUrl: String,
    val username: String,
    val date: String
)
