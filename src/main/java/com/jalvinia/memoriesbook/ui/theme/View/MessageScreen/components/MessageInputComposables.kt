/*
 * Small Compose pieces for the message input area. One is a rounded, full-width info bar shown
 * while media is being prepared. It extends AnimatedVisibilityScope, so it can only be called
 * inside an AnimatedVisibility content block. The others are fixed icons for capturing a memory,
 * shared memories, send and delete. None of them hold state, and their colors come from
 * MaterialTheme, so they follow the active theme.
 */
package com.jalvinia.memoriesbook.ui.theme.View.MessageScreen.components

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.jalvinia.memoriesbook.R
import com.jalvinia.memoriesbook.ui.theme.Util.StandardizedDrawableIcon

// UI Elemanı: Medya işlenirken gösterilen bilgilendirme barı
@Composable
internal fun AnimatedVisibilityScope.MediaPreparingSurface() {
    // The surfaceVariant color at 72% alpha lets what is behind the bar show through slightly, and
    // the outer 10 by 6 dp padding keeps it inset from the edges.
    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 10.dp, vertical = 6.dp),
        shape = RoundedCornerShape(14.dp),
        color = MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.72f)
    ) {
        // onSurfaceVariant is the theme's foreground paired with the surfaceVariant background,
        // which keeps the text readable in any theme.
        Text(
            text = "Medya hazirlaniyor...",
            modifier = Modifier.padding(horizontal = 12.dp, vertical = 7.dp),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodySmall
        )
    }
}

// UI Elemanı: Anıyı Yakala ikonu
@Composable
private fun CatchMomentIcon() {
    // The memory icons share a 15 dp size and the primary tint so they match, and the string is
    // their accessibility description.
    StandardizedDrawableIcon(
        R.drawable.memories,
        "Anıyı Yakala",
        modifier = Modifier.size(15.dp),
        tint = MaterialTheme.colorScheme.primary
    )
}

// UI Elemanı: Ortak Anılar ikonu
@Composable
private fun SharedMomentsIcon() {
    StandardizedDrawableIcon(
        R.drawable.ic_together,
        "Ortak Anılar",
        modifier = Modifier.size(15.dp),
        tint = MaterialTheme.colorScheme.primary
    )
}

// UI Elemanı: MessageTextField için boş içerik
@Composable
private fun RowScope.MessageTextFieldScope() {
}

// UI Elemanı: Gönder butonu ikonu
@Composable
private fun SendIcon() {
    // No tint is passed, so this icon takes the surrounding LocalContentColor through Icon's
    // default, unlike the other icons here.
    Icon(
        painter = painterResource(id = R.drawable.ic_send),
        contentDescription = "Gönder",
        modifier = Modifier.size(20.dp)
    )
}

// UI Elemanı: Sil ikonu butonu
@Composable
private fun DeleteIcon() {
    // The error color marks the action as destructive, and with no size modifier Icon uses its
    // default size.
    Icon(
        painter = painterResource(id = R.drawable.ic_delete_2),
        contentDescription = "Kaydı sil",
        tint = MaterialTheme.colorScheme.error
    )
}
