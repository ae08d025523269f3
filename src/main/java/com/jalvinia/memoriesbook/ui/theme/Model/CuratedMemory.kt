package com.jalvinia.memoriesbook.ui.theme.Model

import com.google.firebase.Timestamp
import com.google.firebase.firestore.DocumentId
import com.google.firebase.firestore.Exclude

/**
 * Represents a curated 'Best Of' post in the showcase feed.
 */
data class CuratedMemory(
    @DocumentId val id: String = "",          // unique ID of the curated entry
    val authorName: String = "",              // name of the original author
    val authorPhotoUrl: String = "",          // photo URL of the author
    val imageUrl: String = "",                // download URL of the first image (empty for text-only)
    val content: String = "",                 // text content of the post
    val timestamp: Timestamp? = null,         // original post timestamp
    val sourcePostId: String = "",            // ID of the original post (for reference)
    val sourceAuthorId: String = "",          // UID of the original author
    val priority: Long = 0L,
    val isActive: Boolean = true
) {
    /**
     * A curated memory is renderable only if it has an ID and has at least some content (image or text).
     */
    @get:Exclude
    val isRenderable: Boolean
        get() = id.isNotBlank() && (imageUrl.isNotBlank() || content.isNotBlank())
}
