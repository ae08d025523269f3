/*
 * Keeps the picker screen's icons and titles as composable lambdas stored once in an object, so
 * screens pass the same instances on every recomposition instead of building new ones. The icons
 * carry content descriptions for accessibility.
 */
package com.jalvinia.memoriesbook.ui.theme.View.MediaPicker

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Fullscreen
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

object MediaPickerScreenSingletons {

    /**
     * Uses the default icon tint, while whiteCloseIcon below draws the same icon in white.
     */
    internal val closeIcon: @Composable () -> Unit = {
        Icon(Icons.Default.Close, contentDescription = "Kapat")
    }

    internal val photosTitle: @Composable () -> Unit = {
        Text("Fotoğraflar")
    }

    internal val videosTitle: @Composable () -> Unit = {
        Text("Videolar")
    }

    // ── fullscreen zoom icon ─────────────────────
    internal val fullscreenIcon: @Composable () -> Unit = {
        Icon(
            Icons.Filled.Fullscreen,
            contentDescription = "Büyüt",
            tint = Color.White
        )
    }

    // ── white close icon ─────────────────────────
    internal val whiteCloseIcon: @Composable () -> Unit = {
        Icon(Icons.Filled.Close, contentDescription = "Kapat", tint = Color.White)
    }

}
