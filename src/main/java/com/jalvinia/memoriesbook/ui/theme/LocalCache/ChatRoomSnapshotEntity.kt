package com.jalvinia.memoriesbook.ui.theme.LocalCache

// Persistencia de una fila lista de conversaciones de un usuario concreto.

data class ChatRoomSnapshotEntity(
    val ownerUserId: String,
    val chatRoomId: String,
    val sortIndex: Int,
    val cachedAtMs: Long, // Permite saber que tan vieja es la copia local.
    val friendUid: String,
    val friendUsername: String,
    val friendPhotoUrl: String?,
    val friendEmail: String,
    val friendFcmToken: String,
    val friendLastSignInSeconds: Long?,
    val friendLastSignInNanoseconds: Int?,
    val friendAccountPrivate: Boolean,
    val friendShowActivityStatus: Boolean,
    val friendAllowMentions: Boolean,
    val friendAllowLocationTagging: Boolean,
    val friendDirectMessagePermission: String,
    val friendPrivateNotifications: Boolean,
    val lastMessageText: String?,
    val lastMessageTimestampSeconds: Long?,
    val lastMessageTimestampNanoseconds: Int?,
    val lastMessageSenderId: String?,
    val friendLastSeenTimestampSeconds: Long?,
    val friendLastSeenTimestampNanoseconds: Int?,
    val unreadCount: Long,
    val lastMessageType: String?,
    val notificationsMuted: Boolean,
    val isMarkedUnread: Boolean
)
