/*
 * Supplies two fixed composable pieces for the full-screen image viewer, each built once as a
 * singleton field so every composition reuses the same instance.
 */
package com.jalvinia.memoriesbook.ui.theme.View.MessageScreen

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.graphics.Color

internal object `ComposableSingletons$SimpleFullScreenImageViewerKt` {
    /**
     * Draws nothing, which fills a required slot that should stay empty.
     */
    internal val emptyContent: @Composable () -> Unit =
    composableLambdaInstance(
        key = -1688716553,
        tracked = false
    ) @Composable {
    } as @Composable () -> Unit

    /**
     * The AutoMirrored arrow flips direction in right-to-left layouts, and its tint is a fixed
     * white rather than a theme color.
     */
    internal val backIcon: @Composable () -> Unit =
    composableLambdaInstance(
        key = 1443964344,
        tracked = false
    ) @Composable {
        Icon(
            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
            contentDescription = "Geri",
            tint = Color.White
        )
    } as @Composable () -> Unit
}
