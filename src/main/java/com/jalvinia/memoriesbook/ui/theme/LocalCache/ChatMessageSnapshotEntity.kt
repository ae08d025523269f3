/*
 * Holds one cached chat message as a flat, immutable record, identified by the owning user, the
 * chat room and the message id, along with the time it was cached.
 */
package com.jalvinia.memoriesbook.ui.theme.LocalCache

/**
 * Reactions are kept as a single JSON string, and the send time as separate nullable seconds and
 * nanoseconds. Reply fields are non-null, while shared content and memory game fields are
 * nullable. Only mediaThumbnailUrl has a default, so every other field must be passed.
 */
data class ChatMessageSnapshotEntity(
    val ownerUserId: String,
    val chatRoomId: String,
    val messageId: String,
    val cachedAtMs: Long,

    val replyToMessageId: String,
    val replyToMessageText: String,
    val replyToSenderUsername: String,
    val clientMessageId: String,
    val senderId: String,
    val senderUsername: String,
    val senderPhotoUrl: String?,
    val text: String,
    val type: String,
    val storagePath: String?,
    val mediaUrl: String?,
    val mediaThumbnailUrl: String? = null,
    val edited: Boolean,
    val deleted: Boolean,
    val sharedPostId: String?,
    val sharedPostText: String?,
    val sharedPostThumbnailUrl: String?,
    val sharedPostAuthorName: String?,
    val sharedPostAuthorPhotoUrl: String?,
    val sharedPostDateMs: Long?,
    val sharedCommentId: String?,
    val sharedCommentParentId: String?,
    val sharedCommentText: String?,
    val sharedCommentAuthorName: String?,
    val sharedCommentAuthorPhotoUrl: String?,
    val sharedProfileId: String?,
    val sharedProfileUsername: String?,
    val sharedProfilePhotoUrl: String?,
    val memoryGameId: String?,
    val memoryGameRole: String?,
    val memoryGameStatus: String?,
    val memoryGameLockedForUserId: String?,
    val reactionsJson: String,
    val timestampSeconds: Long?,
    val timestampNanoseconds: Int?,
    val duration: Long
)
