/*
 * Holds shared composable lambdas for a chat media screen: an empty-state message, close and back
 * icons, and two bottom-sheet drag handles. Each one is a val on a single object, so it is built
 * once and the same lambda instance is reused wherever it is referenced.
 */
package com.jalvinia.memoriesbook.ui.theme.View.MessageScreen

import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.outlined.Close
import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal object ComposableSingletonsChatMediaScreenKt {

    /**
     * Colour and text style are read from the current MaterialTheme, so the message follows
     * whichever colour scheme and typography are active.
     */
    val emptyMediaText: @Composable () -> Unit = {
        Text(
            text = "Bu sohbette henüz ay bazlı filtre gösterecek kadar medya yok.",
            modifier = Modifier.padding(horizontal = 18.dp, vertical = 16.dp),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodyMedium
        )
    }

    val closeIcon: @Composable () -> Unit = {
        Icon(Icons.Outlined.Close, contentDescription = "Kapat")
    }

    val backIcon: @Composable () -> Unit = {
        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Geri")
    }

    /**
     * Draws exactly what dragHandle below draws, the default bottom-sheet drag handle, but as a
     * separate instance.
     */
    val dragHandleSecond: @Composable () -> Unit = {
        BottomSheetDefaults.DragHandle()
    }

    val dragHandle: @Composable () -> Unit = {
        BottomSheetDefaults.DragHandle()
    }
}
