/*
 * Holds shared composable lambdas for an image preview screen: a send icon, an "HD" label, a back
 * icon and an empty slot. Each is a val on a single object, so it is built once and the same
 * instance is reused wherever it is referenced.
 */
package com.jalvinia.memoriesbook.ui.theme.View.MessageScreen

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

internal object ComposableSingletonsImagePreviewScreenKt {

    /**
     * The tint is fixed to white rather than taken from the theme's content colour, so it stays
     * white in any theme.
     */
    val sendIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.AutoMirrored.Filled.Send,
            tint = Color.White,
            contentDescription = "Gönder"
        )
    }

    val hdText: @Composable () -> Unit = {
        Text(
            text = "HD",
        )
    }

    val backIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
            tint = Color.White,
            contentDescription = "Geri"
        )
    }

    // Intentionally renders nothing
    val emptyPreview: @Composable () -> Unit = {
    }
}
