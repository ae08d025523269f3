/*
 * Draws the banner above the message input that shows which message is being replied to: the
 * sender's round avatar, a thin accent bar, the sender's name and a one-line summary of the
 * content, then a close button. The summary is chosen from message.type. "image" and "gif" each
 * show an icon and a fixed label. Every other type shows message.text. Nothing is stored here, and
 * cancelling is reported only through onCancel.
 */
package com.jalvinia.memoriesbook.ui.theme.View.MessageScreen.components

import androidx.compose.foundation.background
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
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Gif
import androidx.compose.material.icons.filled.Photo
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.jalvinia.memoriesbook.R
import com.jalvinia.memoriesbook.ui.theme.Model.Message

@Composable
fun ReplyPreview(
    message: Message,
    onCancel: () -> Unit
) {
    // Children are centered vertically so the 32dp avatar, the 32dp bar and the two-line text
    // column line up on one axis.
    Row(modifier = Modifier
        .fillMaxWidth()
        .background(MaterialTheme.colorScheme.onPrimary)
        .padding(8.dp),
        verticalAlignment = Alignment.CenterVertically) {
        // Coil loads the avatar from senderPhotoUrl. The default_user drawable is shown while
        // loading and again if the load fails, so the slot is never empty.
        AsyncImage(
            model = message.senderPhotoUrl,
            contentDescription = "Cevaplanan Profil Fotoğrafı",
            modifier = Modifier
                .size(32.dp)
                .clip(CircleShape)
                .background(Color.Black),
            placeholder = painterResource(R.drawable.default_user),
            error = painterResource(R.drawable.default_user)
        )
        Spacer(modifier = Modifier.width(8.dp))

        // The 2dp by 32dp bar matches the avatar height and marks the block as a quote.
        Box(
            modifier = Modifier
                .width(2.dp)
                .height(32.dp)
                .background(MaterialTheme.colorScheme.primary)
        )

        Spacer(modifier = Modifier.width(8.dp))

        // weight(1f) gives the column only the width left after the avatar, the spacers, the bar
        // and the close button. This keeps the button at the right edge instead of letting long
        // text push it off screen.
        Column(modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start) {
            Text(
                text = message.senderUsername,
                color = MaterialTheme.colorScheme.primary,
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold
            )

            Row(verticalAlignment = Alignment.CenterVertically) {
                // Types are matched as exact, case-sensitive strings. A value such as "Image" or
                // an unknown type falls through to the else branch and shows message.text.
                if (message.type == "image") {
                    Icon(
                        imageVector = Icons.Default.Photo,
                        contentDescription = "Fotoğraf",
                        modifier = Modifier.size(20.dp)
                            .padding(end = 4.dp),
                        tint = Color.Gray
                    )
                    Text(
                        text = "Fotoğraf",
                        color = Color.Gray,
                        fontSize = 14.sp,
                        maxLines = 1
                    )
                } else if (message.type == "gif") {
                    Icon(
                        imageVector = Icons.Default.Gif,
                        contentDescription = "GIF",
                        modifier = Modifier.size(20.dp)
                            .padding(end = 4.dp),
                        tint = Color.Gray
                    )
                    Text(
                        text = "GIF",
                        color = Color.Gray,
                        fontSize = 14.sp,
                        maxLines = 1
                    )
                } else {
                    // A long text is cut to one line with an ellipsis, so the banner's height
                    // stays fixed.
                    Text(
                        text = message.text,
                        color = Color.Gray,
                        fontSize = 14.sp,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1
                    )
                }
            }
        }
        // The button only calls onCancel. Clearing the reply state and hiding this banner are up
        // to the caller.
        IconButton(onClick = onCancel) {
            Icon(Icons.Default.Close, "İptal Et", tint = Color.Gray)
        }
    }
}
