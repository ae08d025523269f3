/*
 * Draws a chat message as a bubble whose side and colour follow whether the current user sent it.
 * MessageItem stacks the sender's name in group chats, the reply quote, the kind-specific body
 * from MessageBody, the text, a status line and the reaction chips, and passes every tap to the
 * caller's callbacks. As the bubble is laid out it records its window position and size, so a long
 * press can hand them over in a SelectedMessageRenderState. The short overload passes empty
 * callbacks, so its copy reacts to nothing, and DeletedMessageItem draws only a faded note on the
 * same side.
 */
package com.jalvinia.memoriesbook.ui.theme.View.MessageScreen.components

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AssistChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInWindow
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import com.jalvinia.memoriesbook.ui.theme.Model.Message
import com.jalvinia.memoriesbook.ui.theme.Model.MessageLocalSendState
import com.jalvinia.memoriesbook.ui.theme.Model.isRetryable
import com.jalvinia.memoriesbook.ui.theme.Util.FirebaseImage
import com.jalvinia.memoriesbook.ui.theme.View.MessageScreen.utils.formatMessageTimestamp

/** The message drawn again outside the list (the long-press overlay's copy); it takes no taps. */
@Composable
fun MessageItem(message: Message, isSentByCurrentUser: Boolean, renderMode: MessageRenderMode, resolvedMedia: ResolvedMessageMedia?) =
    MessageItem(
        message, isSentByCurrentUser, Modifier, onOpenImage = {}, onOpenSharedContent = {}, onGifTap = {}, onDoubleClick = {}, onLongPress = {},
        onRepliedMessageClick = {}, isGroupChat = false, isEditing = false, onMemoryGameClick = {},
        onRetryMessage = {}, onDiscardFailedVoiceMessage = {}, onReactionChipClick = { _, _ -> }
    )

/**
 * One message bubble: the reply it answers, then by kind a photo, GIF, voice note, shared post,
 * comment or profile, a memory game invitation, or text; its reactions, and its sending state
 * (a failed one can be sent again). Mine sit on the right.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun MessageItem(
    message: Message,
    isMine: Boolean,
    modifier: Modifier = Modifier,
    onOpenImage: (String) -> Unit,
    onOpenSharedContent: (Message) -> Unit,
    onGifTap: (Message) -> Unit,
    onDoubleClick: (Message) -> Unit,
    onLongPress: (SelectedMessageRenderState) -> Unit,
    onRepliedMessageClick: (String) -> Unit,
    isGroupChat: Boolean,
    isEditing: Boolean,
    onMemoryGameClick: (Message) -> Unit,
    onRetryMessage: (Message) -> Unit,
    onDiscardFailedVoiceMessage: (Message) -> Unit,
    onReactionChipClick: (Message, String) -> Unit
) {
    // Both values are kept in remembered state, so the latest layout's rectangle survives
    // recomposition until the long-press handler reads it.
    var position by remember { mutableStateOf(Offset.Zero) }
    var size by remember { mutableStateOf(IntSize.Zero) }
    // The full-width row pushes the bubble to the end for the user's own messages and to the start
    // for others. The inner column aligns the name, bubble and reactions the same way.
    Row(modifier = modifier.fillMaxWidth().padding(horizontal = 8.dp, vertical = 3.dp), horizontalArrangement = if (isMine) Arrangement.End else Arrangement.Start) {
        Column(horizontalAlignment = if (isMine) Alignment.End else Alignment.Start) {
            // The sender's username appears only in group chats and only above other people's
            // messages. In one-to-one chats the side alone shows who wrote it.
            if (isGroupChat && !isMine) Text(message.senderUsername, style = MaterialTheme.typography.labelSmall)
            // The bubble is capped at 280dp. It is clipped before the background is drawn, so the
            // colour follows the rounded corners. onGloballyPositioned comes before the inner
            // padding, so the recorded size includes that 8dp. A single tap acts only when the
            // message shares a post or profile; double tap and long press always reach their
            // callbacks.
            Column(
                modifier = Modifier
                    .widthIn(max = 280.dp)
                    .clip(RoundedCornerShape(16.dp))
                    .background(if (isMine) MaterialTheme.colorScheme.primaryContainer else MaterialTheme.colorScheme.surfaceVariant)
                    .onGloballyPositioned { coords ->
                        position = coords.positionInWindow()
                        size = coords.size
                    }
                    .combinedClickable(
                        onClick = { if (message.sharedPostId != null || message.sharedProfileId != null) onOpenSharedContent(message) },
                        onDoubleClick = { onDoubleClick(message) },
                        onLongClick = { onLongPress(SelectedMessageRenderState(message, position, size, isMine)) }
                    )
                    .padding(8.dp)
            ) {
                // A reply quote appears only when replyToMessageId is non-blank. It is cut to two
                // lines, and tapping it passes that id to onRepliedMessageClick.
                if (message.replyToMessageId.isNotBlank()) {
                    Text(
                        "↩ ${message.replyToSenderUsername}: ${message.replyToMessageText}",
                        style = MaterialTheme.typography.labelSmall,
                        maxLines = 2,
                        modifier = Modifier.clickable { onRepliedMessageClick(message.replyToMessageId) }.padding(bottom = 4.dp)
                    )
                }
                // The kind-specific part comes before the text, so a caption appears under its
                // photo, voice note or shared preview.
                MessageBody(message, onOpenImage, onGifTap, onMemoryGameClick, onRetryMessage, onDiscardFailedVoiceMessage)
                // A GIF message never shows its text here, even when the text is non-blank. Every
                // other kind, plain text included, shows it under the body.
                if (message.text.isNotBlank() && message.type != "gif") Text(message.text)
                // The status row holds the edited marker followed by one state label.
                Row(horizontalArrangement = Arrangement.spacedBy(4.dp), verticalAlignment = Alignment.CenterVertically) {
                    if (message.edited) Text("düzenlendi", style = MaterialTheme.typography.labelSmall)
                    Text(
                        when {
                            // The order of the checks decides the label. A failed send wins over
                            // pending, so a message that failed before it got a messageId shows
                            // the failure label, not the sending one. A blank messageId or
                            // isPending shows the sending label. Only a stored, settled message
                            // shows its formatted timestamp.
                            message.localSendState == MessageLocalSendState.FAILED -> "gönderilemedi"
                            message.messageId.isBlank() || message.isPending -> "gönderiliyor…"
                            else -> formatMessageTimestamp(message.timestamp)
                        },
                        style = MaterialTheme.typography.labelSmall,
                        color = if (message.localSendState == MessageLocalSendState.FAILED) MaterialTheme.colorScheme.error else MaterialTheme.colorScheme.onSurfaceVariant
                    )
                }
                // Failed messages that can be retried get a retry button here. Voice notes are
                // left out because VoiceMessageItem already receives its own retry and discard
                // callbacks in MessageBody.
                if (message.isRetryable && message.type != "voice") {
                    TextButton(onClick = { onRetryMessage(message) }) { Text("Tekrar dene") }
                }
            }
            // Reactions sit under the bubble, one chip per emoji, labelled with the number of
            // users who chose it. For example, an emoji mapped to three users shows that emoji and
            // 3. A tap passes the message and that emoji to onReactionChipClick.
            if (message.reactions.isNotEmpty()) {
                Row(horizontalArrangement = Arrangement.spacedBy(4.dp)) {
                    message.reactions.forEach { (emoji, users) ->
                        AssistChip(onClick = { onReactionChipClick(message, emoji) }, label = { Text("$emoji ${users.size}") })
                    }
                }
            }
        }
    }
}

/**
 * The branches are tested in order and the first match wins: image, gif or voice type first, then
 * an unrevealed memory game, then a shared comment, a shared post and a shared profile. A plain
 * text message matches none of them and draws nothing here. Because the comment branch is tested
 * before the post branch, a message carrying both a comment id and a post id shows the comment
 * preview.
 */
