package com.jalvinia.memoriesbook.ui.theme.Model

import com.google.firebase.Timestamp

/**
 * Per-user maps are keyed by user id. Every property has a default so the class can be built
 * without arguments, as a document deserializer needs; an absent field reads as empty or null.
 */
data class ChatRoom(
    val participants: List<String> = emptyList(),
    val lastMessageText: String? = null,
    val lastMessageTimestamp: Timestamp? = null,
    val lastMessageSenderId: String? = null,
    val lastSeenMessageTimestampByUser: Map<String, Timestamp> = emptyMap(),
    val clearedUntil: Map<String, Timestamp> = emptyMap(),
    val deletedUntil: Map<String, Timestamp> = emptyMap(),
    val unreadCounts: Map<String, Long> = emptyMap(),
    val lastMessageType: String? = null,
    val activeMemoryGameId: String? = null,
    val activeMemoryGameLockedForUserId: String? = null,
    val activeMemoryGameStatus: String? = null

)
