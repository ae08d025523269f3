/*
 * Holds one system story's stored content. Its defaults let a partial record still map: image
 * type, empty texts and URLs, violet ring, and the current time.
 */
package com.jalvinia.memoriesbook.ui.theme.Model

import com.google.firebase.Timestamp

data class SystemStoryItem(
    val order: Long = 0L,
    val mediaType: String = "image",
    val mediaUrl: String = "",
    val topText: String = "",
    val middleText: String = "",
    val bottomText: String = "",
    val ringColorToken: String = SystemStoryRingColorToken.VIOLET.token,
    val thumbnailUrl: String = "",
    val createdAt: Timestamp = Timestamp.now(),
    val updatedAt: Timestamp = Timestamp.now()
)
