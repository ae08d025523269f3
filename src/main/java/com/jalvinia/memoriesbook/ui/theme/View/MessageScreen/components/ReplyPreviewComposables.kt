/*
 * Supplies the close icon for cancelling a reply preview.
 */
package com.jalvinia.memoriesbook.ui.theme.View.MessageScreen.components

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

// UI Elemanı: Cevapı iptal et ikonu
@Composable
private fun CancelReplyIcon() {
    // Uses the Material Close glyph, and the string is read by screen readers.
    Icon(Icons.Default.Close, "Cevaplamayı İptal Et")
}
