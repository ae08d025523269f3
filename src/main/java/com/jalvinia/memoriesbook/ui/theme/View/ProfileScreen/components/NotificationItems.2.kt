/*
 * Renders the rows of a profile notifications list, with one public composable for each of five
 * MovementItem kinds: post like, comment like, comment reply, mention and follow request. Each one
 * builds a sentence with the other user's name in bold and passes it, with a formatted time, to
 * the shared NotificationFrame. NotificationFrame draws the card: an avatar with a tone badge, a
 * header with the tone pill, an optional unread pill and the time, the caller's text, optional
 * action buttons and an optional post thumbnail. Each item picks one of four NotificationTone
 * values and sets unread from !item.isSeen. Taps go back to the caller only through the click
 * lambdas, and the file keeps no state of its own.
 */
package com.jalvinia.memoriesbook.ui.theme.View.ProfileScreen.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ChatBubbleOutline
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.PersonAddAlt1
import androidx.compose.material.icons.filled.Reply
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import coil.compose.AsyncImage

import com.jalvinia.memoriesbook.R
import com.jalvinia.memoriesbook.ui.theme.Util.postCardModel
import com.jalvinia.memoriesbook.ui.theme.View.ProfileScreen.utils.formatRelativeTime
import com.jalvinia.memoriesbook.ui.theme.ViewModel.MovementItem

/**
 * Each tone supplies a label for the pill and the badge's content description, an icon for the
 * avatar badge, and an accent colour for tinting, the unread background and the border. Mentions
 * reuse ReplyTone, so they share the reply label, icon and colour.
 */
private val LikeTone = NotificationTone("Beğeni", Icons.Default.Favorite, Color(0xFFE35D8F))
private val CommentTone = NotificationTone("Yorum", Icons.Default.ChatBubbleOutline, Color(0xFF3D8BFF))
private val ReplyTone = NotificationTone("Yanıt", Icons.Default.Reply, Color(0xFF7A63FF))
private val FollowTone = NotificationTone("İstek", Icons.Default.PersonAddAlt1, Color(0xFF1FA971))

/**
 * When not selected, the chip shows accent-coloured text on the accent at 12% alpha. When
 * selected, it shows white text on the full accent, which NotificationFrame uses for the unread
 * marker.
 */
@Composable
private fun NotificationPill(
    text: String,
    color: Color,
    selected: Boolean = false
) {
    Box(
        modifier = Modifier
            .clip(CircleShape)
            .background(if (selected) color else color.copy(alpha = 0.12f))
            .padding(horizontal = 10.dp, vertical = 5.dp)
    ) {
        Text(
            text = text,
            color = if (selected) Color.White else color,
            style = MaterialTheme.typography.labelSmall,
            fontWeight = FontWeight.SemiBold
        )
    }
}

/**
 * Stacks the sentence, an optional detail line and the time. The sentence and the detail are each
 * capped at two lines with an ellipsis. The block sits inside NotificationFrame's weighted column,
 * so its width is whatever remains between the avatar and the thumbnail.
 */
@Composable
private fun NotificationTextBlock(
    text: AnnotatedString,
    time: String,
    detail: String? = null
) {
    Text(
        text = text,
        style = MaterialTheme.typography.bodyMedium,
        maxLines = 2,
        overflow = TextOverflow.Ellipsis,
        color = MaterialTheme.colorScheme.onSurface
    )
    // A null, empty or whitespace-only detail skips both the text and its 6dp spacer, so no gap is
    // left. Callers pass null to leave it out.
    if (!detail.isNullOrBlank()) {
        Spacer(modifier = Modifier.height(6.dp))
        Text(
            text = detail,
            style = MaterialTheme.typography.bodySmall,
            maxLines = 2,
            overflow = TextOverflow.Ellipsis,
            color = MaterialTheme.colorScheme.onSurfaceVariant
        )
    }
    Spacer(modifier = Modifier.height(8.dp))
    Text(
        text = time,
        style = MaterialTheme.typography.labelSmall,
        fontSize = 12.sp,
        color = MaterialTheme.colorScheme.onSurfaceVariant
    )
}