@Composable
private fun MessageBody(
    message: Message,
    onOpenImage: (String) -> Unit,
    onGifTap: (Message) -> Unit,
    onMemoryGameClick: (Message) -> Unit,
    onRetryMessage: (Message) -> Unit,
    onDiscardFailedVoiceMessage: (Message) -> Unit
) {
    when {
        message.type == "image" -> {
            // The full image is mediaUrl, or storagePath when there is none. The bubble shows the
            // thumbnail when there is one and otherwise falls back to that same source. A tap
            // opens the full source and does nothing when both values are null.
            val source = message.mediaUrl ?: message.storagePath
            FirebaseImage(
                storagePath = message.mediaThumbnailUrl ?: source,
                contentDescription = null,
                contentScale = ContentScale.Crop,
                modifier = Modifier.size(220.dp).clip(RoundedCornerShape(12.dp)).clickable { source?.let(onOpenImage) }
                    .semantics { contentDescription = "Fotoğraf" }
            )
        }
        message.type == "gif" -> GifMessageItem(message = message, onClick = { onGifTap(message) })
        message.type == "voice" -> VoiceMessageItem(
            message = message,
            isSelected = false,
            onRetry = { onRetryMessage(message) },
            onDelete = { onDiscardFailedVoiceMessage(message) }
        )
        // A game message also carries its post, which shows once the game is answered.
        message.memoryGameId != null && message.memoryGameStatus != "revealed" -> Box(Modifier.clickable { onMemoryGameClick(message) }) {
            // Only an unrevealed game reaches this tappable label. A game whose status is
            // "revealed" falls through to the shared comment, post and profile branches below.
            Text("🎲 Anı oyunu", style = MaterialTheme.typography.titleSmall)
        }
        message.sharedCommentId != null -> SharedCommentPreview(
            imageUrl = message.sharedPostThumbnailUrl,
            postCreatorName = message.sharedPostAuthorName,
            postContent = message.sharedPostText,
            commenterName = message.sharedCommentAuthorName,
            commentText = message.sharedCommentText
        )
        // SharedPostPreview takes a non-null image url, so a missing thumbnail is passed as an
        // empty string. The date label is built from sharedPostDateMs by formatSharedDateLabel.
        message.sharedPostId != null -> SharedPostPreview(
            imageUrl = message.sharedPostThumbnailUrl.orEmpty(),
            caption = message.sharedPostText,
            postDescription = null,
            userName = message.sharedPostAuthorName,
            userImage = message.sharedPostAuthorPhotoUrl,
            relativeDate = formatSharedDateLabel(message.sharedPostDateMs)
        )
        message.sharedProfileId != null -> SharedProfilePreview(imageUrl = message.sharedProfilePhotoUrl, name = message.sharedProfileUsername)
    }
}

/** A message that was deleted: only a note that it was. */
@Composable
fun DeletedMessageItem(text: String, isSentByMe: Boolean) {
    // Uses the same side rule as MessageItem but has no width cap and no tap handling. Its
    // background is surfaceVariant at half alpha, which sets it apart from live bubbles.
    Row(Modifier.fillMaxWidth().padding(horizontal = 8.dp, vertical = 3.dp), horizontalArrangement = if (isSentByMe) Arrangement.End else Arrangement.Start) {
        Text(
            text,
            style = MaterialTheme.typography.bodySmall,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            modifier = Modifier.clip(RoundedCornerShape(16.dp)).background(MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.5f)).padding(8.dp)
        )
    }
}
