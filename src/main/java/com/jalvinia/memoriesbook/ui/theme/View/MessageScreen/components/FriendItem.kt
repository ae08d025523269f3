package com.jalvinia.memoriesbook.ui.theme.View.MessageScreen.components

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Badge
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.jalvinia.memoriesbook.ui.theme.Model.ChatRoomItem
import com.jalvinia.memoriesbook.ui.theme.Util.FirebaseImage
import com.jalvinia.memoriesbook.ui.theme.View.MessageScreen.utils.formatChatListTimestamp

/** Where a chat row rests, and where a swipe to the left archives it. */
enum class SwipeArchiveAnchor { Rest, Triggered }

/** A chat row: the friend, the last message and when, and how many are unread. */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun FriendItem(chatRoom: ChatRoomItem, name: String, onClick: () -> Unit, onLongClick: () -> Unit) {
    val unread = chatRoom.unreadCount > 0 || chatRoom.isMarkedUnread
    Row(
        modifier = Modifier.fillMaxWidth().combinedClickable(onClick = onClick, onLongClick = onLongClick).padding(horizontal = 16.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        FirebaseImage(
            storagePath = chatRoom.friendProfile.photoUrl,
            contentDescription = name,
            isDefaultUser = true,
            contentScale = ContentScale.Crop,
            modifier = Modifier.size(48.dp).clip(CircleShape)
        )
        Spacer(Modifier.width(12.dp))
        Column(Modifier.weight(1f)) {
            Text(name + if (chatRoom.notificationsMuted) " 🔕" else "", fontWeight = FontWeight.Bold)
            Text(
                chatRoom.lastMessageText.orEmpty(),
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                fontWeight = if (unread) FontWeight.Bold else FontWeight.Normal,
                style = MaterialTheme.typography.bodySmall
            )
        }
        Column(horizontalAlignment = Alignment.End) {
            Text(formatChatListTimestamp(chatRoom.lastMessageTimestamp), style = MaterialTheme.typography.labelSmall)
            if (unread) Badge { Text(if (chatRoom.unreadCount > 0) "${chatRoom.unreadCount}" else "•") }
        }
    }
}
