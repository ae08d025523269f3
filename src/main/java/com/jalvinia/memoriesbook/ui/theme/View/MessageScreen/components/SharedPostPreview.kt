/*
 * Draws two compact preview cards for chat messages, one for a shared post and one for a shared
 * comment, and formats an optional epoch-millisecond timestamp as a short date label. Both cards
 * load images with Coil's AsyncImage and use the default_user drawable as the placeholder and the
 * error image. They keep no state, so each recomposition reflects only the arguments passed in.
 * formatSharedDateLabel returns a nullable string that fits the relativeDate parameter of
 * SharedPostPreview, but nothing in this file calls it.
 */
package com.jalvinia.memoriesbook.ui.theme.View.MessageScreen.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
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
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.jalvinia.memoriesbook.R
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Shows a card with a cropped image on top, then an optional caption, an author row and an
 * optional description. Caption, date and description are left out when they are null or blank. A
 * null userName gives an empty name, but the avatar is still drawn.
 */
@Composable
fun SharedPostPreview(
    imageUrl: String,
    caption: String?,
    postDescription: String?,
    userName: String?,
    userImage: String? = null,
    relativeDate: String? = null,
    postHeightDp: Int = 220,
    modifier: Modifier = Modifier
) {
    Surface(
        shape = RoundedCornerShape(4.dp),
        shadowElevation = 6.dp,
        color = Color.White,
        modifier = modifier
    ) {
        Column {
            // Padding comes before height, so the image itself is postHeightDp tall and the 10 dp
            // top inset is added outside it. With the default 220, the block is 230 dp tall. Crop
            // fills the full width, and any overflow is trimmed rather than letterboxed.
            AsyncImage(
                model = imageUrl,
                contentDescription = "Paylaşılan Gönderi",
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 10.dp, top = 10.dp, end = 10.dp)
                    .height(postHeightDp.dp)
                    .clip(RoundedCornerShape(2.dp)),
                placeholder = painterResource(R.drawable.default_user),
                error = painterResource(R.drawable.default_user),
                contentScale = ContentScale.Crop
            )

            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(Color.White)
                    .padding(start = 10.dp, top = 8.dp, end = 10.dp, bottom = 10.dp)
            ) {
                // The 6 dp spacer is inside this check, so no gap is left when there is no
                // caption.
                if (!caption.isNullOrBlank()) {
                    Text(
                        text = caption,
                        style = MaterialTheme.typography.bodySmall,
                        color = Color.Black.copy(alpha = 0.82f),
                        fontSize = 12.sp,
                        maxLines = 3,
                        overflow = TextOverflow.Ellipsis
                    )
                    Spacer(modifier = Modifier.height(6.dp))
                }

                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The avatar is a fixed 22 dp circle. The grey background shows behind any
                    // transparent parts of the loaded image.
                    AsyncImage(
                        model = userImage,
                        contentDescription = "$userName profil",
                        modifier = Modifier
                            .size(22.dp)
                            .clip(CircleShape)
                            .background(Color.LightGray),
                        placeholder = painterResource(R.drawable.default_user),
                        error = painterResource(R.drawable.default_user)
                    )

                    Spacer(modifier = Modifier.width(5.dp))

                    // weight(1f) lets the name take whatever width is left after the avatar. This
                    // keeps the date at the row's end, and long names are cut with an ellipsis
                    // instead of pushing the date out.
                    Text(
                        text = userName ?: "",
                        modifier = Modifier.weight(1f),
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                        style = MaterialTheme.typography.labelSmall,
                        color = Color.Black.copy(alpha = 0.7f),
                        fontWeight = FontWeight.Medium
                    )

                    // Without a date, the weighted name simply fills the whole remaining row.
                    if (!relativeDate.isNullOrBlank()) {
                        Text(
                            text = relativeDate,
                            color = Color.Gray,
                            fontSize = 10.sp,
                            fontStyle = FontStyle.Italic
                        )
                    }
                }

                // The spacer is inside the condition, so the card ends directly under the author
                // row when there is no description.
                if (!postDescription.isNullOrBlank()) {
                    Spacer(modifier = Modifier.height(4.dp))
                    Text(
                        text = postDescription,
                        color = MaterialTheme.colorScheme.primary.copy(alpha = 0.8f),
                        style = MaterialTheme.typography.labelSmall,
                        fontWeight = FontWeight.SemiBold,
                        maxLines = 1
                    )
                }
            }
        }
    }
}

