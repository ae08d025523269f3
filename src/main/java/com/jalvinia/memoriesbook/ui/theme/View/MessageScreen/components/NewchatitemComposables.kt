package com.jalvinia.memoriesbook.ui.theme.View.MessageScreen.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

// UI Elemanı: Sohbet et buton etiketi
@Composable
private fun RowScope.ChatButtonLabel() {
    // Declared on RowScope, so it can only be placed inside a Row, such as a Button's content.
    Text("Sohbet et!")
}