/**
 * Shows the liker's avatar and name, a thumbnail built by postCardModel from the post preview, and
 * the post's comment text as the detail.
 */
@Composable
fun PostLikeNotificationItem(
    item: MovementItem.PostLike,
    onPostClick: () -> Unit,
    onUserClick: () -> Unit
) {
    NotificationFrame(
        photoUrl = item.likedByUser.photoUrl,
        postModel = postCardModel(item.postPreview),
        tone = LikeTone,
        unread = !item.isSeen,
        time = formatRelativeTime(item.date),
        onUserClick = onUserClick,
        onPostClick = onPostClick
    ) {
        // Only the username sits inside the pushed bold style. pop() ends that style, so the fixed
        // sentence ending is drawn at normal weight. Every item below builds its sentence the same
        // way.
        val annotatedText = buildAnnotatedString {
            pushStyle(SpanStyle(fontWeight = FontWeight.Bold))
            append(item.likedByUser.username)
            pop()
            append(" gönderini beğendi.")
        }
        // takeIf turns a blank comment into null, which hides the detail line. Otherwise the text
        // is cut to 56 characters, so a 90-character comment shows its first 56, and maxLines may
        // trim it further.
        NotificationTextBlock(
            text = annotatedText,
            time = formatRelativeTime(item.date),
            detail = item.postPreview.comment.takeIf { it.isNotBlank() }?.take(56)
        )
    }
}

/**
 * Uses the same layout as a post like, but the thumbnail comes from item.post and the detail
 * quotes the liked comment's text.
 */
@Composable
fun CommentLikeNotificationItem(
    item: MovementItem.CommentLike,
    onPostClick: () -> Unit,
    onUserClick: () -> Unit
) {
    NotificationFrame(
        photoUrl = item.likedByUser.photoUrl,
        postModel = postCardModel(item.post),
        tone = CommentTone,
        unread = !item.isSeen,
        time = formatRelativeTime(item.date),
        onUserClick = onUserClick,
        onPostClick = onPostClick
    ) {
        val annotatedText = buildAnnotatedString {
            pushStyle(SpanStyle(fontWeight = FontWeight.Bold))
            append(item.likedByUser.username)
            pop()
            append(" yorumunu beğendi.")
        }
        // The quote marks are added after take(64), so a 70-character comment shows 64 characters
        // plus two quote marks. An empty comment still gives a non-blank two-character string, so
        // this detail line always appears.
        NotificationTextBlock(
            text = annotatedText,
            time = formatRelativeTime(item.date),
            detail = "\"${item.comment.comment.take(64)}\""
        )
    }
}

/**
 * Shows the replier's avatar and name, and the detail quotes the text of item.reply.
 */
@Composable
fun CommentReplyNotificationItem(
    item: MovementItem.CommentReply,
    onPostClick: () -> Unit,
    onUserClick: () -> Unit
) {
    NotificationFrame(
        photoUrl = item.repliedByUser.photoUrl,
        postModel = postCardModel(item.post),
        tone = ReplyTone,
        unread = !item.isSeen,
        time = formatRelativeTime(item.date),
        onUserClick = onUserClick,
        onPostClick = onPostClick
    ) {
        val annotatedText = buildAnnotatedString {
            pushStyle(SpanStyle(fontWeight = FontWeight.Bold))
            append(item.repliedByUser.username)
            pop()
            append(" yorumuna yanıt verdi.")
        }
        NotificationTextBlock(
            text = annotatedText,
            time = formatRelativeTime(item.date),
            detail = "\"${item.reply.comment.take(64)}\""
        )
    }
}

/**
 * Covers mentions both inside a comment and on a post itself. A null item.comment selects the post
 * wording.
 */
