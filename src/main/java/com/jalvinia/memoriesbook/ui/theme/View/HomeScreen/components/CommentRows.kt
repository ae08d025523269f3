package com.jalvinia.memoriesbook.ui.theme.View.HomeScreen.components

import android.content.Context
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.FavoriteBorder
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.jalvinia.memoriesbook.ui.theme.Model.Comments
import com.jalvinia.memoriesbook.ui.theme.Model.Users
import com.jalvinia.memoriesbook.ui.theme.Util.FirebaseImage
import com.jalvinia.memoriesbook.ui.theme.Util.formatTimeAgo

/**
 * One comment or reply: who wrote it and when, its text with tappable mentions, its likes, and
 * the reply and options actions. Replies sit indented under their comment.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun ReplyItem(
    reply: Comments,
    mentionedUsersMap: Map<String, Users>,
    isLandscapeCompact: Boolean,
    onReplyClick: () -> Unit,
    currentUserId: String?,
    onCommentLikeClick: () -> Unit,
    onCommentOptionsClick: (Comments) -> Unit,
    onTagClick: (Users) -> Unit,
    onLongClick: () -> Unit,
    context: Context,
    shouldHighlight: Boolean
) {
    val isLiked = currentUserId != null && currentUserId in reply.likedBy
    val avatarSize = if (isLandscapeCompact) 28.dp else 36.dp
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(if (shouldHighlight) MaterialTheme.colorScheme.primary.copy(alpha = 0.12f) else Color.Transparent)
            .combinedClickable(onClick = {}, onLongClick = onLongClick)
            .padding(start = if (reply.parentId != null) 48.dp else 12.dp, end = 4.dp, top = 6.dp, bottom = 6.dp),
        verticalAlignment = Alignment.Top
    ) {
        FirebaseImage(
            storagePath = reply.userPhotoUrl,
            contentDescription = reply.username,
            isDefaultUser = true,
            contentScale = ContentScale.Crop,
            modifier = Modifier.size(avatarSize).clip(CircleShape)
        )
        Spacer(Modifier.width(8.dp))
        Column(modifier = Modifier.weight(1f)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(reply.username, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.bodyMedium)
                Spacer(Modifier.width(6.dp))
                Text(
                    if (reply.isSending) "gönderiliyor…" else formatTimeAgo(reply.date),
                    style = MaterialTheme.typography.labelSmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant
                )
                if (reply.pinned) Text("  📌", style = MaterialTheme.typography.labelSmall)
            }
            ClickableMentionText(
                text = reply.comment,
                onMentionClick = { name ->
                    mentionedUsersMap.values.firstOrNull { it.username == name.removePrefix("@") }?.let(onTagClick)
                }
            )
            Text(
                "Yanıtla",
                style = MaterialTheme.typography.labelMedium,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                modifier = Modifier.padding(top = 2.dp).clickable(onClick = onReplyClick)
            )
        }
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            IconButton(onClick = onCommentLikeClick, modifier = Modifier.size(32.dp)) {
                Icon(
                    if (isLiked) Icons.Filled.Favorite else Icons.Filled.FavoriteBorder,
                    contentDescription = if (isLiked) "Yorum beğenisini kaldır" else "Yorumu beğen",
                    tint = if (isLiked) Color.Red else MaterialTheme.colorScheme.onSurfaceVariant,
                    modifier = Modifier.size(18.dp)
                )
            }
            if (reply.likedBy.isNotEmpty()) Text("${reply.likedBy.size}", style = MaterialTheme.typography.labelSmall)
        }
        IconButton(onClick = { onCommentOptionsClick(reply) }, modifier = Modifier.size(32.dp)) {
            Icon(Icons.Filled.MoreVert, contentDescription = "Yorum seçenekleri", modifier = Modifier.size(18.dp))
        }
    }
}

/** One person offered while typing a mention. */
@Composable
fun MentionUserItem(user: Users, isCompact: Boolean, onUserSelected: () -> Unit) {
    Row(
        modifier = Modifier.fillMaxWidth().clickable(onClick = onUserSelected).padding(horizontal = 12.dp, vertical = if (isCompact) 4.dp else 8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        FirebaseImage(
            storagePath = user.photoUrl,
            contentDescription = user.username,
            isDefaultUser = true,
            contentScale = ContentScale.Crop,
            modifier = Modifier.size(if (isCompact) 24.dp else 32.dp).clip(CircleShape)
        )
        Spacer(Modifier.width(8.dp))
        Text("@${user.username}")
    }
}
