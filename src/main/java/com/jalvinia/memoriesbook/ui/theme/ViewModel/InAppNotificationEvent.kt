/*
 * One chat alert emitted by InAppNotificationViewModel. friendId is the room's other participant.
 */
package com.jalvinia.memoriesbook.ui.theme.ViewModel

data class InAppNotificationEvent(
    val senderName: String,
    val senderPhotoUrl: String?,
    val messageText: String,
    val messageType: String,
    val friendId: String
)