@Composable
fun MentionNotificationItem(
    item: MovementItem.Mention,
    onPostClick: () -> Unit,
    onUserClick: () -> Unit
) {
    NotificationFrame(
        photoUrl = item.mentionUser.photoUrl,
        postModel = postCardModel(item.post),
        tone = ReplyTone,
        unread = !item.isSeen,
        time = formatRelativeTime(item.date),
        onUserClick = onUserClick,
        onPostClick = onPostClick
    ) {
        val annotatedText = buildAnnotatedString {
            pushStyle(SpanStyle(fontWeight = FontWeight.Bold))
            append(item.mentionUser.username)
            pop()
            append(" seni bir ")
            // The place word depends on whether item.comment is null, the same test used for the
            // detail below. A mention on a post therefore has no detail line.
            append(if (item.comment != null) "yorumda" else "gönderide")
            append(" etiketledi.")
        }
        NotificationTextBlock(
            text = annotatedText,
            time = formatRelativeTime(item.date),
            detail = item.comment?.let { "\"${it.comment.take(64)}\"" }
        )
    }
}

/**
 * This is the only row that fills the frame's actions slot, adding accept and decline buttons
 * below the text, and it has no thumbnail.
 */
@Composable
fun FollowRequestNotificationItem(
    item: MovementItem.FollowRequest,
    onAccept: () -> Unit,
    onDecline: () -> Unit,
    onUserClick: () -> Unit
) {
    // postModel is null, so the thumbnail branch is skipped. onPostClick is wired to onUserClick,
    // so tapping anywhere on the card, not just the avatar, calls onUserClick.
    NotificationFrame(
        photoUrl = item.request.senderProfile.photoUrl,
        postModel = null,
        tone = FollowTone,
        unread = !item.isSeen,
        time = formatRelativeTime(item.date),
        onUserClick = onUserClick,
        onPostClick = onUserClick,
        actions = {
            Row(
                verticalAlignment = Alignment.Top,
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // The accept button uses FollowTone's accent as its container colour, so it
                // matches the badge and pill. The decline button keeps the default outlined look.
                Button(
                    onClick = onAccept,
                    shape = RoundedCornerShape(14.dp),
                    colors = androidx.compose.material3.ButtonDefaults.buttonColors(
                        containerColor = FollowTone.accent
                    )
                ) {
                    // The button labels come from string resources, while the sentence and detail
                    // below are fixed literals.
                    Text(stringResource(R.string.accept_req), fontWeight = FontWeight.SemiBold)
                }
                OutlinedButton(
                    onClick = onDecline,
                    shape = RoundedCornerShape(14.dp)
                ) {
                    Text(stringResource(R.string.decline_req), fontWeight = FontWeight.SemiBold)
                }
            }
        }
    ) {
        val annotatedText = buildAnnotatedString {
            pushStyle(SpanStyle(fontWeight = FontWeight.Bold))
            append(item.request.senderProfile.username)
            pop()
            append(" seni takip etmek istiyor.")
        }
        // The detail here is a fixed non-blank literal, so it always shows under the sentence.
        NotificationTextBlock(
            text = annotatedText,
            time = formatRelativeTime(item.date),
            detail = "İstek beklemede. Profiline gitmeden burada da yanıtlayabilirsin."
        )
    }
}

/**
 * This is the shared card for every notification row, so a layout change here affects all five
 * kinds. Callers pass the time already formatted, plus the tone, the unread flag and two slots.
 * content is always drawn under the header. actions is drawn below it, after a 12dp gap, only when
 * it is non-null.
 */
