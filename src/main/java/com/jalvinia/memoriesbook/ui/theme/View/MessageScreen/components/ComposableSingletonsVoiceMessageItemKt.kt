/*
 * Provides three fixed 16 dp icon composables for delete, refresh and send actions. Each is a val
 * on a singleton object, so every access returns the same lambda instance rather than a newly
 * built one.
 */
package com.jalvinia.memoriesbook.ui.theme.View.MessageScreen.components

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

internal object ComposableSingletonsVoiceMessageItemKt {

    /**
     * The delete icon is tinted white at 0.9 alpha, slightly dimmer than the other two icons,
     * which use opaque white.
     */
    val lambda1350835167: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.Delete,
            contentDescription = "Kaydı sil",
            Modifier.size(16.dp),
            Color.White.copy(alpha = 0.9f),
        )
    }

    val lambda1717642408: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.Refresh,
            contentDescription = "Tekrar dene",
            Modifier.size(16.dp),
            Color.White,
        )
    }

    /**
     * Uses the auto-mirrored Send icon, so the arrow flips direction in right-to-left layouts.
     */
    val lambdaMinus1718466336: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.AutoMirrored.Filled.Send,
            contentDescription = "Yeniden gönder",
            Modifier.size(16.dp),
            Color.White,
        )
    }
}
