/*
 * Models a chat message with every property defaulted, so Kotlin emits the no-argument constructor
 * that Firestore's object mapping needs, and a field missing from a document reads as its default.
 * The reply, shared-post, shared-comment, shared-profile, story-reply and memory-game groups stay
 * null or empty unless the message carries that content. The timestamp default is Timestamp.now()
 * at construction, so a document without one takes the time it was read. An extension property
 * uses the two local-only fields to decide whether a failed send can be retried.
 */
package com.jalvinia.memoriesbook.ui.theme.Model

import com.google.firebase.Timestamp
import com.google.firebase.firestore.Exclude

/**
 * One chat message of chats/{roomId}/messages. messageId is the document id, copied in after
 * reading; localSendState and isPending describe a send still in progress on this device and are
 * never stored.
 */
data class Message(
    val messageId: String = "",
    val replyToMessageId: String = "",
    val replyToMessageText: String = "",
    val replyToSenderUsername: String = "",
    val clientMessageId: String = "",
    val senderId: String = "",
    val senderUsername: String = "",
    val senderPhotoUrl: String? = null,
    val text: String = "",
    val type: String = "text",
    val storagePath: String? = null,
    val mediaUrl: String? = null,
    val mediaThumbnailUrl: String? = null,
    val edited: Boolean = false,
    val deleted: Boolean = false,
    val sharedPostId: String? = null,
    val sharedPostText: String? = null,
    val sharedPostThumbnailUrl: String? = null,
    val sharedPostAuthorName: String? = null,
    val sharedPostAuthorPhotoUrl: String? = null,
    val sharedPostDateMs: Long? = null,
    val sharedCommentId: String? = null,
    val sharedCommentParentId: String? = null,
    val sharedCommentText: String? = null,
    val sharedCommentAuthorName: String? = null,
    val sharedCommentAuthorPhotoUrl: String? = null,
    val sharedProfileId: String? = null,
    val sharedProfileUsername: String? = null,
    val sharedProfilePhotoUrl: String? = null,
    val repliedStoryId: String? = null,
    val repliedStoryType: String? = null,
    val repliedStoryMediaUrl: String? = null,
    val repliedStoryAuthorUsername: String? = null,
    val repliedStoryAuthorPhotoUrl: String? = null,
    val memoryGameId: String? = null,
    val memoryGameRole: String? = null,
    val memoryGameStatus: String? = null,
    val memoryGameLockedForUserId: String? = null,
    val reactions: Map<String, List<String>> = emptyMap(),
    val timestamp: Timestamp = Timestamp.now(),
    val duration: Long = 0L,
    @get:Exclude val localSendState: MessageLocalSendState = MessageLocalSendState.NONE,
    @get:Exclude val isPending: Boolean = false
)

/**
 * True only when the send failed and nothing is pending; for example, FAILED with isPending true
 * gives false, and NONE or UPLOADING always give false.
 */
val Message.isRetryable: Boolean
    get() = localSendState == MessageLocalSendState.FAILED && !isPending