@Composable
private fun NotificationFrame(
    photoUrl: String?,
    postModel: String?,
    tone: NotificationTone,
    unread: Boolean,
    time: String,
    onUserClick: () -> Unit,
    onPostClick: () -> Unit,
    actions: (@Composable () -> Unit)? = null,
    content: @Composable () -> Unit
) {
    Surface(
        modifier = Modifier.fillMaxWidth(),
        color = Color.Transparent
    ) {
        // clip comes before clickable, so the press ripple stays inside the 24dp rounded corners.
        // A tap anywhere on the card calls onPostClick.
        Surface(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(24.dp))
                .clickable(onClick = onPostClick),
            shape = RoundedCornerShape(24.dp),
            color = if (unread) {
                // Unread cards are tinted with the accent at 8% alpha, get 3dp instead of 1dp
                // tonal elevation, and have a border of the accent at 22% alpha. Read cards use
                // the theme surface colour and an outlineVariant border at 55% alpha.
                tone.accent.copy(alpha = 0.08f)
            } else {
                MaterialTheme.colorScheme.surface
            },
            tonalElevation = if (unread) 3.dp else 1.dp,
            border = BorderStroke(
                1.dp,
                if (unread) tone.accent.copy(alpha = 0.22f) else MaterialTheme.colorScheme.outlineVariant.copy(alpha = 0.55f)
            )
        ) {
            Row(
                modifier = Modifier.padding(horizontal = 16.dp, vertical = 15.dp),
                verticalAlignment = Alignment.Top,
                horizontalArrangement = Arrangement.Start
            ) {
                Box(contentAlignment = Alignment.TopStart) {
                    // The avatar has its own clickable, so a tap on it goes to onUserClick instead
                    // of the card's onPostClick. The default_user drawable shows while the photo
                    // loads and if loading fails.
                    AsyncImage(
                        model = photoUrl,
                        contentDescription = "Profil fotoğrafı",
                        modifier = Modifier
                            .size(52.dp)
                            .clip(CircleShape)
                            .clickable(onClick = onUserClick),
                        placeholder = painterResource(R.drawable.default_user),
                        error = painterResource(R.drawable.default_user)
                    )
                    // The outer Box takes the 52dp avatar's size, so this 22dp surface-coloured
                    // circle overlaps the avatar's bottom-right corner. It shows the tone icon at
                    // 12dp.
                    Box(
                        modifier = Modifier
                            .align(Alignment.BottomEnd)
                            .size(22.dp)
                            .clip(CircleShape)
                            .background(MaterialTheme.colorScheme.surface),
                        contentAlignment = Alignment.Center
                    ) {
                        Icon(
                            imageVector = tone.icon,
                            contentDescription = tone.label,
                            modifier = Modifier.size(12.dp),
                            tint = tone.accent
                        )
                    }
                }

                Spacer(modifier = Modifier.width(14.dp))

                // weight(1f) gives the text column whatever width is left after the 52dp avatar,
                // the spacers and the 58dp thumbnail when there is one. This keeps the thumbnail
                // pinned to the right edge.
                Column(
                    modifier = Modifier.weight(1f),
                    horizontalAlignment = Alignment.Start,
                    verticalArrangement = Arrangement.Top
                ) {
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.Start
                    ) {
                        NotificationPill(text = tone.label, color = tone.accent)
                        if (unread) {
                            Spacer(modifier = Modifier.width(8.dp))
                            NotificationPill(
                                text = "Yeni",
                                color = tone.accent,
                                selected = true
                            )
                        }
                        // The weighted spacer pushes the time to the right end of the header row,
                        // whether one or two pills come before it.
                        Spacer(modifier = Modifier.weight(1f))
                        Text(
                            text = time,
                            style = MaterialTheme.typography.labelSmall,
                            color = MaterialTheme.colorScheme.onSurfaceVariant
                        )
                    }
                    Spacer(modifier = Modifier.height(10.dp))
                    content()
                    if (actions != null) {
                        Spacer(modifier = Modifier.height(12.dp))
                        actions()
                    }
                }

                // A null or blank postModel drops both the thumbnail and its 12dp spacer.
                // Otherwise the image is cropped to fill a 58dp rounded square, and
                // ic_post_pholder shows if loading fails.
                if (!postModel.isNullOrBlank()) {
                    Spacer(modifier = Modifier.width(12.dp))
                    AsyncImage(
                        model = postModel,
                        contentDescription = "İçerik önizlemesi",
                        modifier = Modifier
                            .size(58.dp)
                            .clip(RoundedCornerShape(16.dp)),
                        error = painterResource(R.drawable.ic_post_pholder),
                        contentScale = ContentScale.Crop
                    )
                }
            }
        }
    }
}
