/*
 * Stores a saved GIF's id, its preview and full URLs, and when it was saved.
 */
package com.jalvinia.memoriesbook.ui.theme.Model

import com.google.firebase.Timestamp

/**
 * savedAt defaults to the time of construction.
 */
data class SavedGifItem(
    val id: String = "",
    val previewUrl: String = "",
    val gifUrl: String = "",
    val savedAt: Timestamp = Timestamp.now()
)
