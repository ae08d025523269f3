/*
 * Holds the optional identifiers a notification can carry for routing. Every field defaults to
 * null, so callers set only the fields that apply.
 */
package com.jalvinia.memoriesbook.ui.theme.Tools

data class NotificationRoutePayload(
    val memoryBookEntryId: String? = null,
    val sourceType: String? = null,
    val friendId: String? = null,
    val postId: String? = null,
    val messageId: String? = null,
    val commentId: String? = null,
    val chatPartnerId: String? = null,
    val targetParentCommentId: String? = null,
    val notifType: String? = null,
)
