/*
 * Holds one reusable composable lambda that draws Material 3's default bottom-sheet drag handle.
 */
package com.jalvinia.memoriesbook.ui.theme.View.MessageScreen.components

import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.runtime.Composable

internal object ComposableSingletonsWallpaperPickerSheetKt {

    val lambdaMinus820840350: @Composable () -> Unit = {
        BottomSheetDefaults.DragHandle()
    }
}
