/*
 * Draws a floating chat-options menu anchored to the bottom-end of its parent, with one tappable
 * row per chat action. ChatOptionsPopup builds the card and passes each row's icon, label and
 * handler to the private ChatOptionPopupItem, which lays them out as one clickable row. Every
 * row's handler calls onDismiss first and then its own callback, so a close is requested before
 * the action runs. The mute row reads isMuted to choose its icon and label, and the clear-chat row
 * is tinted with the theme's error color.
 */
package com.jalvinia.memoriesbook.ui.theme.View.MessageScreen.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Popup
import androidx.compose.ui.window.PopupProperties
import com.jalvinia.memoriesbook.R

// ------------------------------------------------------------
// MARK: Popup Seçenek Öğesi
// ------------------------------------------------------------
@Composable
private fun ChatOptionPopupItem(
    painter: Painter,
    text: String,
    onClick: () -> Unit,
    color: Color = MaterialTheme.colorScheme.onSurface
) {
    // Giving Surface an onClick makes the whole full-width row the tap target. The transparent
    // color lets the popup card's background show through. contentColor is picked up by the Icon
    // and Text below, so a caller's color, such as the error color, tints both at once.
    Surface(
        modifier = Modifier.fillMaxWidth(),
        color = Color.Transparent,
        contentColor = color,
        shape = RoundedCornerShape(16.dp),
        onClick = onClick
    ) {
        Row(
            modifier = Modifier.padding(horizontal = 12.dp, vertical = 12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The label doubles as the icon's contentDescription, so accessibility services
            // announce the same words that are shown.
            Icon(
                painter = painter,
                contentDescription = text,
                modifier = Modifier.size(20.dp)
            )
            // Inside the Row, a square Spacer acts only as a 14dp horizontal gap between the icon
            // and the label.
            Spacer(modifier = Modifier.size(14.dp))
            Text(text = text, fontSize = 15.sp, fontWeight = FontWeight.Medium)
        }
    }
}

// ------------------------------------------------------------
// MARK: Sohbet Seçenekleri Popup
// ------------------------------------------------------------
@Composable
fun ChatOptionsPopup(
    isMuted: Boolean,
    onDismiss: () -> Unit,
    onSearch: () -> Unit,
    onToggleMute: () -> Unit,
    onViewMedia: () -> Unit,
    onWallpaper: () -> Unit,
    onClearChat: () -> Unit
) {
    // IntOffset takes pixels, so the current density is needed to turn the dp offsets below into
    // whole pixels.
    val density = LocalDensity.current

    // BottomEnd alignment with a negative x nudges the popup 4dp left and 6dp down. At density 2.0
    // this gives IntOffset(-8, 12). Back presses and outside clicks call onDismissRequest, which
    // only forwards to onDismiss. The caller has to stop composing this popup for it to disappear.
    Popup(
        alignment = Alignment.BottomEnd,
        offset = IntOffset(
            x = with(density) { (-4).dp.roundToPx() },
            y = with(density) { 6.dp.roundToPx() }
        ),
        onDismissRequest = onDismiss,
        properties = PopupProperties(
            focusable = true,
            dismissOnBackPress = true,
            dismissOnClickOutside = true
        )
    ) {
        // widthIn keeps the card between 254dp and 296dp whatever the label lengths are.
        Surface(
            modifier = Modifier
                .widthIn(min = 254.dp, max = 296.dp),
            shape = RoundedCornerShape(22.dp),
            color = MaterialTheme.colorScheme.surfaceContainerHigh,
            tonalElevation = 4.dp,
            shadowElevation = 14.dp
        ) {
            Column(
                modifier = Modifier.padding(horizontal = 8.dp, vertical = 8.dp),
                horizontalAlignment = Alignment.Start,
                verticalArrangement = Arrangement.Top
            ) {
                Text(
                    text = "Sohbet seçenekleri",
                    modifier = Modifier.padding(start = 12.dp, top = 6.dp, bottom = 8.dp),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.labelLarge,
                    fontWeight = FontWeight.SemiBold
                )

                // Each handler calls onDismiss before its action, so the action runs after the
                // close request.
                ChatOptionPopupItem(
                    painter = painterResource(R.drawable.ic_search),
                    text = "Sohbette ara",
                    onClick = {
                        onDismiss()
                        onSearch()
                    }
                )

                // The row offers the opposite of the current state. When muted it shows the loud
                // icon with the enable label, otherwise the crossed icon with the disable label.
                // Both choices come from one isMuted check.
                ChatOptionPopupItem(
                    painter = painterResource(if (isMuted) R.drawable.ic_volume_loud else R.drawable.ic_volume_cross),
                    text = if (isMuted) "Bildirimleri aç" else "Bildirimleri kapat",
                    onClick = {
                        onDismiss()
                        onToggleMute()
                    }
                )

                ChatOptionPopupItem(
                    painter = painterResource(R.drawable.ic_photo),
                    text = "Medyayı görüntüle",
                    onClick = {
                        onDismiss()
                        onViewMedia()
                    }
                )

                ChatOptionPopupItem(
                    painter = painterResource(R.drawable.ic_wallpaper),
                    text = "Duvar kağıdı",
                    onClick = {
                        onDismiss()
                        onWallpaper()
                    }
                )

                // The divider sets the destructive clear action apart from the rows above. It uses
                // outlineVariant at 60% alpha.
                HorizontalDivider(
                    modifier = Modifier.padding(horizontal = 8.dp, vertical = 6.dp),
                    color = MaterialTheme.colorScheme.outlineVariant.copy(alpha = 0.6f)
                )

                // This is the only row that overrides the default onSurface color, so its icon and
                // text both render in the error color.
                ChatOptionPopupItem(
                    painter = painterResource(R.drawable.ic_delete_2),
                    text = "Sohbeti temizle",
                    color = MaterialTheme.colorScheme.error,
                    onClick = {
                        onDismiss()
                        onClearChat()
                    }
                )
            }
        }
    }
}
