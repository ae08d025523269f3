/*
 * Keeps three fixed composable lambdas for a GIF and sticker picker bottom sheet: a gray drag
 * handle, a gray search placeholder text and a white search icon. As object vals, each lambda is
 * created once and reused across recompositions.
 */
package com.jalvinia.memoriesbook.ui.theme.View.StoriesScreen.components

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

internal object ComposableSingletonsGiphyPickerSheetKt {
    /**
     * BottomSheetDefaults.DragHandle is marked experimental in Material 3, so the opt-in is needed
     * here.
     */
    @OptIn(ExperimentalMaterial3Api::class)
    internal val lambda_1713198051: @Composable () -> Unit = {
        BottomSheetDefaults.DragHandle(color = Color.Gray)
    }
    internal val lambda_1859883378: @Composable () -> Unit = {
        Text("GIF veya Çıkartma ara...", color = Color.Gray)
    }
    /**
     * With a null contentDescription, accessibility services do not announce this icon.
     */
    internal val lambda84088527: @Composable () -> Unit = {
        Icon(Icons.Default.Search, contentDescription = null, tint = Color.White)
    }
}
