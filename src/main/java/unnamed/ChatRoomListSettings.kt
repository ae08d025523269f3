/*
 * Three per-room list flags, each off by default.
 */
package unnamed

data class ChatRoomListSettings(
    val notificationsMuted: Boolean = false,
    val markedUnread: Boolean = false,
    val archived: Boolean = false
)
