/*
 * Holds the report bottom sheet's fixed composable pieces: the note field's label and placeholder,
 * two button texts and a drag handle. Each is a lambda stored once in an object and reused
 * wherever the sheet needs it.
 */
package com.jalvinia.memoriesbook.ui.theme.View.Components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

internal object `ComposableSingletons$ReportBottomSheetKt` {
    internal val noteLabel: @Composable () -> Unit = { Text("Ek Açıklama (İsteğe Bağlı)") }

    internal val notePlaceholder: @Composable () -> Unit = { Text("Şikayetinizi detaylandırabilirsiniz...") }

    /**
     * The RowScope receiver lets this lambda serve as button content; both button texts share 16sp
     * SemiBold styling.
     */
    internal val cancelButtonText: @Composable RowScope.() -> Unit = {
        Text(
            text = "İptal Et",
            fontSize = 16.sp,
            fontWeight = FontWeight.SemiBold
        )
    }

    internal val reportButtonText: @Composable RowScope.() -> Unit = {
        Text(
            text = "Bildir",
            fontSize = 16.sp,
            fontWeight = FontWeight.SemiBold
        )
    }

    internal val dragHandle: @Composable () -> Unit = { BottomSheetDefaults.DragHandle() }
}
