package com.jalvinia.memoriesbook.ui.theme.Model

import com.google.firebase.Timestamp

/**
 * A list row for one chat. friendProfile and friendLastSeenTimestamp have no defaults, so unlike
 * ChatRoom this cannot be built without arguments; unreadCount starts at zero.
 */
data class ChatRoomItem(
    val chatRoomId: String = "",
    val friendProfile: Users,
    val lastMessageText: String? = null,
    val lastMessageTimestamp: Timestamp? = null,
    val lastMessageSenderId: String? = null,
    val friendLastSeenTimestamp: Timestamp?,
    val unreadCount: Long = 0,
    val lastMessageType: String? = null,
    val notificationsMuted: Boolean = false,
    val isMarkedUnread: Boolean = false,
    val isArchived: Boolean = false

)
