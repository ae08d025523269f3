/*
 * Holds the crop picker's two button labels as composable lambdas created once in an object, so
 * each recomposition receives the same instances.
 */
package com.jalvinia.memoriesbook.ui.theme.View.MediaPicker

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp

object MediaCropPickerSingletons {

    /**
     * White text at 16sp.
     */
    internal val cancelButtonLabel: @Composable RowScope.() -> Unit = {
        Text(
            text       = "İptal",
            color      = Color.White,
            fontSize   = 16.sp
        )
    }

    /**
     * Keeps the default text size, unlike the cancel label, and uses a fixed blue color.
     */
    internal val allowButtonLabel: @Composable RowScope.() -> Unit = {
        Text("İzin ver", color = Color(0xFF5B8DF0))
    }

}