/**
 * Lays out a fixed-size post thumbnail beside a text column: the post creator, optional post
 * content, a fixed heading, the commenter and the comment. Null names and a null comment become
 * empty strings rather than hiding their lines.
 */
@Composable
fun SharedCommentPreview(
    imageUrl: String?,
    postCreatorName: String?,
    postContent: String?,
    commenterName: String?,
    commentText: String?,
    modifier: Modifier = Modifier
) {
    Surface(
        modifier = modifier,
        shape = RoundedCornerShape(18.dp),
        color = Color(0xFFF7F4EE),
        shadowElevation = 6.dp
    ) {
        Row(
            modifier = Modifier.padding(12.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.Top
        ) {
            // The 92 by 108 dp thumbnail keeps the card's left side the same size whatever the
            // image's aspect ratio.
            AsyncImage(
                model = imageUrl,
                contentDescription = "Paylaşılan yorumun gönderisi",
                modifier = Modifier
                    .size(width = 92.dp, height = 108.dp)
                    .clip(RoundedCornerShape(14.dp)),
                placeholder = painterResource(R.drawable.default_user),
                error = painterResource(R.drawable.default_user),
                contentScale = ContentScale.Crop
            )

            // The column takes the width left after the 92 dp image and the 12 dp spacedBy gap.
            // Its 2 dp top padding lines the first text up a little below the image's top edge.
            Column(
                modifier = Modifier
                    .weight(1f)
                    .padding(top = 2.dp)
            ) {
                Text(
                    text = postCreatorName ?: "",
                    style = MaterialTheme.typography.titleSmall,
                    color = Color(0xFF1C1A17),
                    fontWeight = FontWeight.SemiBold,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )

                // This text sets no maxLines, so long post content wraps freely and makes the card
                // taller.
                if (!postContent.isNullOrBlank()) {
                    Spacer(modifier = Modifier.height(2.dp))
                    Text(
                        text = postContent,
                        style = MaterialTheme.typography.labelSmall,
                        color = Color(0xFF7A7065),
                        fontStyle = FontStyle.Italic
                    )
                }

                Spacer(modifier = Modifier.height(10.dp))
                // This heading is always shown, even when commenterName and commentText are null.
                Text(
                    text = "YORUM",
                    style = MaterialTheme.typography.labelSmall,
                    color = Color(0xFF8B5E3C),
                    fontWeight = FontWeight.Bold
                )
                Spacer(modifier = Modifier.height(4.dp))
                Text(
                    text = commenterName ?: "",
                    style = MaterialTheme.typography.bodyMedium,
                    color = Color(0xFF1C1A17),
                    fontWeight = FontWeight.SemiBold,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
                Spacer(modifier = Modifier.height(2.dp))
                // The comment is limited to four lines of 18 sp line height, so it adds at most
                // about 72 sp of height before it ends with an ellipsis.
                Text(
                    text = commentText ?: "",
                    style = MaterialTheme.typography.bodySmall,
                    color = Color(0xFF3C342D),
                    lineHeight = 18.sp,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 4
                )
            }
        }
    }
}

/**
 * A null input returns null. Otherwise the value is formatted as "dd.MM.yy" in the default locale
 * and time zone; for example, 0 gives "01.01.70" in a UTC zone. Any throwable during formatting
 * also returns null, so callers treat a missing and an unformattable date the same way.
 */
fun formatSharedDateLabel(epochMillis: Long?): String? {
    if (epochMillis == null) return null
    return try {
        SimpleDateFormat("dd.MM.yy", Locale.getDefault()).format(Date(epochMillis))
    } catch (_: Throwable) {
        null
    }
}
