@file:JvmName("ChatRoomKt")

package com.jalvinia.memoriesbook.ui.theme.Model

// True when the chat was deleted for this user and no newer message has arrived since.
fun ChatRoom.isDeletedFor(userId: String): Boolean {
    // A user with no deletion entry never counts as deleted.
    val deletionTimestamp = deletedUntil[userId] ?: return false
    val lastMessageTime = lastMessageTimestamp
    // A message at exactly the deletion time still counts as deleted.
    return lastMessageTime == null || lastMessageTime <= deletionTimestamp
}
