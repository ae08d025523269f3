/*
 * Firestore document model for one comment or reply on a post. Every field has a default, which
 * gives it the no-argument constructor that Firestore deserialization needs. Replies link to their
 * parent through parentId, and isSending is skipped by Firestore's mapping.
 */
package com.jalvinia.memoriesbook.ui.theme.Model

import com.google.firebase.Timestamp
import com.google.firebase.firestore.Exclude

/**
 * visibility and visibleTo are read by Comments.canBeViewedBy. With an empty visibleTo, a
 * non-private comment is open to any non-blank viewer id.
 */
data class Comments(
    val comment: String = "",
    val date: Timestamp = Timestamp.now(),
    val videoTimestampMs: Long? = null,
    val visibility: String = "public", // "public", "private"
    val visibleTo: List<String> = emptyList(),

    val userId: String = "",
    val username: String = "",
    val userPhotoUrl: String = "",

    val documentId: String = "", // Bu belgenin id'si tutulacak.
    val postId: String = "", // Hangi postun yorumu olduğunu belirtmek için.

    val likedBy: List<String> = emptyList(),
    val reactions: Map<String, String> = emptyMap(),
    val parentId: String? = null,
    val replyToUsername: String? = null,
    val replyToUserId: String? = "",
    val replyCount: Long = 0L,
    val likeCount: Long = 0L,
    val mentions: List<String> = emptyList(),
    val pinned: Boolean = false,
    @get:Exclude val isSending: Boolean = false
)
